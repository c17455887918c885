package com.valdelix.baselibrary.egl.util;

// Stand-in for the base library's zoom kind (not served; written from its callers).

/**
 * Zoom around the picture's centre.
 */
public enum Zoom {
    CENTER_VARIABLE
}
