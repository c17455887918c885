package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the base library's preferences helper (not served; written from its callers).

/**
 * Int values kept in the app's shared preferences.
 */
public class SPUtils {

    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
