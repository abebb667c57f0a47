/*
 * Decodes an image file in two passes. The first reads only the bounds; the second decodes with a
 * power-of-two sample size chosen so both dimensions stay at least the requested size.
 */
package org.veldetix.android.component.bitmaploader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需要的尺寸缩小采样解码图片
 */
public class BitmapDecoder {

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while one more halving still meets both requests. For 4000x3000 with 500x500
        // requested, sizes 2 and 4 pass; 8 gives 500x375, which fails the height check, so 4 is
        // used.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
            sampleSize *= 2;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
