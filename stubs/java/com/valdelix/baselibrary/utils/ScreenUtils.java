package com.valdelix.baselibrary.utils;

import android.content.Context;

// Stand-in for the base library's screen size helper (not served; written from its callers).

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
