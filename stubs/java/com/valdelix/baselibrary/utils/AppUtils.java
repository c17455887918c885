package com.valdelix.baselibrary.utils;

import java.util.Locale;

// Stand-in for the base library's app helpers (not served; written from its callers).

/**
 * Build and locale checks.
 */
public class AppUtils {

    /**
     * There is no build type in this build, so logging stays on.
     */
    public static boolean isDebug() {
        return true;
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
