/*
 * Image helpers: converts pixels to dips using the display density, decodes a bounded bitmap for
 * upload through BitmapDecoder, and saves a bitmap as JPEG after creating parent directories.
 * IOException from saving reaches the caller.
 */
package org.veldetix.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.veldetix.android.component.bitmaploader.core.BitmapDecoder;

/**
 * 图片相关工具
 */
public class ImageUtils {

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the cast rounds to the nearest value; for example 45 px at density 2.0
        // gives 22.5 + 0.5, which becomes 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 缩小采样后的图片，用于上传 */
    public static Bitmap getSmallBitmap(String filePath, int size) {
        return BitmapDecoder.decodeSampledBitmapFromFile(filePath, size, size);
    }

    /** 以JPEG格式保存（之后还要写入EXIF信息） */
    public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
