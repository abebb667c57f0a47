/*
 * Tracks at most one progress dialog in a static field. Creating a new one dismisses and forgets
 * the previous one, and dismissProgressDialog clears it. The dialog is returned unshown, so the
 * caller shows it.
 */
package org.veldetix.android.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * 进度框：同一时间只保留一个
 */
public class ViewUtils {

    private static ProgressDialog progressDialog;

    public static ProgressDialog createProgressDialog(Activity context, String message, final int widgetColor) {
        // Clears any earlier dialog first so that only the newest one is referenced.
        dismissProgressDialog();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setOnShowListener(d -> {
            ProgressBar progress = dialog.findViewById(android.R.id.progress);
            // The spinner view exists only once the dialog is showing, so the tint is applied in
            // the show listener; a color of 0 keeps the theme's tint.
            if (progress != null && widgetColor != 0)
                progress.setIndeterminateTintList(ColorStateList.valueOf(widgetColor));
        });
        progressDialog = dialog;
        return dialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Cleared even when the dialog was not showing, so the next call starts with nothing
        // tracked.
        progressDialog = null;
    }
}
