/*
 * An image button whose icon follows a capture mode and a recording state. switchMode() stores the
 * mode and sets the idle icon. setRecordState() first tears down any earlier overlay, then picks
 * the icon for the current mode. In time-lapse mode it also starts an endless ValueAnimator whose
 * value rotates a bitmap drawn centred over the button in onDraw.
 */
package melratro.vison.com.ceshi.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.valdelix.baselibrary.utils.BitmapUtils;

import melratro.vison.com.ceshi.R;

public class CameraButton extends AppCompatImageButton {

    public enum Mode {
        PHOTO,
        VIDEO,
        TIME_LAPSE_PHOTOGRAPHY
    }

    /**
     * Time-Lapse Photography
     */
    private ValueAnimator animator;
    /**
     * Overlay bitmap decoded only while a time-lapse recording runs. It is recycled and cleared on
     * the next setRecordState call, and onDraw draws it only when it is non-null.
     */
    private Bitmap tlpAnimatorBitmap;
    /**
     * Latest animated value, from 0 to 360, read by onDraw.
     */
    private int tlpRotation;


    private Mode mode = Mode.PHOTO;

    public CameraButton(Context context) {
        super(context);
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tlpAnimatorBitmap != null) {
            // Centres the overlay. For a 200 px wide button and an 80 px bitmap, left is 100 - 40
            // = 60.
            float left = getWidth() / 2f - tlpAnimatorBitmap.getWidth() / 2f;
            float top = getHeight() / 2f - tlpAnimatorBitmap.getHeight() / 2f;
            BitmapUtils.drawRotateBitmap(canvas, null, tlpAnimatorBitmap, tlpRotation, left, top);
        }
    }

    /**
     * Changes only the icon. A running time-lapse overlay keeps turning until setRecordState is
     * called.
     */
    public void switchMode(Mode mode) {
        this.mode = mode;
        switch (mode) {
            case PHOTO:
                setImageResource(R.drawable.ic_camera_photo);
                break;
            case VIDEO:
                setImageResource(R.drawable.ic_camera_video_off);
                break;
            case TIME_LAPSE_PHOTOGRAPHY:
                setImageResource(R.drawable.ic_camera_video_off);
                break;
        }
    }

    public void setRecordState(boolean isStarting) {
        // The old animator is cancelled before its bitmap is recycled, so no further update
        // redraws with a recycled bitmap.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (tlpAnimatorBitmap != null) {
            tlpAnimatorBitmap.recycle();
            tlpAnimatorBitmap = null;
        }
        // PHOTO has no case, so in photo mode this call only clears any overlay.
        switch (mode) {
            case VIDEO:
                if (isStarting) {
                    setImageResource(R.drawable.ic_camera_video_on);
                } else {
                    setImageResource(R.drawable.ic_camera_video_off);
                }
                break;
            case TIME_LAPSE_PHOTOGRAPHY:
                if (isStarting) {
                    setImageResource(R.drawable.ic_camera_video_on);
                    tlpAnimatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera_time_lapse_photography_animator);
                    // One full turn of 0 to 360 every 5000 ms, repeated until the next
                    // setRecordState cancels it. Each step stores the value and invalidates to
                    // trigger onDraw.
                    animator = ValueAnimator.ofInt(0, 360);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            tlpRotation = (int) animation.getAnimatedValue();
                            CameraButton.this.invalidate();
                        }
                    });
                    animator.setDuration(5000);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                } else {
                    setImageResource(R.drawable.ic_camera_video_off);
                }
                break;
        }
    }

    public Mode getMode() {
        return mode;
    }
}
