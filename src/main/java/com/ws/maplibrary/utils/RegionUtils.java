package com.ws.maplibrary.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Picks the map: inside China or not, by position or by language.
 */
public class RegionUtils {

    /**
     * A plain bounding box around mainland China (it also takes in some border areas).
     */
    public static boolean isCh(Context context, double lat, double lng) {
        return lat >= 18.15 && lat <= 53.56 && lng >= 73.66 && lng <= 135.05;
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }
}
