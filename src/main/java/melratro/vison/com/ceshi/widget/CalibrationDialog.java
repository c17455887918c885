/*
 * A horizontal strip of two tappable icons, level on the left and compass on the right, that
 * forwards taps to an OnCalibrationListener. show() and dismiss() animate horizontal scale over
 * mDuration milliseconds. The visibility flag is used both to skip a repeated call and to mark the
 * end state: show() sets VISIBLE as its animation starts, and dismiss() sets INVISIBLE once its
 * animation ends or is cancelled. The listener may be set at any time; taps made while it is null
 * are ignored.
 */
package melratro.vison.com.ceshi.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import melratro.vison.com.ceshi.R;

public class CalibrationDialog extends LinearLayout {

    /**
     * Length in milliseconds of both the show and the dismiss scale animation.
     */
    private long mDuration = 100;
    private OnCalibrationListener onCalibrationListener;
    private int mHeight;

    public CalibrationDialog(Context context) {
        this(context, null);
    }

    public CalibrationDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalibrationDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // One LayoutParams object is shared by both icons (equal shares of the width, 38 dp high,
        // 10 dp right margin), so a change to it affects both.
        LayoutParams params = new LayoutParams(0, dp2px(38), 1);
        params.rightMargin = dp2px(10);
        ImageView compass = new ImageView(getContext());
        compass.setLayoutParams(params);
        compass.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        compass.setBackgroundResource(R.drawable.icon_calibration_compass);

        ImageView level = new ImageView(getContext());
        level.setLayoutParams(params);
        level.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        level.setBackgroundResource(R.drawable.icon_calibration_level);

        // Order of addView sets on-screen order: level is added first, so it sits to the left of
        // compass.
        addView(level);
        addView(compass);
        compass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is registered are dropped.
                if (onCalibrationListener == null) return;
                onCalibrationListener.onCompass();
            }
        });
        level.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCalibrationListener == null) return;
                // The level icon reports through onGeomagnetic, not through a level-named
                // callback.
                onCalibrationListener.onGeomagnetic();
            }
        });
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. For example, at density 1.75, 10 dp gives
     * 17.5 + 0.5 = 18.0, which truncates to 18.
     */
    private int dp2px(float dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the most recent laid-out height in pixels.
        mHeight = h;
    }

    public void show() {
        // Already shown, so starting another grow animation is skipped.
        if (getVisibility() == VISIBLE) {
            return;
        }
        // scaleX runs from 0 to full width around the view's pivot, which defaults to its centre,
        // so the strip opens outward from the middle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        animator.setDuration(mDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility switches when the animation starts rather than when it ends, so the
                // growth itself is seen on screen.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void dismiss() {
        // An already hidden strip is left as is. A dismiss made during a running dismiss still
        // sees VISIBLE and starts another shrink.
        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleX", 1, 0);
        animator.setDuration(mDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the strip's layout space. The strip stays at scaleX 0 until the
                // next show() grows it again.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled shrink still ends hidden, so the strip is never left half-scaled and
                // visible.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void setOnCalibrationListener(OnCalibrationListener onCalibrationListener) {
        this.onCalibrationListener = onCalibrationListener;
    }

    public interface OnCalibrationListener {
        void onCompass();

        void onGeomagnetic();
    }
}
