/*
 * Runs DataTransformUtils under Robolectric with every writeTCPCmd call captured. Each builder's
 * frames are then compared by lowercase hex and by how many times they were sent. The expected
 * checksums are the XOR of length, command and payload: for 42543c01640267 it is 01 ^ 64 ^ 02 =
 * 67. The static nibble and two-byte helpers are checked directly, without the capture.
 */
package melratro.vison.com.ceshi.utils;

import static org.junit.Assert.*;

import com.ws.maplibrary.model.LngLat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import melratro.vison.com.ceshi.application.MyApplication;

/** The BI_TE frames DataTransformUtils builds: header, length, command, little-endian payload, XOR. */
@RunWith(RobolectricTestRunner.class)
public class DataTransformUtilsTest {

    /**
     * A copy-on-write list, so the count sees frames added from another thread during the wait in
     * commandGoesOutFourTimes.
     */
    private final List<byte[]> tcp = new CopyOnWriteArrayList<>();
    private final DataTransformUtils utils = DataTransformUtils.getInstance();

    @Before
    public void captureTcp() {
        // Replaces the global application before each test, so every frame the utilities send
        // lands in this test's own list.
        MyApplication.instance = new MyApplication() {
            @Override
            public void writeTCPCmd(byte[] data) {
                tcp.add(data.clone());
            }
        };
    }

    @Test
    public void commandGoesOutFourTimes() throws InterruptedException {
        utils.commandData(1);
        utils.commandData(2);
        Thread.sleep(300);
        assertSent("42543c01640164", 4);
        assertSent("42543c01640267", 4);
    }

    @Test
    public void oneByteRequests() {
        utils.calibration(0xE1);
        utils.getSetParamData();
        DataTransformUtils.setAkeyfar();
        assertSent("42543c0165e185", 1);
        assertSent("42543c01700170", 1);
        assertSent("42543c012c012c", 1);
    }

    @Test
    public void orbitCarriesHeightRadiusAndSignedCoordinates() {
        utils.cycleData(300, 12, -33.5f, -70.25f);
        // The payload is a 01 byte, 300 as 2c 01, radius 0c, then latitude and longitude times
        // 10^7 as little-endian ints (-33.5 gives 40 4e 08 ec).
        assertSent("42543c0c69012c010c404e08ec80b320d66a", 1);
    }

    @Test
    public void routeHasLatitudeThenLongitudeThenHeightPerPoint() {
        utils.flyPointData(15, Arrays.asList(new LngLat(113.25, 22.5), new LngLat(-70.25, -33.5)));
        // Count 02, then 9 bytes per point. The second LngLat argument, 22.5, is written first (40
        // 3a 69 0d), then 113.25 (20 94 80 43), then height 0f. The length is 0x13 = 1 + 2 × 9.
        assertSent("42543c136a02403a690d209480430f404e08ec60b320d60fdd", 1);
    }

    @Test
    public void limitsAreThreeLittleEndianValues() {
        utils.setParam(400, 120, 10);
        assertSent("42543c0671900178000a0094", 1);
    }

    @Test
    public void nibblesAndTwoByteValues() {
        assertEquals(10, DataTransformUtils.getHigh4((byte) 0xA5));
        assertEquals(5, DataTransformUtils.getLow4((byte) 0xA5));
        assertArrayEquals(new byte[]{0x2C, 0x01}, DataTransformUtils.getByte(300));
        // Only the low 16 bits survive, low byte first: 300 gives 2c 01, 65536 gives 00 00, and -1
        // reads back as 65535.
        assertArrayEquals(new byte[]{0, 0}, DataTransformUtils.getByte(65536));
        assertEquals(65535, DataTransformUtils.getInt(DataTransformUtils.getByte(-1)));
    }

    /** The frame, in hex, was written this many times (screens of earlier tests may write others). */
    private void assertSent(String hex, int times) {
        assertEquals(hex, times, tcp.stream().filter(f -> {
            StringBuilder s = new StringBuilder();
            for (byte b : f) s.append(String.format("%02x", b & 0xff));
            return s.toString().equals(hex);
        }).count());
    }
}
