package com.valdelix.baselibrary.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;

// Stand-in for the base library's video renderer screen, a plain picture view instead of GL (not
// served; written from its callers).

/**
 * A screen whose root, mLayout, shows the device's latest camera picture behind the layout given
 * to setContentView. Every 100 ms while resumed it takes a new picture, if one came, reports it
 * (onCbData type 5 for the first one, onUpdateFrame for each while setOutputVideo(true)) and
 * hands it to FunctionHelper, which draws it with the current settings.
 */
public class BaseFilterActivity extends BaseActivity {

    protected FrameLayout mLayout;
    protected View contentView;

    private ImageView pictureView;
    private ImageView vrPictureView;
    private View mjHideView;
    private MultiTouchGestureDetector touchZoom;
    private boolean touchZoomEnabled;
    private boolean outputVideo;
    private boolean pictureArrived;
    private BaseApplication.Picture shownPicture;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showLatest = new Runnable() {
        @Override
        public void run() {
            BaseApplication.Picture picture = BaseApplication.latestPicture;
            if (picture != null && picture != shownPicture) {
                shownPicture = picture;
                if (!pictureArrived) {
                    pictureArrived = true;
                    onCbData(5, picture.yuv, picture.yuv.length);
                }
                if (outputVideo) {
                    onUpdateFrame(picture.yuv, picture.width, picture.height);
                }
                FunctionHelper.show(picture.yuv, picture.width, picture.height);
            }
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        LinearLayout pictures = new LinearLayout(this);
        pictureView = new ImageView(this);
        vrPictureView = new ImageView(this);
        pictures.addView(pictureView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        pictures.addView(vrPictureView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLayout.addView(pictures, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mLayout);
    }

    /**
     * Inflates the layout into mLayout, above the picture, as contentView.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FunctionHelper.attach(pictureView, vrPictureView, contentView, mjHideView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(showLatest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(showLatest);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchZoomEnabled && touchZoom != null) {
            touchZoom.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Pinches anywhere on the screen go to this listener while setTouchZoomScale(true).
     */
    protected void initTouchZoom(MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener listener) {
        touchZoom = new MultiTouchGestureDetector(listener);
    }

    protected void setTouchZoomScale(boolean enabled) {
        touchZoomEnabled = enabled;
    }

    /**
     * Names a view hidden, with contentView, while the split (VR) view is on.
     */
    protected void setMJHideView(View view) {
        mjHideView = view;
    }

    /**
     * Whether onUpdateFrame gets each picture.
     */
    protected void setOutputVideo(boolean output) {
        outputVideo = output;
    }

    /**
     * Asks the device to switch its camera lens.
     */
    protected void switchCamera() {
        ((BaseApplication) getApplication()).switchLens();
    }

    /**
     * Renderer events; type 5 when the first picture arrives (data is that picture).
     */
    public void onCbData(int type, byte[] data, int length) {
    }

    /**
     * Each picture (NV21) while setOutputVideo(true).
     */
    public void onUpdateFrame(byte[] yuv, int width, int height) {
    }
}
