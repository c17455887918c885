package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

// Stand-in for the base library's image button (not served; written from its callers).

/**
 * An image button. Its content description is written over the image as the button's word, since
 * the placeholder images carry none.
 */
public class CustomButton extends AppCompatImageButton {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        wordPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // Long words are narrowed to fit the button.
            wordPaint.setTextScaleX(1f);
            float width = wordPaint.measureText(word.toString());
            wordPaint.setTextScaleX(width > getWidth() * 0.9f ? getWidth() * 0.9f / width : 1f);
            float y = getHeight() / 2f - (wordPaint.descent() + wordPaint.ascent()) / 2;
            canvas.drawText(word.toString(), getWidth() / 2f, y, wordPaint);
        }
    }
}
