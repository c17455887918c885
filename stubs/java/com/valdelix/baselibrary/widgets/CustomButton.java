package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

// Stand-in for the base library's image button (not served; written from its callers).

/**
 * An image button.
 */
public class CustomButton extends AppCompatImageButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
