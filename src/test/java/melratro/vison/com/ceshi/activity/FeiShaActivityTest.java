/*
 * Runs the FEI_SHA control screen against a device started with the FEI_SHA protocol and checks
 * the decoded lines and what the screen shows. The helpers are static, package-visible and work on
 * an explicit screen and device, so other test classes can reuse them. open() stores the screen in
 * the static field opened, which close() pauses, destroys and clears after each test. awaitLine
 * returns the newest matching line and field pulls one "name=value" number out of it, so values
 * are compared with tolerances.
 */
package melratro.vison.com.ceshi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import device.DroneStandIn;
import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;

/** Jobs F1 to F8: the FEI_SHA control screen against the device stand-in. */
public class FeiShaActivityTest extends AppTestSupport {

    /**
     * The base point from which phone fixes and waypoints are offset; the orbit centre is also
     * expected here.
     */
    static final double LAT = 22.5431, LNG = 113.9510;
    /**
     * Static so the static close() can reach the screen opened by any caller; it is null when no
     * screen is open.
     */
    static FeiShaActivity opened;

    @Override
    protected String[] standInArgs() {
        // Overrides the start arguments so the device speaks FEI_SHA instead of the default
        // protocol.
        return new String[]{"--protocol", "FEI_SHA"};
    }

    /** The FEI_SHA control screen, once its first telemetry is shown. */
    static FeiShaActivity open() {
        FeiShaActivity a = (FeiShaActivity) openControlScreen();
        opened = a;
        // The satellite count reads "12" only once telemetry has been decoded.
        waitUntil("telemetry", 5000, () -> text(a, R.id.tv_gps_num).equals("12"));
        return a;
    }

    @After
    public void closeScreen() {
        close();
    }

    /** Closes the screen, so that its sending threads end with the test. */
    static void close() {
        if (opened != null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(opened);
            instrumentation.callActivityOnDestroy(opened);
            // Cleared so a second call does nothing.
            opened = null;
        }
    }

    static String text(FeiShaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int level(FeiShaActivity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable().getLevel();
    }

    static int background(FeiShaActivity a, int id) {
        // Gives the drawable resource the background was created from, so tests can compare it
        // with R.drawable ids such as the pressed and normal icons.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void tap(FeiShaActivity a, int id) {
        a.findViewById(id).performClick();
        runFor(100);
    }

    /** Lines the stand-in decoded that contain the text. */
    static List<String> lines(DroneStandIn device, String part) {
        return device.received().stream().filter(l -> l.contains(part)).collect(Collectors.toList());
    }

    static String awaitLine(DroneStandIn device, String part) {
        waitUntil(part, 3000, () -> !lines(device, part).isEmpty());
        List<String> found = lines(device, part);
        // The last match is returned, so with repeating frames the test reads the newest values.
        return found.get(found.size() - 1);
    }

    static double field(String line, String name) {
        // Takes the first "name=" followed by a number, for example "radius=8.0" gives 8.0; the
        // assertion fails with the line when the field is missing.
        Matcher m = Pattern.compile(name + "=(-?[0-9.E]+)").matcher(line);
        assertTrue(name + " in " + line, m.find());
        return Double.parseDouble(m.group(1));
    }

    static void phoneAt(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        // The fix carries both wall-clock and elapsed-realtime timestamps of now.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        runFor(100);
    }

    static List<FlightBean> flights() {
        // Opens a new DAO on every call and reads the stored flights each time, so waitUntil can
        // poll it.
        return new FlightDao(RuntimeEnvironment.getApplication()).getFlights();
    }

    @Test
    public void liveFlightDataAndFlightRecord() {
        FeiShaActivity a = open();
        assertEquals("H:0.0", text(a, R.id.height_text));
        assertEquals("D:0.0", text(a, R.id.distance_text));
        assertEquals("VS:0.0", text(a, R.id.vs_text));
        // On this screen the GPS icon starts at level 3, and the return-home icon shows its normal
        // background.
        assertEquals(3, level(a, R.id.button_gps));
        assertEquals(4, level(a, R.id.button_plane_power));
        assertEquals(R.drawable.icon_fly_back_normal, background(a, R.id.button_fly_back));
        assertTrue(flights().isEmpty());

        tap(a, R.id.button_fly);
        waitUntil("climb shown", 3000, () -> text(a, R.id.ds_text).equals("DS:5.0"));
        waitUntil("height shown", 3000, () -> Float.parseFloat(text(a, R.id.height_text).substring(2)) >= 3);
        waitUntil("land enabled", 3000, () -> a.findViewById(R.id.button_land).isEnabled());
        tap(a, R.id.button_land);
        waitUntil("landed", 8000, () -> device.isLocked());
        // Landing locks the device and then stores exactly one flight: at least 3 m high, no
        // distance, dated within the last 20 s.
        waitUntil("record saved", 3000, () -> flights().size() == 1);
        FlightBean record = flights().get(0);
        assertTrue(record.getAltitude() >= 3);
        assertEquals(0, record.getDistance(), 0);
        assertTrue(System.currentTimeMillis() - record.getDate() < 20000);
    }

    @Test
    public void sticksSentEvery30ms() {
        FeiShaActivity a = open();
        View middle = a.findViewById(R.id.middle_rl);
        assertEquals(View.INVISIBLE, middle.getVisibility());
        tap(a, R.id.button_control);
        assertEquals(View.VISIBLE, middle.getVisibility());

        View left = ((MyRockerGroupView) a.findViewById(R.id.rocker_left)).getRockerView();
        View right = ((MyRockerGroupView) a.findViewById(R.id.rocker_right)).getRockerView();
        assertTrue(left.getWidth() > 0);
        // Left rocker at top centre, right rocker at the right edge halfway down, both in pixels;
        // the device must then report 100 on sticks 0 and 3 and 0 on the others.
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0);
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth(), right.getHeight() / 2f);
        waitUntil("sticks", 3000, () -> device.getSticks().length == 4 && device.getSticks()[0] == 100
                && device.getSticks()[3] == 100);
        assertArrayEquals(new int[]{100, 0, 0, 100}, device.getSticks());

        int before = lines(device, "0x2f control").size();
        runFor(1000);
        // At least 15 control frames per second while held.
        assertTrue(lines(device, "0x2f control").size() - before >= 15);

        // Releasing both rockers must bring the reported sticks back to 0.
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        waitUntil("centred", 3000, () -> device.getSticks()[0] == 0 && device.getSticks()[3] == 0);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in pixels relative to the view, and both times are now.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void commandsSentAsNavigationFrames() {
        FeiShaActivity a = open();
        tap(a, R.id.button_fly);
        String takeOff = awaitLine(device, "udp 0x22 navigation take-off");
        // The take-off frame carries altitude 300, and fly stays disabled until both fly and land
        // are enabled again.
        assertEquals(300, field(takeOff, "altitude"), 0);
        assertFalse(a.findViewById(R.id.button_fly).isEnabled());
        waitUntil("fly enabled", 3000, () -> a.findViewById(R.id.button_fly).isEnabled()
                && a.findViewById(R.id.button_land).isEnabled());
        tap(a, R.id.button_land);
        awaitLine(device, "udp 0x22 navigation land");
        tap(a, R.id.button_fly_back);
        awaitLine(device, "udp 0x22 navigation return");
    }

    @Test
    public void followMeSendsThePhonePosition() {
        FeiShaActivity a = open();
        // A 25 m fix is refused with the searching toast and sends no follow frame.
        phoneAt(LAT + 0.0002, LNG, 25);
        tap(a, R.id.button_follow);
        assertEquals(a.getString(R.string.text_seach_gps), ShadowToast.getTextOfLatestToast());
        assertTrue(lines(device, "0x25 follow").isEmpty());

        phoneAt(LAT + 0.0002, LNG + 0.0001, 5);
        tap(a, R.id.button_follow);
        String first = awaitLine(device, "udp 0x25 follow");
        assertEquals(LAT + 0.0002, field(first, "lat"), 1e-6);
        assertEquals(LNG + 0.0001, field(first, "lng"), 1e-6);
        // An accepted fix is sent as lat and lng plus gps=8; later fixes must keep updating the
        // frames.
        assertEquals(8, field(first, "gps"), 0);
        phoneAt(LAT + 0.0003, LNG, 5);
        waitUntil("moved", 3000, () -> Math.abs(field(awaitLine(device, "udp 0x25 follow"), "lat") - LAT - 0.0003) < 1e-6);
    }

    @Test
    public void orbitWithTheDialogsRadius() {
        FeiShaActivity a = open();
        tap(a, R.id.button_cycle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.content_et)).setText("8");
        dialog.findViewById(R.id.confirm_btn).performClick();
        runFor(100);
        assertFalse(dialog.isShowing());
        String orbit = awaitLine(device, "udp 0x22 navigation orbit");
        assertEquals(8, field(orbit, "radius"), 0);
        assertEquals(20, field(orbit, "speed"), 0);
        assertEquals(LAT, field(orbit, "lat"), 1e-5);
        assertEquals(LNG, field(orbit, "lng"), 1e-5);

        // A second tap on the orbit button sends no new orbit frame.
        tap(a, R.id.button_cycle);
        runFor(200);
        int sent = lines(device, "navigation orbit").size();
        runFor(400);
        assertEquals(sent, lines(device, "navigation orbit").size());
    }

    @Test
    public void waypointsSentThenGo() {
        FeiShaActivity a = open();
        phoneAt(LAT, LNG, 5);
        tap(a, R.id.button_flight_line);
        CustomMapView mapView = a.findViewById(R.id.custom_mapview);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        AMap map = ((TextureMapView) mapView.getChildAt(0)).getMap();
        double[][] points = {{LAT + 0.0001, LNG}, {LAT + 0.0001, LNG + 0.0002}, {LAT - 0.0001, LNG + 0.0001}};
        for (double[] p : points) {
            double[] gcj = CoordinateTransformUtil.wgs84togcj02(p[1], p[0]);
            map.performMapClick(new LatLng(gcj[1], gcj[0]));
        }
        // All three clicks become markers on this screen.
        assertEquals(3, map.getMarkers().size());

        tap(a, R.id.button_send);
        // Send produces a UDP go frame and three TCP waypoint frames; each carries "index=i/3",
        // "id=i" and speed 40, with positions back in WGS-84 within 3e-5.
        awaitLine(device, "udp 0x22 navigation go");
        waitUntil("waypoints", 3000, () -> lines(device, "tcp 0x22 navigation waypoint").size() == 3);
        List<String> sent = lines(device, "tcp 0x22 navigation waypoint");
        assertEquals(3, sent.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(sent.get(i), sent.get(i).contains("index=" + i + "/3 id=" + i + " speed=40"));
            assertEquals(points[i][0], field(sent.get(i), "lat"), 3e-5);
            assertEquals(points[i][1], field(sent.get(i), "lng"), 3e-5);
        }
        assertEquals(3, device.getRoute().size());

        // Delete clears every marker, and stop sends a UDP stop frame.
        tap(a, R.id.button_delete);
        assertTrue(map.getMarkers().isEmpty());
        tap(a, R.id.button_stop);
        awaitLine(device, "udp 0x22 navigation stop");
    }

    @Test
    public void farHeldUntil30MetresThenReturnHome() {
        FeiShaActivity a = open();
        tap(a, R.id.button_fly);
        waitUntil("take-off", 3000, () -> device.getHeight() >= 1);
        tap(a, R.id.button_flight_line);
        // Starting and stopping the line mode leaves the device hovering in HOLD before far is
        // tried.
        tap(a, R.id.button_stop);
        waitUntil("hover", 3000, () -> device.getMode() == DroneStandIn.HOLD);
        tap(a, R.id.button_far);
        assertEquals(R.drawable.icon_far_press, background(a, R.id.button_far));
        // While far is active the icon shows pressed and the control frames carry full throttle
        // and pitch; once the shown distance passes 30 m the icon returns to normal.
        awaitLine(device, "control throttle=100 yaw=0 pitch=100");
        waitUntil("far off", 8000, () -> background(a, R.id.button_far) == R.drawable.icon_far_normal);
        float distance = Float.parseFloat(text(a, R.id.distance_text).substring(2));
        float height = Float.parseFloat(text(a, R.id.height_text).substring(2));
        assertTrue(distance > 30);
        // Only lines received after this point are checked, and every control line among them must
        // be all zeros.
        int sent = device.received().size();
        runFor(300);
        List<String> after = device.received();
        assertTrue(after.subList(sent, after.size()).stream().filter(l -> l.contains("control"))
                .allMatch(l -> l.contains("control throttle=0 yaw=0 pitch=0")));

        // Rules: the return-home icon follows the reported mode; the record keeps the maxima.
        tap(a, R.id.button_fly_back);
        waitUntil("returning", 2000, () -> device.getMode() == DroneStandIn.RETURN);
        runFor(400);
        assertEquals(R.drawable.icon_fly_back_press, background(a, R.id.button_fly_back));
        int stops = lines(device, "navigation stop").size();
        // A second return tap while returning sends a stop frame and the device hovers; a third
        // tap returns again, down to LAND, and the icon goes back to normal.
        tap(a, R.id.button_fly_back);
        waitUntil("return cancelled", 2000, () -> lines(device, "udp 0x22 navigation stop").size() > stops);
        waitUntil("hover", 2000, () -> device.getMode() == DroneStandIn.HOLD);
        tap(a, R.id.button_fly_back);
        waitUntil("returning again", 2000, () -> device.getMode() == DroneStandIn.RETURN);
        waitUntil("home", 8000, () -> device.getMode() == DroneStandIn.LAND);
        waitUntil("icon off", 2000, () -> background(a, R.id.button_fly_back) == R.drawable.icon_fly_back_normal);
        // The stored flight must keep at least the distance and height read during far, with a
        // speed of 10; the shown distance resets to D:0.0 after landing.
        waitUntil("record saved", 12000, () -> flights().size() == 1);
        assertEquals("D:0.0", text(a, R.id.distance_text));
        FlightBean record = flights().get(0);
        assertTrue(record.getDistance() >= distance);
        assertEquals(10, record.getSpeed(), 0.01);
        assertTrue(record.getAltitude() >= height);
    }

    @Test
    public void remoteShutter() {
        FeiShaActivity a = open();
        waitUntil("first picture", 5000, () -> Boolean.FALSE.equals(a.findViewById(R.id.imageBg_gps).getTag()));
        File folder = new File(BaseApplication.SAVE_PATH);
        device.command("shutter");
        // Exactly one .jpg is expected, so the save folder must start the test with none.
        waitUntil("photo", 3000, () -> folder.list((d, n) -> n.endsWith(".jpg")).length == 1);

        device.command("shutter video");
        View timer = a.findViewById(R.id.video_time_button);
        waitUntil("recording", 3000, () -> timer.getVisibility() == View.VISIBLE);
        // Recording must create one .mp4 and show the timer; the second "shutter video" hides it
        // again.
        assertEquals(1, folder.list((d, n) -> n.endsWith(".mp4")).length);
        runFor(300);
        device.command("shutter video");
        waitUntil("stopped", 3000, () -> timer.getVisibility() == View.GONE);
    }
}
