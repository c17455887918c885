package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

// Stand-in for the base library's slide-to-unlock widget (not served; written from its callers).

/**
 * A track with a text and a thumb at its left. Dragging the thumb to the right end calls
 * onSuccess; letting go anywhere puts the thumb back at the start.
 */
public class SlideUnLockView extends FrameLayout {

    private final TextView textView;
    private final View thumb;
    private OnUnLockListener onUnLockListener;
    private float downX;

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x33FFFFFF);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumb = new View(context);
        thumb.setBackgroundColor(Color.WHITE);
        int side = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(thumb, new LayoutParams(side, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setOnUnLockListener(OnUnLockListener onUnLockListener) {
        this.onUnLockListener = onUnLockListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float end = getWidth() - thumb.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return downX < thumb.getRight();
            case MotionEvent.ACTION_MOVE:
                thumb.setTranslationX(Math.max(0, Math.min(end, event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
                boolean atEnd = end > 0 && thumb.getTranslationX() >= end;
                thumb.setTranslationX(0);
                if (atEnd && onUnLockListener != null) {
                    onUnLockListener.onSuccess();
                }
                return true;
            default:
                thumb.setTranslationX(0);
                return true;
        }
    }

    public interface OnUnLockListener {
        void onSuccess();
    }
}
