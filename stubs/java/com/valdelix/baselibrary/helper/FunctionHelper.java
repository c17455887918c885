package com.valdelix.baselibrary.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.ScreenScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Stand-in for the base library's renderer functions, drawing into plain image views instead of
// GL (not served; written from its callers).

/**
 * Draws the camera picture into the open BaseFilterActivity's views with the current settings
 * (zoom, colour filter, crop ratio PlayInfo.screenScaleType, mirror, split view), saves it as a
 * JPEG photo, and records the pictures shown into a file in SAVE_PATH (the raw NV21 pictures one
 * after another, named .mp4; a time-lapse keeps one picture in `speed`). Call on the main thread.
 */
public class FunctionHelper {

    private static ImageView pictureView;
    private static ImageView vrPictureView;
    private static View[] hiddenInVR = new View[0];
    private static byte[] frame;
    private static int frameWidth;
    private static int frameHeight;
    private static Bitmap shownBitmap;
    private static float zoom = 1f;
    private static ColorMatrixColorFilter filter;
    private static boolean mirrored;
    private static boolean vrMode;
    private static OnSwitchVRModeListener vrListener;
    private static OutputStream recording;
    private static int keepEvery = 1;
    private static int frameCount;

    /**
     * Called by BaseFilterActivity once its content is set: draws into these views from now on,
     * with zoom, filter, mirror and split view reset. In split view the other views are hidden
     * and a tap on the picture leaves it.
     */
    public static void attach(ImageView picture, ImageView vrPicture, View... hideInVR) {
        pictureView = picture;
        vrPictureView = vrPicture;
        hiddenInVR = hideInVR;
        zoom = 1f;
        filter = null;
        mirrored = false;
        vrMode = false;
        vrListener = null;
        View.OnClickListener leaveVR = view -> {
            if (vrMode) {
                switchVRMode(vrListener);
            }
        };
        picture.setOnClickListener(leaveVR);
        vrPicture.setOnClickListener(leaveVR);
        refresh();
    }

    /**
     * Called by BaseFilterActivity with each new picture (NV21) it shows.
     */
    public static void show(byte[] yuv, int width, int height) {
        frame = yuv;
        frameWidth = width;
        frameHeight = height;
        if (recording != null && frameCount++ % keepEvery == 0) {
            try {
                recording.write(yuv);
            } catch (IOException ignored) {
            }
        }
        refresh();
    }

    /**
     * Saves the picture shown as a JPEG in SAVE_PATH; nothing happens before the first picture.
     */
    public static void photograph(Context context, MediaPixel pixel, OnPhotographListener listener) {
        File file = newFile(".jpg");
        if (shownBitmap == null || file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            shownBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        listener.onSuccess();
    }

    public static void recordByGL(Context context, boolean start, boolean audio, MediaPixel pixel, OnRecordListener listener) {
        record(start, 1, listener);
    }

    public static void timeLapsePhotography(boolean start, MediaPixel pixel, int speed, OnRecordListener listener) {
        record(start, speed, listener);
    }

    /**
     * Records like recordByGL; the track itself is played by the caller.
     */
    public static void recordMusic(boolean start, String path, MediaPixel pixel, OnRecordListener listener) {
        record(start, 1, listener);
    }

    public static void setZoomScale(Zoom type, float scale) {
        zoom = scale;
        refresh();
    }

    public static void setFilterType(FilterType type) {
        float saturation = 1f, red = 1f, green = 1f, blue = 1f;
        switch (type) {
            case SUNSET: red = 1.2f; blue = 0.8f; break;
            case COOL: red = 0.8f; blue = 1.2f; break;
            case EVERGREEN: green = 1.2f; break;
            case FAIRYTALE: red = 1.1f; blue = 1.1f; break;
            case ROMANCE: red = 1.2f; green = 0.9f; break;
            case ANTIQUE: saturation = 0.3f; red = 1.1f; blue = 0.8f; break;
            case NOSTALGIA: saturation = 0.5f; red = 1.1f; break;
            case CALM: saturation = 0.6f; blue = 1.1f; break;
            case LATTE: saturation = 0.7f; red = 1.1f; blue = 0.9f; break;
            case SKETCH: saturation = 0f; break;
            default:
                filter = null;
                refresh();
                return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(red, green, blue, 1f);
        matrix.postConcat(tint);
        filter = new ColorMatrixColorFilter(matrix);
        refresh();
    }

    public static void setScreenScale(ScreenScaleType type) {
        PlayInfo.screenScaleType = type;
        refresh();
    }

    /**
     * Mirrors the picture left to right, or back; then runs onSwitched if given.
     */
    public static void switchRev(Runnable onSwitched) {
        mirrored = !mirrored;
        refresh();
        if (onSwitched != null) {
            onSwitched.run();
        }
    }

    /**
     * Turns the split view (the picture twice, side by side) on or off.
     */
    public static void switchVRMode(OnSwitchVRModeListener listener) {
        vrMode = !vrMode;
        vrListener = listener;
        for (View view : hiddenInVR) {
            if (view != null) {
                view.setVisibility(vrMode ? View.GONE : View.VISIBLE);
            }
        }
        refresh();
        if (listener != null) {
            if (vrMode) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    private static void record(boolean start, int every, OnRecordListener listener) {
        if (start && recording == null) {
            File file = newFile(".mp4");
            if (file == null) {
                return;
            }
            try {
                recording = new FileOutputStream(file);
            } catch (IOException e) {
                return;
            }
            keepEvery = Math.max(1, every);
            frameCount = 0;
            listener.onStart();
        } else if (!start && recording != null) {
            try {
                recording.close();
            } catch (IOException ignored) {
            }
            recording = null;
            listener.onStop();
        }
    }

    /**
     * A new file in SAVE_PATH named by the time, or null while SAVE_PATH is not set.
     */
    private static File newFile(String suffix) {
        if (BaseApplication.SAVE_PATH == null) {
            return null;
        }
        File folder = new File(BaseApplication.SAVE_PATH);
        folder.mkdirs();
        return new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix);
    }

    private static void refresh() {
        if (pictureView == null) {
            return;
        }
        if (frame != null) {
            shownBitmap = toBitmap(frame, frameWidth, frameHeight, PlayInfo.screenScaleType);
        }
        for (ImageView view : new ImageView[]{pictureView, vrPictureView}) {
            view.setImageBitmap(shownBitmap);
            view.setScaleType(PlayInfo.screenScaleType == ScreenScaleType.FULL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            view.setColorFilter(filter);
            view.setScaleX(mirrored ? -zoom : zoom);
            view.setScaleY(zoom);
        }
        vrPictureView.setVisibility(vrMode ? View.VISIBLE : View.GONE);
    }

    /**
     * The centre of the NV21 picture cut to the crop ratio, as RGB (BT.601 full range).
     */
    private static Bitmap toBitmap(byte[] yuv, int width, int height, ScreenScaleType type) {
        float ratio = type == ScreenScaleType.CUT_9_TO_16 ? 16f / 9 : type == ScreenScaleType.CUT_3_TO_4 ? 4f / 3
                : type == ScreenScaleType.CUT_1_TO_1 ? 1f : (float) width / height;
        int w = Math.min(width, Math.round(height * ratio));
        int h = Math.min(height, Math.round(w / ratio));
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int px = left + x;
                int py = top + y;
                int luma = yuv[py * width + px] & 0xff;
                int chroma = width * height + (py / 2) * width + (px / 2) * 2;
                int v = (yuv[chroma] & 0xff) - 128;
                int u = (yuv[chroma + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                pixels[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
