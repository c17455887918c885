package com.valdelix.baselibrary.egl.filter.type;

// Stand-in for the base library's picture filter names (not served; written from its callers).

/**
 * Colour filters the renderer can apply; NONE and SOURCE show the picture unchanged.
 */
public enum FilterType {
    NONE, SOURCE, SUNSET, COOL, EVERGREEN, FAIRYTALE, ROMANCE, ANTIQUE, NOSTALGIA, CALM, LATTE, SKETCH
}
