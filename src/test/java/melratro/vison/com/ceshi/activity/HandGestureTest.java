/*
 * Exercises hand-gesture control on the camera screen at three levels. The first is the full
 * screen, with slide-to-unlock and gestures sent by the device. The second is the 3-2-1 countdown,
 * timed on the main looper's clock. The third is DetectorHandThread on its own, fed small NV21
 * pictures, with a Handler recording each message it posts. Message 180501 starts the countdown
 * photo, and 180502 is posted for gesture 0 while recording. openCamera, closeCamera, control,
 * saved and destroy come from the static import of CameraControlsTest.
 */
package melratro.vison.com.ceshi.activity;

import static melratro.vison.com.ceshi.activity.CameraControlsTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.thread.DetectorHandThread;
import melratro.vison.com.ceshi.widget.CameraButton;

/** Job C9 (hand gestures), the 3-2-1 countdown and DetectorHandThread's rules. */
public class HandGestureTest extends AppTestSupport {

    @After
    public void stopRecording() {
        closeCamera();
    }

    private static void touch(View view, int action, float x) {
        // Sends one touch straight to the view at height 5, using the current uptime as both down
        // time and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    @Test
    public void slideToUnlockThenGesturesTakeACountdownPhotoAndToggleVideo() {
        openCamera();
        View hands = control.findViewById(R.id.btn_hands);
        // Tapping hands opens the unlock dialog. Dragging past the slider's right edge unlocks it,
        // which closes the dialog and dims the hands button to alpha 0.3.
        tap(hands);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View slide = dialog.findViewById(R.id.slideUnLockView);
        runFor(100);
        touch(slide, MotionEvent.ACTION_DOWN, 5);
        touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth() + 50);
        touch(slide, MotionEvent.ACTION_UP, slide.getWidth() + 50);
        assertFalse(dialog.isShowing());
        assertEquals(0.3f, hands.getAlpha(), 0);

        TextView countdown = control.findViewById(R.id.hand_count_down_tv);
        List<String> digits = new ArrayList<>();
        // Each digit is recorded once, when it first appears, and the gesture is then set to none.
        // The wait ends as soon as one photo is saved.
        device.command("gesture 1");
        waitUntil("the countdown photo", 8000, () -> {
            String digit = countdown.getText().toString();
            if (!digit.isEmpty() && (digits.isEmpty() || !digits.get(digits.size() - 1).equals(digit))) {
                digits.add(digit);
                device.command("gesture none");
            }
            return saved(".jpg").length == 1;
        });
        assertEquals(Arrays.asList("3", "2", "1"), digits);

        // Gesture 0 starts a video; held on, it stops that video again, and the photo count stays
        // at one.
        device.command("gesture 0");
        waitUntil("video by gesture", 5000, () -> control.isRecording && saved(".mp4").length == 1);
        assertTrue(control.findViewById(R.id.video_time_button).isShown());
        waitUntil("video stopped by gesture", 6000, () -> !control.isRecording);
        device.command("gesture none");
        assertFalse(control.findViewById(R.id.video_time_button).isShown());
        assertEquals(1, saved(".jpg").length);

        // Leaving the screen stops the detector, and no countdown is left to shoot.
        Thread detector = ReflectionHelpers.getField(control, "detectorHandThread");
        // A countdown is started just before destroy, so a second photo would appear within the
        // 3.5 s if leaving did not cancel it.
        control.myHandler.sendEmptyMessage(180501);
        destroy(control);
        runFor(3500);
        assertFalse(detector.isAlive());
        assertEquals(1, saved(".jpg").length);
    }

    /** Runs the main looper up to this uptime; running animations move its clock on too. */
    private static void idleUntil(long uptime) {
        // Math.max keeps the idle time at zero when the clock is already past the target.
        idle(Math.max(0, uptime - SystemClock.uptimeMillis()));
    }

    @Test
    public void countdownShowsThreeTwoOneASecondApartThenTakesAPhotoEvenInVideoMode() {
        openCamera();
        // Waits for the first picture's fade to finish, so its animation does not move the clock
        // during the timed countdown.
        waitUntil("the first picture's fade", 3000, () -> control.findViewById(R.id.imageBg_gps).getAlpha() == 0f);
        control.onSwitchShootMode(CameraButton.Mode.VIDEO);
        TextView countdown = control.findViewById(R.id.hand_count_down_tv);
        long start = SystemClock.uptimeMillis();
        control.myHandler.sendEmptyMessage(180501);
        for (int i = 0; i < 3; i++) {
            // Each digit is checked 100 ms into its second: 3 at start+100, 2 at start+1100, 1 at
            // start+2100.
            idleUntil(start + 1000 * i + 100);
            assertEquals(String.valueOf(3 - i), countdown.getText().toString());
        }
        // The photo must come between 2.9 s and 3.1 s. Afterwards the shoot button is back in
        // photo mode and nothing is recording.
        idleUntil(start + 2900);
        assertEquals(0, saved(".jpg").length);
        idleUntil(start + 3100);
        assertEquals(1, saved(".jpg").length);
        assertEquals(CameraButton.Mode.PHOTO, control.btnShoot.getMode());
        assertFalse(control.isRecording);
    }

    /** A picture whose whole colour plane shows gesture 0 (red), 1 (blue) or none. */
    private static byte[] hand(int gesture) {
        // A 12x12 NV21 picture is 144 luma bytes followed by 72 bytes of interleaved V and U. Only
        // the colour bytes are set: V 240 with U 90 for gesture 0, V 110 with U 240 for gesture 1,
        // and 128 for both otherwise.
        byte[] nv21 = new byte[12 * 12 * 3 / 2];
        for (int i = 12 * 12; i < nv21.length; i += 2) {
            nv21[i] = (byte) (gesture == 0 ? 240 : gesture == 1 ? 110 : 128);
            nv21[i + 1] = (byte) (gesture == 1 ? 240 : gesture == 0 ? 90 : 128);
        }
        return nv21;
    }

    private static void show(DetectorHandThread detector, int... gestures) {
        for (int gesture : gestures) {
            detector.setYuvInfo(hand(gesture), 12, 12);
            // Each picture gets 200 ms, so the detector's thread can take it before the next one
            // replaces it.
            runFor(200);
        }
    }

    @Test
    public void detectorNeedsTheSameGestureTwiceAndOnlyStopsVideoWhileRecording() {
        List<Integer> posted = new ArrayList<>();
        DetectorHandThread detector = new DetectorHandThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        });
        detector.start();
        try {
            // Changing gestures post nothing. The 1 that follows the last 1 here is the first
            // repeat, so it posts 180501.
            show(detector, 1, 0, 1, -1, 1);
            assertTrue(posted.isEmpty());
            show(detector, 1);
            assertEquals(Arrays.asList(180501), posted);
            // Holding gesture 1 after it has fired posts nothing more.
            show(detector, 1, 1);
            assertEquals(1, posted.size());
            // After these three setters, gesture 1 twice posts nothing, while gesture 0 twice
            // posts 180502.
            detector.setAction(true);
            detector.setLastHand(-1);
            detector.setRecording(true);
            show(detector, 1, 1);
            assertEquals(1, posted.size());
            show(detector, 0, 0);
            assertEquals(Arrays.asList(180501, 180502), posted);
        } finally {
            // Cancelling in finally stops the detector thread even when an assertion fails.
            detector.cancel();
        }
    }
}
