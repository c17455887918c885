package com.valdelix.baselibrary.utils;

// Stand-in for the base library's value helpers (not served; written from its callers).

/**
 * Hex conversion and text checks.
 */
public class ObjectUtils {

    /**
     * Lower-case hex, two digits per byte: {0x42, 0x54} gives "4254".
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * The bytes written as hex (either case), two digits per byte.
     */
    public static byte[] hexStringToByte(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text is a whole number that fits an int.
     */
    public static boolean isInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
