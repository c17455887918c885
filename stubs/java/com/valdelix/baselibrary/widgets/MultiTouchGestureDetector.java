package com.valdelix.baselibrary.widgets;

import android.view.MotionEvent;

// Stand-in for the base library's pinch detector (not served; written from its callers).

/**
 * Reports two-finger pinches: each move of two fingers gives the factor by which their distance
 * changed since the last report.
 */
public class MultiTouchGestureDetector {

    private final SimpleOnMultiTouchGestureListener listener;
    private float lastSpan;
    private float scale = 1f;

    public MultiTouchGestureDetector(SimpleOnMultiTouchGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            lastSpan = 0;
            return false;
        }
        float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && lastSpan > 0 && span > 0) {
            scale = span / lastSpan;
            listener.onScale(this);
        }
        lastSpan = action == MotionEvent.ACTION_POINTER_UP ? 0 : span;
        return true;
    }

    /**
     * Factor of the last pinch step: above 1 when the fingers moved apart.
     */
    public float getScale() {
        return scale;
    }

    public static class SimpleOnMultiTouchGestureListener {
        public void onScale(MultiTouchGestureDetector detector) {
        }
    }
}
