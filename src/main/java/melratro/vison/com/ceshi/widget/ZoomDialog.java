/*
 * Vertical strip with a zoom-out button above a zoom-in button. Both are built in code and report
 * clicks to an OnZoomListener. show and dismiss animate the strip's horizontal scale over 100 ms.
 * The strip becomes visible when the show animation starts and invisible when the dismiss
 * animation ends or is cancelled. Each method returns early if the strip is already in the
 * requested state.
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

/**
 * 画面放大和缩小
 */
public class ZoomDialog extends LinearLayout {

    /**
     * 属性动画时长
     */
    private long mDuration = 100;

    /**
     * Stores the height from the latest layout pass.
     */
    private int mHeight;

    private OnZoomListener onZoomListener;

    public ZoomDialog(Context context) {
        this(context, null);
    }

    public ZoomDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ZoomDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }


    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Both buttons share this params object: each is 40 dp tall and full width, with 10 dp of
        // space below it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(40));
        layoutParams.bottomMargin = dp2px(10);

        ImageView iv_zoom_in = new ImageView(getContext());
        iv_zoom_in.setLayoutParams(layoutParams);
        iv_zoom_in.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_zoom_in.setBackgroundResource(R.drawable.ic_zoom_in);

        ImageView iv_zoom_out = new ImageView(getContext());
        iv_zoom_out.setLayoutParams(layoutParams);
        iv_zoom_out.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv_zoom_out.setBackgroundResource(R.drawable.ic_zoom_out);

        // Views stack in the order they are added, so zoom-out sits above zoom-in.
        addView(iv_zoom_out);
        addView(iv_zoom_in);

        iv_zoom_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onZoomListener == null) {
                    // Clicks are ignored until a listener is set.
                    return;
                }
                onZoomListener.onZoomIn();
            }
        });
        iv_zoom_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onZoomListener == null) {
                    return;
                }
                onZoomListener.onZoomOut();
            }
        });
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel. For example, at density 2.75, 10 dp gives 27.5 + 0.5 =
        // 28.0, which becomes 28 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called during layout when the size of this view has changed. If
     * you were just added to the view hierarchy, you're called with the old
     * values of 0.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    /**
     * 显示控制器
     */
    public void show() {

        // A strip that is already visible is not animated again. Only INVISIBLE or GONE go on to
        // the scale-in.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        animator.setDuration(mDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on when the animation starts, so the view appears from
                // scale 0 rather than flashing at full size.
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

    /**
     * 隐藏控制器
     */
    public void dismiss() {

        // Both hidden states count as already dismissed, so nothing is animated.
        if (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) {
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
                // The strip is set to INVISIBLE rather than GONE, so it keeps its space in the
                // parent layout.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation also hides the strip, so the view is never left
                // half-scaled and still visible.
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public interface OnZoomListener {
        void onZoomIn();

        void onZoomOut();
    }


}
