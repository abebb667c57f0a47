/*
 * System helpers for screen height in pixels, the external storage root path and a media scanner
 * broadcast for one file. Screen height and scanning go through GlobalContext; the storage path
 * comes from Environment.
 */
package org.veldetix.android.common.utils;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.veldetix.android.common.context.GlobalContext;

/**
 * 屏幕、存储等系统信息
 */
public class SystemUtils {

    public static int getScreenHeight() {
        // Falls back to system resources while the application instance is not yet set, so this
        // also works before GlobalContext.onCreate.
        Resources res = GlobalContext.getInstance() != null ? GlobalContext.getInstance().getResources() : Resources.getSystem();
        return res.getDisplayMetrics().heightPixels;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 通知媒体库扫描该文件 */
    public static void scanPhoto(File file) {
        GlobalContext.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
