/*
 * Queries the external images content provider for the file path of the most recently added image,
 * sorted by date added, newest first.
 */
package org.veldetix.android.common.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 其他工具
 */
public class Utils {

    /** 最新一张图片的路径，没有时返回"" */
    public static String getLatestCameraPicture(Activity context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor, an empty result or a null path column all fall through to the empty
            // string; try-with-resources closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        }
        return "";
    }
}
