package com.valdelix.baselibrary.model;

// Stand-in for the base library's crop ratio type (not served; written from its callers).

/**
 * How the picture is cropped on screen: the whole picture, or its centre cut to 16:9, 4:3 or 1:1.
 */
public enum ScreenScaleType {
    FULL(0),
    CUT_9_TO_16(1),
    CUT_3_TO_4(2),
    CUT_1_TO_1(3);

    private final int value;

    ScreenScaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type stored as {@code value}; FULL for an unknown value.
     */
    public static ScreenScaleType valueOf(int value) {
        for (ScreenScaleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return FULL;
    }
}
