package com.fh.lib;

import com.valdelix.baselibrary.model.ScreenScaleType;

// Stand-in for the video library's shared play settings (not served; written from its callers).

/**
 * Settings shared by the app and the renderer stand-in.
 */
public class PlayInfo {
    /**
     * Crop ratio the picture is shown with.
     */
    public static ScreenScaleType screenScaleType = ScreenScaleType.FULL;
    /**
     * Decoder choice (1 hardware, 0 software); the stand-in renderer does not decode.
     */
    public static int decodeType;
    /**
     * The device's firmware version, null until the device has reported it.
     */
    public static String firmwareVer;
}
