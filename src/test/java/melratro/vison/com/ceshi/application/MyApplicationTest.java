/*
 * Feeds MyApplication.onTcpReceiveData with byte arrays made of whole or altered packets, and
 * records each delivered packet as type:hex through the analysis listener. The first read decides
 * the protocol: BI_TE packets start with the bytes of "BT>", FEI_SHA packets with 0xA5. The
 * expected lists show which packets of a read still arrive when one is cut, padded, has a bad
 * length byte or has a bad tail.
 */
package melratro.vison.com.ceshi.application;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.mode.ProtocolEnum;

/** MyApplication.onTcpReceiveData: how one read is split into BI_TE and FEI_SHA packets. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private final List<String> got = new ArrayList<>();

    @Before
    public void listen() {
        // protocol is static, so it is reset before each test or the previous test's protocol
        // would carry over.
        MyApplication.protocol = ProtocolEnum.NONE;
        MyApplication.getInstance().setAnalysisListener((type, data) -> got.add(type + ":" + hex(data)));
    }

    @Test
    public void biTeReadWithSeveralPacketsDeliversEach() {
        read(bt(0x6F, 1), bt(0x2C, 1), bt(0x66, 0, 0, 0, 0, 0, 0, 0x21));
        assertEquals(ProtocolEnum.BI_TE, MyApplication.protocol);
        // Command 0x6F arrives as type 4013, 0x2C as 167 and 0x66 as 160; for 0x66 only the last
        // payload byte, 0x21, is delivered.
        assertEquals(Arrays.asList("4013:01", "167:01", "160:21"), got);
    }

    @Test
    public void biTeCutOrPaddedPacketIsDropped() {
        byte[] far = bt(0x2C, 1);
        // A whole packet followed by one missing its last byte delivers only the whole one. A
        // packet followed by one extra zero byte is dropped entirely.
        read(bt(0x6F, 1), Arrays.copyOf(far, far.length - 1));
        read(bt(0x6F, 2), new byte[]{0});
        assertEquals(Arrays.asList("4013:01"), got);
    }

    @Test
    public void feiShaReadWithSeveralPacketsDeliversEach() {
        // Command 0x1d arrives as 5000 and 0x28 as 5001, each with only its payload.
        read(fs(0x1d, 1, 2, 3), fs(0x28, 1), fs(0x28, 2), fs(0x28, 0));
        assertEquals(ProtocolEnum.FEI_SHA, MyApplication.protocol);
        assertEquals(Arrays.asList("5000:010203", "5001:01", "5001:02", "5001:00"), got);
    }

    @Test
    public void feiShaCutPacketOrBadLengthEndsRead() {
        byte[] status = fs(0x1d, 1, 2, 3, 4, 5);
        read(fs(0x28, 1), Arrays.copyOf(status, status.length - 1));
        byte[] zero = fs(0x28, 2);
        // A total length byte of 0 ends the read, so the good packet after it is lost too.
        zero[1] = 0;
        read(zero, fs(0x28, 3));
        byte[] tooLong = fs(0x28, 4);
        // A length byte of 8 on a 7-byte read runs past the data and delivers nothing.
        tooLong[1] = 8;
        read(tooLong);
        read(fs(0x28, 5), fs(0x28, 6), Arrays.copyOf(status, 6));
        assertEquals(Arrays.asList("5001:01", "5001:05", "5001:06"), got);
    }

    @Test
    public void feiShaBadTailSkipsOnlyThatPacket() {
        byte[] bad = fs(0x28, 1);
        // A tail other than 0x5A fails only this packet; the packet after it is still delivered.
        bad[bad.length - 1] = 0x55;
        read(bad, fs(0x28, 2));
        assertEquals(Arrays.asList("5001:02"), got);
    }

    private static void read(byte[]... packets) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            all.write(packet, 0, packet.length);
        }
        MyApplication.getInstance().onTcpReceiveData(all.toByteArray());
    }

    /** "BT>", count, command, payload, XOR from the count on. */
    private static byte[] bt(int command, int... payload) {
        // Adds six framing bytes: three header bytes, count, command and checksum. The checksum is
        // the XOR of count, command and payload, so bt(0x6F, 1) ends with 0x01^0x6F^0x01 = 0x6F.
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3E;
        f[3] = (byte) payload.length;
        f[4] = (byte) command;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
        }
        for (int i = 3; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    /** 0xA5, total length, command, payload length, payload, XOR from the command on, 0x5A. */
    public static byte[] fs(int command, int... payload) {
        // Public so other tests can build frames. For example, fs(0x28, 1) is A5 07 28 01 01 28
        // 5A, where 0x28 = 0x28^0x01^0x01.
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xA5;
        f[1] = (byte) f.length;
        f[2] = (byte) command;
        f[3] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = (byte) payload[i];
        }
        for (int i = 2; i < f.length - 2; i++) {
            f[f.length - 2] ^= f[i];
        }
        f[f.length - 1] = 0x5A;
        return f;
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff prints negative bytes as two hex digits, not as sign-extended
            // ones.
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }
}
