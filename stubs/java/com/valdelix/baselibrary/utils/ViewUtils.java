package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.view.View;

// Stand-in for the base library's view helpers (not served; written from its callers).

/**
 * Size conversion and enabled/visible helpers for views.
 */
public class ViewUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Enables the view, or disables it and dims it to 0.3 alpha.
     */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.3f);
    }

    public static void setEnabledByAlpha(boolean enabled, View... views) {
        for (View view : views) {
            setEnabledByAlpha(view, enabled);
        }
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
