package com.valdelix.baselibrary.utils;

import android.os.Build;

// Stand-in for the base library's device info helper (not served; written from its callers).

/**
 * Facts about the phone.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
