package melratro.vison.com.ceshi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ScreenScaleType;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.utils.SpUtil;
import melratro.vison.com.ceshi.widget.CutScreenPopup;

/** Jobs C1 to C7, C10 and C11 on the BI_TE control screen, with the photo throttle and the zoom bounds. */
public class CameraControlsTest extends AppTestSupport {

    static ControlGpsActivity control;

    @After
    public void stopRecording() {
        closeCamera();
    }

    /** Stops a recording left running: the renderer keeps one across tests. */
    static void closeCamera() {
        if (control != null) {
            control.videoRecording(false);
            control = null;
        }
    }

    /** The BI_TE control screen once it shows the camera picture. */
    static ControlGpsActivity openCamera() {
        control = (ControlGpsActivity) openControlScreen();
        waitUntil("the camera picture", 5000, () -> picture(control).getDrawable() != null);
        return control;
    }

    /** Players made from now on; any source plays for a minute. */
    static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static boolean playing(List<ShadowMediaPlayer> players, String source) {
        return players.stream().anyMatch(p -> DataSource.toDataSource(source).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    static ImageView picture(Activity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ImageView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
    }

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static File[] saved(String suffix) {
        File[] files = new File(BaseApplication.SAVE_PATH).listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /** The shown view with this id in any window, popups included. */
    static View shown(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Taps and lets the main looper run: ButterKnife ignores taps until its re-enabling post has run. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chronometer's tick as Android gives it each second to a shown window (Robolectric's windows are hidden). */
    static void tick(View chronometer) {
        ((Chronometer) chronometer).getOnChronometerTickListener().onChronometerTick((Chronometer) chronometer);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void pinch(Activity activity, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void stretch(Activity activity, float from, float to) {
        pinch(activity, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100 + from);
        pinch(activity, MotionEvent.ACTION_MOVE, 100, 100 + to);
        pinch(activity, MotionEvent.ACTION_CANCEL, 100);
    }

    @Test
    public void videoShowsAndTheBackgroundFadesOnFirstData() {
        openCamera();
        int pixel = bitmap(picture(control)).getPixel(2, 2);
        assertEquals(90, Color.red(pixel), 6);
        assertEquals(140, Color.green(pixel), 6);
        ImageView background = control.findViewById(R.id.imageBg_gps);
        waitUntil("the background fade", 3000, () -> background.getAlpha() == 0f);
        assertEquals(false, background.getTag());
    }

    @Test
    public void photoIsSavedWithASoundAndListedInTheAlbum() {
        List<ShadowMediaPlayer> players = players();
        openCamera();
        tap(control.findViewById(R.id.btn_shoot));
        File[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        assertTrue(playing(players, "android.resource://" + control.getPackageName() + "/" + R.raw.mic_photograph));
        Activity album = tapAndFollow(control, control.findViewById(R.id.button_media_gps));
        String texts = texts(album.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Photos (1)") && texts.contains(photos[0].getName()));
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void videoRecordingShowsTheTimerAndLocksControls() {
        openCamera();
        tap(control.findViewById(R.id.but_shoot_mode));
        tap(shown(R.id.btn_camera_mode_video));
        View shoot = control.findViewById(R.id.btn_shoot);
        tap(shoot);
        assertTrue(control.findViewById(R.id.video_time_button).isShown());
        for (int id : new int[]{R.id.button_media_gps, R.id.btn_switch, R.id.but_shoot_mode, R.id.music_btn}) {
            assertFalse(control.findViewById(id).isEnabled());
        }
        assertFalse(control.mCutScreenPopup.getContentView().findViewById(R.id.btn_full).isEnabled());
        runFor(1000);
        tap(shoot);
        assertFalse(control.findViewById(R.id.video_time_button).isShown());
        assertTrue(control.findViewById(R.id.button_media_gps).isEnabled());
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0 && videos[0].length() % (160 * 120 * 3 / 2) == 0);
    }

    @Test
    public void timeLapseSpeedIsPickedAndScalesTheTimer() {
        openCamera();
        tap(control.findViewById(R.id.but_shoot_mode));
        tap(shown(R.id.btn_camera_mode_time_lapse_photography));
        TextView speed = (TextView) shown(R.id.value_tv);
        assertEquals("10X", speed.getText().toString());
        SeekBar bar = (SeekBar) shown(R.id.value_sb);
        bar.setProgress(-5);
        assertEquals("4X", speed.getText().toString());
        bar.setProgress(1000);
        assertEquals("50X", speed.getText().toString());
        tap(shown(R.id.confirm_btn));
        assertNull(shown(R.id.value_sb));
        assertFalse(control.findViewById(R.id.button_voice).isEnabled());
        tap(control.findViewById(R.id.btn_shoot));
        TextView timer = control.findViewById(R.id.video_time_button);
        assertTrue(timer.isShown());
        idle(100000);
        tick(timer);
        assertTrue(timer.getText().toString(), timer.getText().toString().endsWith(":02"));
        tap(control.findViewById(R.id.btn_shoot));
        assertFalse(timer.isShown());
        assertEquals(1, saved(".mp4").length);
        // A normal video afterwards keeps the chronometer's own real-time ticks.
        tap(control.findViewById(R.id.but_shoot_mode));
        tap(shown(R.id.btn_camera_mode_video));
        tap(control.findViewById(R.id.btn_shoot));
        assertTrue(timer.isShown());
        assertNull(((Chronometer) timer).getOnChronometerTickListener());
    }

    @Test
    public void zoomButtonsAndPinchChangeTheZoom() {
        openCamera();
        ImageView picture = picture(control);
        ViewGroup zoom = control.findViewById(R.id.zoom_dialog);
        tap(control.findViewById(R.id.btn_zoom));
        assertTrue(zoom.isShown());
        for (int i = 0; i < 4; i++) {
            tap(zoom.getChildAt(0));
        }
        assertEquals(1.2f, picture.getScaleX(), 1e-4);
        tap(zoom.getChildAt(1));
        assertEquals(1.15f, picture.getScaleX(), 1e-4);
        stretch(control, 100, 200);
        assertEquals(2.3f, picture.getScaleX(), 1e-4);
        tap(control.findViewById(R.id.btn_zoom));
        idle(300);
        assertFalse(zoom.isShown());
        assertEquals(1f, picture.getScaleX(), 0);
        stretch(control, 100, 200);
        assertEquals(1f, picture.getScaleX(), 0);
    }

    @Test
    public void lensFlipVrAndVoiceButtons() {
        openCamera();
        ImageView picture = picture(control);
        tap(control.findViewById(R.id.btn_switch));
        waitUntil("the other lens", 3000, () -> device.getLens() == 1 && Color.red(bitmap(picture).getPixel(2, 2)) > 190);
        assertTrue(device.received().contains("VIDEO tcp lens (now lens 1)"));
        tap(control.findViewById(R.id.button_rev_gps));
        assertEquals(-1f, picture.getScaleX(), 0);
        View vr = control.findViewById(R.id.button_vr_gps);
        tap(vr);
        assertEquals(R.drawable.icon_vr_press, background(vr));
        assertTrue(((ViewGroup) picture.getParent()).getChildAt(1).isShown());
        assertFalse(control.findViewById(R.id.layout_top_gps).isShown());
        tap(picture);
        assertEquals(R.drawable.icon_vr_normal, background(vr));
        assertTrue(control.findViewById(R.id.layout_top_gps).isShown());
        View voice = control.findViewById(R.id.button_voice);
        tap(voice);
        assertEquals(R.drawable.icon_voice_press, background(voice));
        tap(voice);
        assertEquals(R.drawable.icon_voice_normal, background(voice));
    }

    @Test
    public void cropRatioAppliesIsHighlightedAndKeptForTheNextStart() {
        openCamera();
        tap(control.findViewById(R.id.button_fly_setting));
        assertTrue(control.mCutScreenPopup.isShowing());
        View square = shown(R.id.btn_cut_1_to_1);
        tap(square);
        Bitmap cut = bitmap(picture(control));
        assertEquals(cut.getHeight(), cut.getWidth());
        assertTrue(square.isSelected());
        assertFalse(shown(R.id.btn_full).isSelected());
        PlayInfo.screenScaleType = ScreenScaleType.FULL;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(ScreenScaleType.CUT_1_TO_1, PlayInfo.screenScaleType);
        assertTrue(new CutScreenPopup(control).getContentView().findViewById(R.id.btn_cut_1_to_1).isSelected());
    }

    @Test
    public void findDroneShowsTheLastSavedLocation() {
        openCamera();
        LocationManager locations = (LocationManager) control.getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.5432);
        phone.setLongitude(113.9511);
        phone.setAccuracy(5);
        phone.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(phone);
        tap(control.findViewById(R.id.button_flight_line));
        waitUntil("the saved drone location", 3000, () -> SpUtil.getSpUtil().getSPValue("drone_latitude", 0) != 0);
        Activity seek = tapAndFollow(control, control.findViewById(R.id.btn_find_drone));
        assertTrue(seek instanceof SeekPlaneActivity);
        String text = ((TextView) seek.findViewById(R.id.seek_location_tv)).getText().toString();
        Matcher m = Pattern.compile("Longitude: ([0-9.]+)\\s+Latitude: ([0-9.]+)").matcher(text);
        assertTrue(text, m.find());
        assertEquals(device.getLongitude(), Double.parseDouble(m.group(1)), 1e-5);
        assertEquals(device.getLatitude(), Double.parseDouble(m.group(2)), 1e-5);
    }

    @Test
    public void albumOpensFromTheControlScreenAndBackReturns() {
        openCamera();
        Activity album = tapAndFollow(control, control.findViewById(R.id.button_media_gps));
        assertNotNull(album);
        assertTrue(control.isFinishing());
        album.onBackPressed();
        ControlGpsActivity again = (ControlGpsActivity) follow(album);
        assertNotNull(again);
        tap(again.findViewById(R.id.button_back_gps));
        assertTrue(again.isFinishing());
    }

    @Test
    public void photosAreAtMostOnePer800Milliseconds() {
        openCamera();
        View shoot = control.findViewById(R.id.btn_shoot);
        tap(shoot);
        runFor(300);
        tap(shoot);
        assertEquals(1, saved(".jpg").length);
        runFor(600);
        tap(shoot);
        assertEquals(2, saved(".jpg").length);
    }

    @Test
    public void zoomStaysBetweenOneAndFive() {
        openCamera();
        ImageView picture = picture(control);
        ViewGroup zoom = control.findViewById(R.id.zoom_dialog);
        tap(control.findViewById(R.id.btn_zoom));
        stretch(control, 100, 300);
        stretch(control, 100, 300);
        assertEquals(5f, picture.getScaleX(), 0);
        stretch(control, 300, 10);
        assertEquals(1f, picture.getScaleX(), 0);
        for (int i = 0; i < 100; i++) {
            tap(zoom.getChildAt(0));
        }
        assertEquals(5f, picture.getScaleX(), 1e-4);
        for (int i = 0; i < 100; i++) {
            tap(zoom.getChildAt(1));
        }
        assertEquals(1f, picture.getScaleX(), 1e-4);
    }
}
