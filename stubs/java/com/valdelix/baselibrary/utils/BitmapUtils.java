package com.valdelix.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

// Stand-in for the base library's bitmap helpers (not served; written from its callers).

/**
 * Bitmap drawing helpers.
 */
public class BitmapUtils {

    /**
     * Draws the bitmap with its top-left at (x, y), turned by deg degrees around its own centre.
     */
    public static void drawRotateBitmap(Canvas canvas, Paint paint, Bitmap bitmap, int deg, float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setRotate(deg, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
