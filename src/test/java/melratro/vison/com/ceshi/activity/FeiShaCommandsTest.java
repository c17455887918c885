/*
 * Checks the FEI_SHA flight screen in two ways. First, the static FeiShaActivity commands are
 * captured as raw frames and checked byte by byte. Second, the opened screen is tapped while the
 * device's logged lines and the battery button are watched. Helpers such as open, close, tap,
 * level, phoneAt, LAT and LNG come from the static import of FeiShaActivityTest, and assertFrame
 * and Capture come from FeiShaThreadsTest. The @After close shuts each test's screen before the
 * next test opens its own.
 */
package melratro.vison.com.ceshi.activity;

import static melratro.vison.com.ceshi.activity.FeiShaActivityTest.*;
import static melratro.vison.com.ceshi.thread.FeiShaThreadsTest.assertFrame;
import static org.junit.Assert.*;

import com.ws.maplibrary.model.LngLat;

import org.junit.After;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

import device.DroneStandIn;
import melratro.vison.com.ceshi.AppTestSupport;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.thread.FeiShaThreadsTest.Capture;

/** Rules of the FEI_SHA screen: navigation frames, battery by voltage, follow and return-home toggles. */
public class FeiShaCommandsTest extends AppTestSupport {

    /**
     * Gives the support class the device arguments, so every test here speaks FEI_SHA unless it
     * starts its own device, as batteryLevelByVoltage does.
     */
    @Override
    protected String[] standInArgs() {
        return new String[]{"--protocol", "FEI_SHA"};
    }

    @After
    public void closeScreen() {
        close();
    }

    @Test
    public void navigationFrames() {
        // Capture replaces the app instance before the calls, so every frame they write is kept in
        // its udp and tcp lists.
        Capture capture = Capture.install();
        FeiShaActivity.takeOff();
        FeiShaActivity.land();
        FeiShaActivity.goHome();
        FeiShaActivity.pointStop();
        FeiShaActivity.pointGo();
        FeiShaActivity.sendPointData(Arrays.asList(new LngLat(113.951, 22.5431), new LngLat(-0.1276, 51.5072)), (short) 57);
        // The five command calls give five UDP frames of command 0x22; the two waypoints from
        // sendPointData go over TCP instead and are checked below.
        assertEquals(5, capture.frames(0x22).size());
        // Each call has its own type byte at offset 8: take-off 2, land 3, go home 4, point stop
        // 8, point go 9.
        int[] types = {2, 3, 4, 8, 9};
        for (int i = 0; i < 5; i++) {
            ByteBuffer b = assertFrame(capture.frames(0x22).get(i), 30, 0x22, 24);
            assertArrayEquals(new byte[]{0, 1, 1, 0, (byte) types[i], 0}, Arrays.copyOfRange(b.array(), 4, 10));
            // Only take-off carries a value at offset 12, namely 300; the other four leave it
            // zero.
            assertEquals(i == 0 ? 300 : 0, b.getShort(12));
            assertEquals(0, b.getInt(18));
        }

        assertEquals(2, capture.tcp.size());
        // Each row is latitude then longitude, because the frame stores latitude first as degrees
        // times 1e7; so 22.5431 arrives as 225431000 at offset 18.
        double[][] points = {{22.5431, 113.951}, {51.5072, -0.1276}};
        for (int i = 0; i < 2; i++) {
            ByteBuffer b = assertFrame(capture.tcp.get(i), 30, 0x22, 24);
            // Bytes 4 and 9 hold the waypoint index, so the first point has 0 in both and the
            // second has 1.
            assertArrayEquals(new byte[]{(byte) i, 1, 2, 0, 1, (byte) i}, Arrays.copyOfRange(b.array(), 4, 10));
            assertEquals(40, b.getShort(10));
            // The short passed as 57 to sendPointData appears at offset 12 of every waypoint
            // frame.
            assertEquals(57, b.getShort(12));
            assertEquals(0, b.getShort(14));
            assertEquals(points[i][0], b.getInt(18) / 1e7, 1e-5);
            assertEquals(points[i][1], b.getInt(22) / 1e7, 1e-5);
        }
    }

    @Test
    public void batteryLevelByVoltage() throws Exception {
        // Replaces the shared device with one started with --battery 50, which the power button
        // shows as level 2; the lowbattery command must then bring it to 0 within 3 s.
        device.stop();
        device = DroneStandIn.start("--protocol", "FEI_SHA", "--battery", "50");
        FeiShaActivity a = open();
        assertEquals(2, level(a, R.id.button_plane_power));
        device.command("lowbattery");
        waitUntil("empty", 3000, () -> level(a, R.id.button_plane_power) == 0);
    }

    @Test
    public void followStartsAgainAfterStop() {
        FeiShaActivity a = open();
        phoneAt(LAT, LNG, 5);
        tap(a, R.id.button_follow);
        awaitLine(device, "udp 0x25 follow");
        // The second tap stops following. After a first 600 ms, the count of follow lines must not
        // grow over the next 600 ms.
        tap(a, R.id.button_follow);
        assertEquals(R.drawable.icon_follow_normal, background(a, R.id.button_follow));
        runFor(600);
        int sent = lines(device, "0x25 follow").size();
        runFor(600);
        assertEquals(sent, lines(device, "0x25 follow").size());

        // A third tap must start a new follow and send fresh 0x25 lines, not leave following
        // stopped.
        tap(a, R.id.button_follow);
        assertEquals("follow icon after the third tap", R.drawable.icon_follow_press, background(a, R.id.button_follow));
        waitUntil("following again", 2000, () -> lines(device, "0x25 follow").size() > sent);
    }

    @Test
    public void returnHomeOnTheNextFlight() {
        FeiShaActivity a = open();
        tap(a, R.id.button_fly);
        tap(a, R.id.button_fly_back);
        awaitLine(device, "navigation return");
        // Return home lands the drone; the button must reset and the fly button must be enabled
        // again before the second flight.
        waitUntil("landed", 8000, () -> device.isLocked());
        assertEquals(R.drawable.icon_fly_back_normal, background(a, R.id.button_fly_back));

        waitUntil("fly enabled", 3000, () -> a.findViewById(R.id.button_fly).isEnabled());
        tap(a, R.id.button_fly);
        waitUntil("second take-off", 3000, () -> !device.isLocked());
        tap(a, R.id.button_fly_back);
        runFor(300);
        // Tapping return on the second flight must send a new return frame, two in total.
        assertEquals("return frames", 2, lines(device, "navigation return").size());
    }
}
