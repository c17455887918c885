package com.photoalbum.entity;

// Stand-in for the photo album library's settings (not served; written from its callers).

/**
 * How the album lists its files: columns for photos and for videos, and the date text colour.
 */
public class Setting {

    private static final Setting INSTANCE = new Setting();

    private int spanCountPhoto = 4;
    private int spanCountVideo = 4;
    private int dateColor = 0xFF000000;

    public static Setting getInstance() {
        return INSTANCE;
    }

    public Setting spanCountPhoto(int spanCount) {
        spanCountPhoto = spanCount;
        return this;
    }

    public Setting spanCountVideo(int spanCount) {
        spanCountVideo = spanCount;
        return this;
    }

    public Setting dateColor(int color) {
        dateColor = color;
        return this;
    }

    public int getSpanCountPhoto() {
        return spanCountPhoto;
    }

    public int getSpanCountVideo() {
        return spanCountVideo;
    }

    public int getDateColor() {
        return dateColor;
    }
}
