/*
 * Drives SettingPopupWindow inside a Robolectric activity while capturing every frame passed to
 * writeTCPCmd. Its views are read from the popup Robolectric last recorded. Stored limits are
 * checked by dismissing the window and building a new one. Beginner mode is entered through the
 * switch and left by answering a confirmation dialog, and that answer decides whether the switch
 * and bars change.
 */
package melratro.vison.com.ceshi.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;

/** SettingPopupWindow: seek bars to limits and back, and beginner mode's fixed 30 m / 30 m. */
@RunWith(RobolectricTestRunner.class)
public class SettingPopupWindowTest {

    private final List<byte[]> tcp = new CopyOnWriteArrayList<>();
    private Activity activity;
    private SettingPopupWindow window;
    private View popup;

    @Before
    public void show() {
        MyApplication.instance = new MyApplication() {
            @Override
            public void writeTCPCmd(byte[] data) {
                tcp.add(data.clone());
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new SettingPopupWindow(activity);
        window.show(activity.getWindow().getDecorView());
        // The popup lives in its own window, not in the activity's view tree, so its views are
        // found through Robolectric's record of the latest PopupWindow.
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void seekBarsMapToDistance20To400AndAltitude10To120() {
        bar(R.id.sbFlyLen).setProgress(0);
        bar(R.id.sbFlyHeight).setProgress(0);
        assertEquals("20 10", text(R.id.tvFlyLen) + " " + text(R.id.tvFlyHeight));
        // SeekBar clamps progress to its max, so 1000 reaches the far end of each bar whenever
        // that max is at most 1000.
        bar(R.id.sbFlyLen).setProgress(1000);
        bar(R.id.sbFlyHeight).setProgress(1000);
        assertEquals("400 120", text(R.id.tvFlyLen) + " " + text(R.id.tvFlyHeight));
    }

    @Test
    public void storedLimitsComeBackOnTheBars() {
        window.setData(false, 250, 75, 10);
        // The new window must show what the old one was given, so limits set through setData have
        // to outlive the window instance.
        window.dismiss();
        window = new SettingPopupWindow(activity);
        window.show(activity.getWindow().getDecorView());
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("250 75", text(R.id.tvFlyLen) + " " + text(R.id.tvFlyHeight));
        // The expected positions fit distance = 20 + 2 × progress and altitude = 10 + progress:
        // (250 − 20) / 2 = 115 and 75 − 10 = 65.
        assertEquals(115, bar(R.id.sbFlyLen).getProgress());
        assertEquals(65, bar(R.id.sbFlyHeight).getProgress());
        assertFalse(((Switch) popup.findViewById(R.id.btn_newfish_mode)).isChecked());
        // Limits of exactly 30 and 30 count as beginner mode even when they come through setData:
        // the switch turns on and both bars lock. Other values unlock them again.
        window.setData(false, 30, 30, 10);
        assertTrue(((Switch) popup.findViewById(R.id.btn_newfish_mode)).isChecked());
        assertFalse(bar(R.id.sbFlyLen).isEnabled() || bar(R.id.sbFlyHeight).isEnabled());
        window.setData(false, 250, 75, 10);
        assertTrue(bar(R.id.sbFlyLen).isEnabled() && bar(R.id.sbFlyHeight).isEnabled());
    }

    @Test
    public void beginnerModeHolds30And30UntilLeft() throws InterruptedException {
        Switch beginner = popup.findViewById(R.id.btn_newfish_mode);
        beginner.setChecked(true);
        assertEquals("30 30", text(R.id.tvFlyLen) + " " + text(R.id.tvFlyHeight));
        assertFalse(bar(R.id.sbFlyLen).isEnabled() || bar(R.id.sbFlyHeight).isEnabled());
        // Saving, the wait and the success callback must together leave the limits frame among the
        // captured writes.
        popup.findViewById(R.id.save_btn).performClick();
        Thread.sleep(100);
        window.onSaveSuccess();
        // Command 0x71 with 30, 30 and 10 as little-endian shorts; the checksum is 06 ^ 71 ^ 1e ^
        // 1e ^ 0a = 7d.
        byte[] limits = {0x42, 0x54, 0x3C, 6, 0x71, 30, 0, 30, 0, 10, 0, 0x7D};
        assertTrue(tcp.stream().anyMatch(f -> Arrays.equals(limits, f)));

        // Unchecking asks first. The negative answer must put the switch back on with the bars
        // still locked, and only the positive answer leaves beginner mode.
        beginner.setChecked(false);
        leave(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(beginner.isChecked());
        assertFalse(bar(R.id.sbFlyLen).isEnabled());
        beginner.setChecked(false);
        leave(DialogInterface.BUTTON_POSITIVE);
        assertFalse(beginner.isChecked());
        assertTrue(bar(R.id.sbFlyLen).isEnabled() && bar(R.id.sbFlyHeight).isEnabled());
    }

    /** Answers the leave-beginner-mode question. */
    private void leave(int button) {
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_beginner_mode_hint), shadowOf(question).getMessage().toString());
        question.getButton(button).performClick();
        // Runs what the click posted to the main looper before the caller inspects the switch and
        // bars.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SeekBar bar(int id) {
        return popup.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }
}
