/*
 * Keeps one shared instance over the private preferences file maplibrary; its booleans read as
 * false until they are set.
 */
package com.ws.maplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the app's simple switches.
 */
public class SharePreferenceHelp {
    private static final String NAME = "maplibrary";
    private static SharePreferenceHelp instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharePreferenceHelp(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new application (each Robolectric test has its own) gets a new instance.
     */
    public static synchronized SharePreferenceHelp getInstance(Context context) {
        // The cached instance is keyed on the application context, never an activity, so a
        // finished activity is not held in the static and a fresh application replaces the old
        // instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SharePreferenceHelp(app);
        }
        return instance;
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
