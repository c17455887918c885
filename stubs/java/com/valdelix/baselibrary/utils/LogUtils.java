package com.valdelix.baselibrary.utils;

import android.util.Log;

// Stand-in for the base library's log helper (not served; written from its callers).

/**
 * Logs its arguments joined by spaces, while logging is switched on.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(Object... args) {
        if (showLog) Log.i(TAG, join(args));
    }

    public static void d(Object... args) {
        if (showLog) Log.d(TAG, join(args));
    }

    public static void e(Object... args) {
        if (showLog) Log.e(TAG, join(args));
    }

    public static void print(Object... args) {
        i(args);
    }

    private static String join(Object... args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            if (text.length() > 0) text.append(' ');
            text.append(arg);
        }
        return text.toString();
    }
}
