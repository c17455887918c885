/*
 * Checks AppConfig's static helpers against Robolectric's application context. It covers hex
 * conversion in both directions, typed preferences whose default decides how a stored value is
 * read back, and objects saved and read through hex text.
 */
package melratro.vison.com.ceshi.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** AppConfig: hex text, typed preferences and objects stored as hex. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hexTextRoundTripsAndRejectsBadText() {
        byte[] bytes = {0x0A, (byte) 0xA7, -1, 0};
        // Output uses upper case with two digits per byte, so -1 becomes FF; input is trimmed and
        // accepted in either case.
        assertEquals("0AA7FF00", AppConfig.bytesToHexString(bytes));
        assertArrayEquals(bytes, AppConfig.hexStringToBytes(" 0aa7Ff00 "));
        assertEquals("", AppConfig.bytesToHexString(new byte[0]));
        assertNull(AppConfig.bytesToHexString(null));
        // An odd number of digits or a non-hex digit returns null.
        assertNull(AppConfig.hexStringToBytes("0AA"));
        assertNull(AppConfig.hexStringToBytes("0G"));
    }

    @Test
    public void valuesComeBackAsTheTypeOfTheirDefault() {
        AppConfig.put(context, "s", "text");
        AppConfig.put(context, "i", 7);
        AppConfig.put(context, "b", true);
        AppConfig.put(context, "f", 1.5f);
        AppConfig.put(context, "l", 1L << 40);
        AppConfig.put(context, "d", 2.5d);
        // A double is kept as text. With a String default it reads back as "2.5", and with a
        // double default it reads back as null; a missing key returns its default.
        assertEquals(Arrays.asList("text", 7, true, 1.5f, 1L << 40, "2.5", 3),
                Arrays.asList(AppConfig.get(context, "s", ""), AppConfig.get(context, "i", 0),
                        AppConfig.get(context, "b", false), AppConfig.get(context, "f", 0f),
                        AppConfig.get(context, "l", 0L), AppConfig.get(context, "d", ""),
                        AppConfig.get(context, "missing", 3)));
        assertNull(AppConfig.get(context, "d", 0d));
    }

    @Test
    public void objectsRoundTripThroughHexText() {
        ArrayList<String> route = new ArrayList<>(Arrays.asList("a", "b"));
        AppConfig.saveObject(context, "route", route);
        // Saving a plain Object, which is not Serializable, leaves the earlier list stored under
        // the key.
        AppConfig.saveObject(context, "route", new Object());
        assertEquals(route, AppConfig.readObject(context, "route"));
        assertNull(AppConfig.readObject(context, "none"));
    }
}
