/*
 * Runs each FEI_SHA sender thread against Capture, which keeps every written frame. Each frame is
 * checked with assertFrame, and send rates are measured over 600 ms. The @Before installs a fresh
 * Capture, and the @After cancels and joins the thread stored in running. Each test must therefore
 * set running before starting its thread. Capture and assertFrame are public and static so screen
 * tests can reuse them.
 */
package melratro.vison.com.ceshi.thread;

import static org.junit.Assert.*;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import melratro.vison.com.ceshi.application.MyApplication;

/** The frames the FEI_SHA threads write: layout, length, checksum, tail and fields. */
@RunWith(RobolectricTestRunner.class)
public class FeiShaThreadsTest {

    /** Stands in place of the app's link and keeps every frame written to it. */
    public static class Capture extends MyApplication {
        /**
         * Copy-on-write lists, because sender threads add frames while the test thread reads them.
         */
        public final List<byte[]> udp = new CopyOnWriteArrayList<>();
        public final List<byte[]> tcp = new CopyOnWriteArrayList<>();

        public static Capture install() {
            Capture capture = new Capture();
            // Setting the static instance routes later link writes from the app code into this
            // object.
            MyApplication.instance = capture;
            return capture;
        }

        @Override
        public void writeUDPCmd(byte[] data) {
            // Keeping a copy preserves each frame as it was when written, even if the caller
            // changes its array later.
            udp.add(data.clone());
        }

        @Override
        public void writeTCPCmd(byte[] data) {
            tcp.add(data.clone());
        }

        /** The FEI_SHA frames with this command written over UDP (other screens may still write). */
        public List<byte[]> frames(int command) {
            // f[2] is a signed byte compared with an int, so this matches commands up to 0x7F,
            // which covers 0x22, 0x25 and 0x2F.
            return udp.stream().filter(f -> f[0] == (byte) 0xA5 && f[2] == command).collect(Collectors.toList());
        }

        /** The next such frame. */
        public byte[] next(int command) throws InterruptedException {
            // Polls every 10 ms, for up to about a second, until a frame arrives beyond those
            // already seen, then returns the latest one.
            int seen = frames(command).size();
            for (int i = 0; i < 100 && frames(command).size() <= seen; i++) {
                Thread.sleep(10);
            }
            List<byte[]> found = frames(command);
            assertTrue("no frame", found.size() > seen);
            return found.get(found.size() - 1);
        }
    }

    /** Checks header, total length byte, command, payload length, XOR of bytes 2..n-3 and tail. */
    public static ByteBuffer assertFrame(byte[] f, int length, int command, int payloadLength) {
        assertEquals(length, f.length);
        assertEquals((byte) 0xA5, f[0]);
        assertEquals(length, f[1] & 0xff);
        assertEquals(command, f[2]);
        assertEquals(payloadLength, f[3]);
        byte xor = 0;
        for (int i = 2; i < length - 2; i++) {
            xor ^= f[i];
        }
        assertEquals(xor, f[length - 2]);
        assertEquals(0x5A, f[length - 1]);
        // Little-endian, so getShort and getInt read the multi-byte fields in the byte order the
        // frames use.
        return ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
    }

    private Capture capture;
    private Thread running;

    @Before
    public void capture() {
        capture = Capture.install();
    }

    @After
    public void stopThread() throws InterruptedException {
        // Each thread type has its own cancel. The join waits up to a second so a thread from one
        // test has stopped writing before the next test's Capture is installed.
        if (running instanceof FSSendControlThread) ((FSSendControlThread) running).cancel();
        if (running instanceof FsFollowThread) ((FsFollowThread) running).cancel();
        if (running instanceof FsAroundThread) ((FsAroundThread) running).cancel();
        if (running != null) running.join(1000);
    }

    /** Frames per second with this command over the next 600 ms. */
    private int rate(int command) throws InterruptedException {
        long start = System.currentTimeMillis();
        int before = capture.frames(command).size();
        Thread.sleep(600);
        // New frames times 1000 divided by the elapsed milliseconds; for example, 15 frames in 600
        // ms gives 25 per second.
        return (int) ((capture.frames(command).size() - before) * 1000 / (System.currentTimeMillis() - start));
    }

    static MyRockerGroupView rocker(int x, int y) {
        // Builds a 200x200 rocker with value maximum 200 and holds a press at (x, y) on its rocker
        // view.
        MyRockerGroupView r = new MyRockerGroupView(RuntimeEnvironment.getApplication(), null);
        r.setValueMax(200);
        r.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        r.getRockerView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return r;
    }

    @Test
    public void controlFrame() throws Exception {
        FSSendControlThread thread = new FSSendControlThread(rocker(103, 40), rocker(30, 197));
        running = thread;
        thread.start();
        byte[] f = capture.next(0x2F);
        assertFrame(f, 11, 0x2F, 7);
        // With rockers pressed at (103, 40) and (30, 197), offsets 4 to 8 hold 60, 0, 97, -70, 0.
        assertArrayEquals(new byte[]{60, 0, 97, -70, 0}, Arrays.copyOfRange(f, 4, 9));

        // setSendFar makes the first and third values 100. One frame is skipped so that the
        // checked frame is surely built after the change.
        thread.setSendFar(true);
        capture.next(0x2F);
        f = capture.next(0x2F);
        assertFrame(f, 11, 0x2F, 7);
        assertArrayEquals(new byte[]{100, 0, 100, -70}, Arrays.copyOfRange(f, 4, 8));

        int rate = rate(0x2F);
        assertTrue("frames per second " + rate, rate >= 15 && rate <= 40);
    }

    @Test
    public void controlFrameOfRockersNotLaidOut() throws Exception {
        // A rocker that was never measured or laid out, paired with one pressed at its corner,
        // gives all-zero values.
        MyRockerGroupView idle = new MyRockerGroupView(RuntimeEnvironment.getApplication(), null);
        idle.setValueMax(200);
        FSSendControlThread thread = new FSSendControlThread(idle, rocker(0, 0));
        running = thread;
        thread.start();
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0}, Arrays.copyOfRange(assertFrame(capture.next(0x2F), 11, 0x2F, 7).array(), 4, 9));
    }

    @Test
    public void followFrame() throws Exception {
        // Latitude and longitude go out as degrees times 1e7 at offsets 4 and 8, and the speed of
        // 3.5 goes out as 350 at offset 16.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        fix.setSpeed(3.5f);
        fix.setAccuracy(10);
        FsFollowThread thread = new FsFollowThread();
        running = thread;
        thread.setLocation(fix);
        thread.start();
        ByteBuffer b = assertFrame(capture.next(0x25), 26, 0x25, 20);
        assertEquals(-338688000, b.getInt(4), 1);
        assertEquals(1512093000, b.getInt(8), 1);
        assertEquals(0f, b.getFloat(12), 0);
        assertEquals(350, b.getShort(16));
        assertEquals(0, b.getInt(18));
        assertEquals(8, b.get(22));
        assertEquals(4, b.get(23));

        Location poor = new Location(fix);
        // Accuracy 10 is accepted and 10.5 is not. The frame still goes out, but with zero
        // position and speed.
        poor.setAccuracy(10.5f);
        thread.setLocation(poor);
        b = assertFrame(capture.next(0x25), 26, 0x25, 20);
        assertEquals(0, b.getInt(4));
        assertEquals(0, b.getInt(8));
        assertEquals(0, b.getShort(16));
        assertEquals(8, b.get(22));
    }

    @Test
    public void orbitFrame() throws Exception {
        FsAroundThread thread = new FsAroundThread();
        running = thread;
        thread.setRadius(12);
        // The coordinates are passed as floats already multiplied by 1e7, so the ints are compared
        // with tolerances of 16 and 64 to allow for float rounding.
        thread.setData((short) 157, 225431000f, 1139510000f);
        thread.start();
        ByteBuffer b = assertFrame(capture.next(0x22), 30, 0x22, 24);
        // Orbit uses type byte 6 at offset 8. The heading-like 157 is at offset 12 and radius 12
        // at offset 26.
        assertArrayEquals(new byte[]{0, 1, 1, 0, 6, 0}, Arrays.copyOfRange(b.array(), 4, 10));
        assertEquals(20, b.getShort(10));
        assertEquals(157, b.getShort(12));
        assertEquals(225431000, b.getInt(18), 16);
        assertEquals(1139510000, b.getInt(22), 64);
        assertEquals(12, b.getShort(26));

        int rate = rate(0x22);
        assertTrue("frames per second " + rate, rate >= 10 && rate <= 25);
        // After cancel and join, no further 0x22 frame may appear within 150 ms.
        thread.cancel();
        thread.join(1000);
        int sent = capture.frames(0x22).size();
        Thread.sleep(150);
        assertEquals(sent, capture.frames(0x22).size());
    }
}
