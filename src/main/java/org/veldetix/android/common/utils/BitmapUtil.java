/*
 * Rotates a bitmap with a matrix. A null bitmap, or an angle that is a multiple of 360 such as 0
 * or -720, returns the same object without copying.
 */
package org.veldetix.android.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 */
public class BitmapUtil {

    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null || degrees % 360 == 0)
            return src;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
