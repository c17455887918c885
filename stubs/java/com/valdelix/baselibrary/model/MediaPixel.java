package com.valdelix.baselibrary.model;

// Stand-in for the base library's photo/video size choice (not served; written from its callers).

/**
 * Requested size of a photo or recording. The stand-in renderer keeps the device's picture size.
 */
public enum MediaPixel {
    P_4K,
    P_1080
}
