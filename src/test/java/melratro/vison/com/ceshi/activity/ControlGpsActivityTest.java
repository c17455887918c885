/*
 * Drives the BI_TE control screen and checks what reaches the device and what the screen shows.
 * Each test opens the screen into the shared field c, then acts on it by tapping views, holding
 * rockers, feeding phone fixes, clicking the map or sending device commands. It then waits until
 * decoded lines in device.received() or view texts match. Lines are matched by substring and
 * counted over everything received so far, so repeated frames are checked as the difference
 * between counts taken before and after a runFor window. The @After hook pauses and destroys
 * whatever screen c still holds.
 */
package melratro.vison.com.ceshi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;
import melratro.vison.com.ceshi.utils.SpUtil;

/** Jobs G1 to G11 on the BI_TE control screen, and the flight record's maxima. */
public class ControlGpsActivityTest extends AppTestSupport {

    /**
     * The open screen, set by open() and read by every view helper; g1 destroys it itself and sets
     * it back to null, so closeScreen then skips it.
     */
    private Activity c;

    @After
    public void closeScreen() {
        // Stops the screen's senders, so they don't steer the stand-in in later tests.
        if (c != null) {
            // Pause comes before destroy, in the order Android calls them on a closing screen.
            new Instrumentation().callActivityOnPause(c);
            new Instrumentation().callActivityOnDestroy(c);
        }
    }

    @Test
    public void g1LiveFlightData() {
        // The fix is delivered before open(), so the screen has a phone position from its first
        // moment; accuracy is 5 m.
        phoneAt(22.5431, 113.9510, 5);
        open();
        // The satellite count only becomes "12" once the device's telemetry has been decoded, so
        // the checks below see live values and not the layout defaults.
        waitUntil("satellites", 5000, () -> text(R.id.tv_gps_num).equals("12"));
        assertEquals(str(R.string.hold_point_mode), text(R.id.gps_text));
        assertEquals(4, level(R.id.button_gps));
        assertEquals(4, level(R.id.button_plane_power));
        // The GPS tip is the latest AlertDialog; it must close by itself within 4 s, and the
        // filter below checks it was shown exactly once, not once per report.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.gps_tip), shadowOf(tip).getMessage().toString());
        waitUntil("gps tip closed", 4000, () -> !tip.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && str(R.string.gps_tip).equals(shadowOf((AlertDialog) d).getMessage().toString())).count());
        // Query counts are taken before a 1 s window, so at least 3 of each in that window means
        // both queries repeat several times a second.
        long mode = count("0x66 query mode report"), info = count("0x67 query flight info");
        runFor(1000);
        assertTrue(count("0x66 query mode report") - mode >= 3 && count("0x67 query flight info") - info >= 3);

        tap(R.id.button_flight_line);
        AMap map = amap();
        waitUntil("drone marker", 3000, () -> map.getMarkers().size() == 1);
        // wgs84togcj02 takes longitude first and returns {lng, lat}, so index 1 is latitude; the
        // marker sits at GCJ-02 while the stored preferences keep raw WGS-84.
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(113.9510, 22.5431);
        LatLng drone = map.getMarkers().get(0).getPosition();
        assertEquals(gcj[1], drone.latitude, 1e-5);
        assertEquals(gcj[0], drone.longitude, 1e-5);
        // The position is stored as the long bits of a double; the default 0 would read back as
        // 0.0 and fail the 1e-5 check.
        assertEquals(22.5431, Double.longBitsToDouble(SpUtil.getSpUtil().getSPValue("drone_latitude", 0)), 1e-5);
        assertEquals(113.9510, Double.longBitsToDouble(SpUtil.getSpUtil().getSPValue("drone_longitude", 0)), 1e-5);

        tap(R.id.button_fly);
        // During the climb DS shows 5.0 and the mode text changes to fly mode; at 3 m DS drops
        // back to 0.0.
        waitUntil("climb", 3000, () -> text(R.id.ds_text).equals("DS:5.0") && text(R.id.gps_text).equals(str(R.string.fly_mode)));
        waitUntil("3 m", 5000, () -> text(R.id.height_text).equals("H:3.0") && text(R.id.ds_text).equals("DS:0.0"));
        assertEquals("D:0.0 VS:0.0", text(R.id.distance_text) + " " + text(R.id.vs_text));
        // The "lowbattery" command has to change both the mode text and the battery icon level,
        // which falls from 4 to 0.
        device.command("lowbattery");
        waitUntil("low battery", 3000, () -> text(R.id.gps_text).equals(str(R.string.low_aircraft)) && level(R.id.button_plane_power) == 0);

        // Leaving the screen stops the plane-info queries.
        destroy(c);
        c = null;
        // The first 300 ms lets queries already queued drain; after that, the count must not grow
        // over 600 ms.
        runFor(300);
        mode = count("0x66 query mode report");
        runFor(600);
        assertEquals(mode, count("0x66 query mode report"));
    }

    @Test
    public void g2FlightRecordSavedOnLock() {
        open();
        tap(R.id.button_fly);
        waitUntil("3 m", 6000, () -> text(R.id.height_text).equals("H:3.0"));
        // Tapping unlock at 3 m locks the device, and the height returns to H:0.0; the 600 ms wait
        // gives the screen time to store the flight before the record list opens.
        tap(R.id.unlock_btn);
        waitUntil("locked", 3000, () -> device.isLocked() && text(R.id.height_text).equals("H:0.0"));
        runFor(600);
        // tapAndFollow returns the screen started by the tap, whose list must hold exactly one
        // record carrying the flight's maxima.
        Activity records = tapAndFollow(c, c.findViewById(R.id.button_fly_record));
        ListView list = records.findViewById(R.id.record_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("Distance: 0.0 m, height: 3.0 m, speed: 0.0 m/s"));
    }

    @Test
    public void g3SticksAndGimbal() {
        open();
        // The first frame, before any touch, carries all six channels at 1500.
        waitCount("sticks roll=1500 pitch=1500 yaw=1500 throttle=1500 gimbal=1500 ch6=1500", 1);
        tap(R.id.button_control);
        assertEquals(View.VISIBLE, c.findViewById(R.id.middle_rl).getVisibility());
        // Right rocker at its right edge and top, left rocker at its left edge and bottom; neither
        // gets ACTION_UP, so both stay held while frames are counted.
        press(R.id.rocker_right, 1, 0);
        press(R.id.rocker_left, 0, 1);
        // With the 200 step that one gimbal tap gives in EditModeTest (1700), six taps would reach
        // 2700, so the expected 2500 shows the upper limit.
        tap(R.id.btn_yutai_up, 6);
        waitCount("sticks roll=2000 pitch=2000 yaw=1000 throttle=1000 gimbal=2500 ch6=1500", 1);
        long n = count("roll=2000 pitch=2000");
        runFor(1000);
        // A rate of 6 to 16 frames per second with the sticks held.
        assertBetween(count("roll=2000 pitch=2000") - n, 6, 16);
        // Eleven taps down from 2500 would reach 300, so the expected 500 shows the lower limit;
        // the trailing space stops a match on a longer number starting with 500.
        tap(R.id.btn_yutai_down, 11);
        waitCount("throttle=1000 gimbal=500 ", 1);
    }

    @Test
    public void g4Commands() {
        open();
        waitUntil("mode report", 5000, () -> text(R.id.gps_text).equals(str(R.string.hold_point_mode)));
        tap(R.id.unlock_btn);
        // Each command tap is expected to send the frame 4 times.
        waitCount("0x64 command unlock", 4);
        waitUntil("unlocked", 3000, () -> !device.isLocked());
        runFor(600);
        tap(R.id.unlock_btn);
        waitCount("0x64 command lock", 4);
        assertTrue(device.isLocked());

        tap(R.id.button_fly);
        // During the 900 ms after take-off the fly and land buttons stay disabled; both come back
        // once the four take-off frames are out.
        runFor(900);
        assertFalse(c.findViewById(R.id.button_fly).isEnabled());
        assertFalse(c.findViewById(R.id.button_land).isEnabled());
        waitCount("0x64 command take-off", 4);
        waitUntil("buttons back", 3000, () -> c.findViewById(R.id.button_fly).isEnabled() && c.findViewById(R.id.button_land).isEnabled());
        waitUntil("3 m", 5000, () -> device.getHeight() == 3);

        tap(R.id.button_fly_back);
        waitCount("0x64 command return", 4);
        // Return ends with the device landed and locked, which is why land is tapped only
        // afterwards.
        waitUntil("home and landed", 8000, device::isLocked);
        tap(R.id.button_land);
        assertFalse(c.findViewById(R.id.button_fly).isEnabled());
        waitCount("0x64 command land", 4);
        // Five command taps at 4 frames each give the expected 20.
        assertEquals(20, count("0x64 command "));
    }

    @Test
    public void g5FollowMe() {
        open();
        // With 30 m accuracy the follow tap only shows the searching toast; the later 5 m fix is
        // accepted and sent over UDP with the phone's coordinates.
        phoneAt(22.5431, 113.9510, 30);
        tap(R.id.button_follow);
        assertEquals(str(R.string.text_seach_gps), ShadowToast.getTextOfLatestToast());
        phoneAt(22.5436, 113.9517, 5);
        tap(R.id.button_follow);
        waitCount("udp 0x68 follow lat=22.5436 lng=113.9517", 2);
        long n = count("0x68 follow");
        runFor(1000);
        // Follow frames keep coming at 3 to 8 per second after the first ones.
        assertBetween(count("0x68 follow") - n, 3, 8);
    }

    @Test
    public void g6Orbit() {
        open();
        phoneAt(22.5436, 113.9517, 5);
        tap(R.id.button_cycle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("12");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        waitCount("tcp 0x69 orbit height=0 radius=12.0 lat=22.5436 lng=113.9516928", 1);
    }

    @Test
    public void g7WaypointRoute() {
        phoneAt(22.5431, 113.9510, 5);
        open();
        tap(R.id.button_flight_line);
        assertEquals(View.VISIBLE, c.findViewById(R.id.custom_mapview).getVisibility());
        AMap map = amap();
        waitUntil("drone marker", 3000, () -> map.getMarkers().size() == 1);
        // The first two clicks become waypoints; the third, farther away, is refused with the
        // invalid-point toast, so the map keeps the drone marker plus two markers and a two-point
        // line.
        tapMap(map, 22.5433, 113.9510);
        tapMap(map, 22.5433, 113.9513);
        tapMap(map, 22.5440, 113.9510);
        assertEquals(str(R.string.invalid_coordinate_point), ShadowToast.getTextOfLatestToast());
        assertEquals(3, map.getMarkers().size());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        tap(R.id.button_send);
        waitUntil("route", 3000, () -> device.getRoute().size() == 2);
        List<double[]> route = device.getRoute();
        // The route comes back in WGS-84 with altitude 0; the 3e-5 tolerance allows for the round
        // trip through GCJ-02.
        assertArrayEquals(new double[]{22.5433, 113.9510, 0}, route.get(0), 3e-5);
        assertArrayEquals(new double[]{22.5433, 113.9513, 0}, route.get(1), 3e-5);

        // Delete removes both waypoint markers and the line, but the drone marker stays.
        tap(R.id.button_delete);
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
        // Earlier steps may already have sent stop frames, so four more are counted from this
        // baseline.
        long stops = count("0x64 command stop");
        tap(R.id.button_stop);
        waitCount("0x64 command stop", stops + 4);
    }

    @Test
    public void g8Calibration() {
        open();
        tap(R.id.btn_calibrat);
        ViewGroup icons = c.findViewById(R.id.calibrat_dialog);
        waitUntil("icons", 2000, () -> icons.getVisibility() == View.VISIBLE);
        // Non-zero widths show that both icons are laid out and clickable; child 1 starts the
        // compass run and child 0 the geomagnetic run.
        assertTrue(icons.getChildAt(0).getWidth() > 0 && icons.getChildAt(1).getWidth() > 0);
        calibrate(icons.getChildAt(1), "tcp 0x65 calibration compass", R.string.text_level_roll, R.string.text_gravity_success);
        calibrate(icons.getChildAt(0), "tcp 0x65 calibration geomagnetic", R.string.text_level_start, R.string.text_level_success);
    }

    @Test
    public void g9OneKeyFar() {
        open();
        tap(R.id.button_far);
        waitCount("tcp 0x2c far", 1);
        runFor(2200);
        // One tap sends a single far frame, and none repeat over the next 2.2 s.
        assertEquals(1, count("0x2c far"));
    }

    @Test
    public void g10FlightLimits() {
        open();
        tap(R.id.setting_ll);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View p = popup.getContentView();
        // Opening the popup reads the limits from the device and shows height 60 and distance 100.
        waitUntil("limits read", 3000, () -> ((TextView) p.findViewById(R.id.tvFlyHeight)).getText().toString().equals("60"));
        assertEquals("100", ((TextView) p.findViewById(R.id.tvFlyLen)).getText().toString());
        // After the first reads settle, no more reads may follow while the popup stays open.
        runFor(300);
        long reads = count("0x70 read limits");
        runFor(600);
        assertEquals(reads, count("0x70 read limits"));

        ((SeekBar) p.findViewById(R.id.sbFlyLen)).setProgress(90);
        ((SeekBar) p.findViewById(R.id.sbFlyHeight)).setProgress(70);
        // With the bars at 90 and 70, save must produce the write frame shown next; return=10 is
        // not touched by this test.
        p.findViewById(R.id.save_btn).performClick();
        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitCount("0x71 write limits distance=200 altitude=80 return=10 saved", 1);
        // The ProgressDialog switches to the success text while the popup closes, and then closes
        // by itself; afterwards no further writes are sent.
        waitUntil("saved text", 3000, () -> message(saving).equals(str(R.string.set_success)) && !popup.isShowing());
        assertArrayEquals(new int[]{200, 80, 10}, device.getLimits());
        waitUntil("dialog closed", 4000, () -> !saving.isShowing());
        long writes = count("0x71 write limits");
        runFor(600);
        assertEquals(writes, count("0x71 write limits"));
    }

    @Test
    public void g11RemoteShutter() {
        open();
        View bg = c.findViewById(R.id.imageBg_gps);
        // The tag turns to FALSE once the first picture has arrived; files are counted from here
        // because earlier tests may have left some.
        waitUntil("first picture", 5000, () -> Boolean.FALSE.equals(bg.getTag()));
        int photos = files(".jpg"), videos = files(".mp4");
        device.command("shutter");
        waitUntil("photo", 3000, () -> files(".jpg") == photos + 1);
        View timer = c.findViewById(R.id.video_time_button);
        // The first "shutter video" starts recording with the timer showing and one new .mp4; the
        // second stops it and hides the timer.
        device.command("shutter video");
        waitUntil("recording", 3000, () -> timer.getVisibility() == View.VISIBLE);
        assertEquals(videos + 1, files(".mp4"));
        device.command("shutter video");
        waitUntil("stopped", 3000, () -> timer.getVisibility() == View.GONE);
    }

    @Test
    public void flightRecordKeepsMaximaWithDistanceCap() {
        open();
        MyApplication app = MyApplication.getInstance();
        // Heights in 0.1 m: the first read gives 123.4 m and 10.0 m/s, the second 600.0 m distance
        // and only 10.0 m height. The record keeps 123.4 and 10, and its distance is held at 500
        // even though the screen shows 600.0.
        app.onTcpReceiveData(read(3000, 100, 1234, 0x21));
        app.onTcpReceiveData(read(6000, 50, 100, 0x20));
        assertEquals("D:600.0", text(R.id.distance_text));
        FlightDao dao = new FlightDao(c);
        List<FlightBean> flights = dao.getFlights();
        dao.close();
        assertEquals(1, flights.size());
        assertEquals(500f, flights.get(0).getDistance(), 1e-3);
        assertEquals(123.4f, flights.get(0).getAltitude(), 1e-3);
        assertEquals(10f, flights.get(0).getSpeed(), 1e-3);
    }

    /**
     * Clicks a calibration icon, waits for its TCP frame, then follows the latest ProgressDialog
     * through the progress text and the success text until it closes.
     */
    private void calibrate(View icon, String frame, int progress, int success) {
        icon.performClick();
        waitCount(frame, 1);
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil("progress", 3000, () -> message(pd).equals(str(progress)));
        waitUntil("success", 4000, () -> message(pd).equals(str(success)));
        waitUntil("closed", 4000, () -> !pd.isShowing());
    }

    private void open() {
        // openControlScreen decides which screen opens; this test class needs the GPS one.
        c = openControlScreen();
        assertTrue(c instanceof ControlGpsActivity);
    }

    private void tap(int id) {
        tap(id, 1);
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            c.findViewById(id).performClick();
            // Letting 60 ms run after each click lets the screen handle each tap before the next,
            // so repeated taps add up.
            runFor(60);
        }
    }

    /** Puts a finger on the rocker at a fraction of its width and height, and holds it. */
    private void press(int rocker, float x, float y) {
        View v = ((MyRockerGroupView) c.findViewById(rocker)).getRockerView();
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * v.getWidth(), y * v.getHeight(), 0));
    }

    private void tapMap(AMap map, double lat, double lng) {
        // The app works in GCJ-02 map coordinates, so WGS-84 points are converted before the
        // click; index 1 is latitude, index 0 longitude.
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(lng, lat);
        map.performMapClick(new LatLng(gcj[1], gcj[0]));
    }

    private AMap amap() {
        // The map view's first child is the TextureMapView that owns the AMap.
        return ((TextureMapView) ((ViewGroup) c.findViewById(R.id.custom_mapview)).getChildAt(0)).getMap();
    }

    private static void phoneAt(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        // Sends the fix to the GPS provider of Robolectric's LocationManager, then runs 100 ms so
        // the screen's listener receives it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        runFor(100);
    }

    private String text(int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return c.getString(id);
    }

    private int level(int id) {
        // Icons show state through the drawable level, read here as a plain int.
        return ((ImageView) c.findViewById(id)).getDrawable().getLevel();
    }

    private static String message(ProgressDialog pd) {
        // String.valueOf turns a missing message into "null", so the equals checks fail instead of
        // throwing.
        return String.valueOf(shadowOf(pd).getMessage());
    }

    private long count(String part) {
        // Counts lines containing the substring across everything received since the device
        // started, not just since this call.
        return device.received().stream().filter(l -> l.contains(part)).count();
    }

    private void waitCount(String part, long n) {
        // Waits up to 5 s until at least n lines contain the text.
        waitUntil(part, 5000, () -> count(part) >= n);
    }

    private static void assertBetween(long value, long min, long max) {
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }

    private static int files(String suffix) {
        // listFiles gives null when the folder does not exist, which counts as 0.
        File[] list = new File(BaseApplication.SAVE_PATH).listFiles((dir, name) -> name.endsWith(suffix));
        return list == null ? 0 : list.length;
    }

    /** One read: flight info (distance, level speed, height in 0.1 m), then the mode report. */
    private static byte[] read(int distance, int speed, int height, int mode) {
        // Only the first 6 of the 19 payload bytes are set (three little-endian shorts); the
        // remaining bytes stay zero, as do the first six of the 7-byte mode report.
        byte[] info = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).putShort((short) distance)
                .putShort((short) speed).putShort((short) height).array();
        byte[] report = new byte[7];
        report[6] = (byte) mode;
        // Frames are payload plus 6 bytes, so 25 + 13 = 38 bytes, both sent together in one read.
        return ByteBuffer.allocate(38).put(bt(0x67, info)).put(bt(0x66, report)).array();
    }

    /** A "BT>" frame as the device sends it. */
    private static byte[] bt(int cmd, byte[] payload) {
        // Five header bytes (three fixed bytes, length, command); copyOf pads with zeros up to the
        // payload end plus one checksum byte.
        byte[] f = Arrays.copyOf(new byte[]{0x42, 0x54, 0x3E, (byte) payload.length, (byte) cmd}, payload.length + 6);
        System.arraycopy(payload, 0, f, 5, payload.length);
        // XORs every byte from the length byte to the last payload byte into the final byte, which
        // starts at 0. For a 7-byte payload the frame has 13 bytes, and bytes 3 to 11 go into byte
        // 12.
        for (int i = 3; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }
}
