/*
 * Calls DataUtils.BiteGps and DataUtils.feiSha directly with hand-built frames and records each
 * listener call as type:hex. In the BI_TE frames from frame(), every byte from index 5 on equals
 * its own index, so the expected hex shows which offsets each type reads. One command can reach
 * the listener several times under different types.
 */
package melratro.vison.com.ceshi.manager;

import static org.junit.Assert.assertEquals;

import com.valdelix.baselibrary.listeners.AnalysisListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DataUtils: which type code and which frame bytes each command reaches the listener with. */
public class DataUtilsTest {

    private final List<String> got = new ArrayList<>();
    private final AnalysisListener listener = (type, data) -> {
        StringBuilder s = new StringBuilder(type + ":");
        for (byte b : data) {
            s.append(String.format("%02x", b & 0xff));
        }
        got.add(s.toString());
    };

    @Test
    public void biTeCommandsGoToTheirTypesWithTheirBytes() {
        // 0x99 adds nothing to the list.
        for (int command : new int[]{0x66, 0x67, 0x68, 0x69, 0x6A, 0x6C, 0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x28, 0x2C, 0x99}) {
            DataUtils.BiteGps(listener, frame(command, 25));
        }
        // 0x67 alone gives seven types read from consecutive offsets. 0x28 gives two: 165 from
        // bytes 7, 9, 14 and 6 in that order, and 166 from byte 8.
        assertEquals(Arrays.asList("160:0b",
                "161:0506", "218:0708", "162:090a", "217:0b0c", "212:0d0e", "214:0f10111213141516", "215:17",
                "194:05", "4012:05", "4003:05", "209:05", "164:050607", "163:05", "4013:05",
                "4014:05060708090a", "4025:05", "165:07090e06", "166:08", "167:05"), got);
    }

    @Test
    public void biTeFramesTooShortForTheirCommandAreSkipped() {
        // Each pair is a command and the shortest frame size it is handled at. One byte less is
        // skipped, and so is a null listener or a null frame.
        int[][] shortest = {{0x66, 12}, {0x67, 24}, {0x70, 11}, {0x6D, 8}, {0x28, 15}, {0x6F, 6}};
        for (int[] c : shortest) {
            DataUtils.BiteGps(listener, frame(c[0], c[1] - 1));
            DataUtils.BiteGps(null, frame(c[0], c[1]));
        }
        DataUtils.BiteGps(listener, null);
        assertEquals(new ArrayList<String>(), got);
        for (int[] c : shortest) {
            DataUtils.BiteGps(listener, frame(c[0], c[1]));
        }
        // At their minimum sizes the six commands give 13 entries: 1 for 0x66, 7 for 0x67, 1 for
        // 0x70, 1 for 0x6D, 2 for 0x28 and 1 for 0x6F.
        assertEquals(13, got.size());
    }

    @Test
    public void feiShaPassesPayloadOfStatusAndCameraFrames() {
        // Command 0x1d gives 5000 and 0x28 gives 5001, both with payload 010203. Command 0x2F, a
        // 5-byte cut copy, a null listener and a null frame all give nothing.
        byte[] status = {(byte) 0xA5, 9, 0x1d, 3, 1, 2, 3, 0x1f, 0x5A};
        DataUtils.feiSha(listener, status);
        status[2] = 0x28;
        DataUtils.feiSha(listener, status);
        status[2] = 0x2F;
        DataUtils.feiSha(listener, status);
        DataUtils.feiSha(listener, Arrays.copyOf(status, 5));
        DataUtils.feiSha(null, status);
        DataUtils.feiSha(listener, null);
        assertEquals(Arrays.asList("5000:010203", "5001:010203"), got);
    }

    /** A "BT>" frame of the given size whose bytes from index 5 on hold their own index. */
    private static byte[] frame(int command, int size) {
        byte[] f = new byte[size];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3E;
        // The count byte is the size minus the six framing bytes.
        f[3] = (byte) (size - 6);
        f[4] = (byte) command;
        for (int i = 5; i < size; i++) {
            f[i] = (byte) i;
        }
        return f;
    }
}
