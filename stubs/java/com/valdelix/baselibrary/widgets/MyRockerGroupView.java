package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for the base library's joystick widget (not served; written from its callers).

/**
 * A joystick: a square rocker view centred in this group. Its values run from 0 to the maximum
 * (left/top to right/bottom), follow a finger on the rocker and go back to the centre (max / 2)
 * on release. With setCanTouch(true) a finger on the group beside the rocker moves it as well.
 */
public class MyRockerGroupView extends FrameLayout {

    private final View rockerView;
    private volatile int valueMax = 100;
    private volatile int valueX = 50;
    private volatile int valueY = 50;
    private boolean canTouch = true;

    public MyRockerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rockerView = new RockerView(context);
        addView(rockerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public View getRockerView() {
        return rockerView;
    }

    /**
     * Sets the largest value and puts the stick back at the centre.
     */
    public void setValueMax(int max) {
        valueMax = max;
        valueX = max / 2;
        valueY = max / 2;
        rockerView.invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public int getValueX() {
        return valueX;
    }

    public int getValueY() {
        return valueY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch && follow(event, event.getX() - rockerView.getLeft(), event.getY() - rockerView.getTop());
    }

    /**
     * Moves the stick to (x, y) in the rocker's coordinates, or back to the centre when the finger
     * is lifted.
     */
    private boolean follow(MotionEvent event, float x, float y) {
        int action = event.getActionMasked();
        int max = valueMax;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            valueX = max / 2;
            valueY = max / 2;
        } else if (rockerView.getWidth() > 0 && rockerView.getHeight() > 0) {
            valueX = Math.max(0, Math.min(max, Math.round(x * max / rockerView.getWidth())));
            valueY = Math.max(0, Math.min(max, Math.round(y * max / rockerView.getHeight())));
        }
        rockerView.invalidate();
        return true;
    }

    private class RockerView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RockerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            setMeasuredDimension(side, side);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return follow(event, event.getX(), event.getY());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float side = getWidth();
            paint.setColor(0x55FFFFFF);
            canvas.drawCircle(side / 2, side / 2, side / 2, paint);
            paint.setColor(0xDDFFFFFF);
            canvas.drawCircle(side * valueX / valueMax, side * valueY / valueMax, side / 6, paint);
        }
    }
}
