/*
 * byte2Short reads the first byte as the high one and byteToShort reads the second; a low byte of
 * 0x80 must add 128 rather than sign-extend.
 */
package melratro.vison.com.ceshi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ConvertUtils: two bytes read big-endian and little-endian as a signed short. */
public class ConvertUtilsTest {

    @Test
    public void bytePairsReadInTheirOrderWithoutSignLeaking() {
        assertEquals(258, ConvertUtils.byte2Short(new byte[]{1, 2}));
        assertEquals(258, ConvertUtils.byteToShort(new byte[]{2, 1}));
        assertEquals(128, ConvertUtils.byte2Short(new byte[]{0, (byte) 0x80}));
        assertEquals(128, ConvertUtils.byteToShort(new byte[]{(byte) 0x80, 0}));
        // FF FE read high-first is 0xFFFE, which is -2 as a short. Read low-first it is 0xFEFF,
        // and 65279 − 65536 = -257.
        assertEquals(-2, ConvertUtils.byte2Short(new byte[]{(byte) 0xFF, (byte) 0xFE}));
        assertEquals(-257, ConvertUtils.byteToShort(new byte[]{(byte) 0xFF, (byte) 0xFE}));
    }
}
