/*
 * Keeps one process-wide instance that asks the server whether a newer Android build exists.
 * getUpdateManager stores the showMsg flag on the shared instance, and checkAppUpdate copies it
 * when the check starts. A later call with a different flag therefore does not affect a check that
 * is already running. The background step throws when the response is missing, the code is not
 * "00", or resultObject is empty, so each of these ends in onFailure. onSuccess compares version
 * codes and either opens a download dialog or, when asked, shows a toast saying the app is
 * current.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.VersionBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.VersionResp;

/**
 * 检查新版本：有新版本时提示下载，showMsg 时在已是最新版本或检查失败时也给出提示
 */
public class UpdateManager {
    /**
     * Created on the first request and reused afterwards; only showMsg changes between calls.
     */
    private static UpdateManager updateManager;
    private boolean showMsg;

    public static UpdateManager getUpdateManager(Context context, boolean showMsg) {
        if (updateManager == null)
            updateManager = new UpdateManager();
        updateManager.showMsg = showMsg;
        return updateManager;
    }

    public void checkAppUpdate(final Context context) {
        final boolean show = showMsg;
        new WorkTask<Void, Void, VersionBean>() {
            @Override
            public VersionBean workInBackground(Void... params) throws TaskException {
                // "android" is the platform name sent to the server.
                VersionResp resp = UserClient.checkVersion("android", VersionResp.class);
                if (resp == null || !"00".equals(resp.getErrorcode()) || resp.getResultObject() == null)
                    throw new TaskException(TaskException.TaskError.resultIllegal.toString());
                return resp.getResultObject();
            }

            @Override
            protected void onSuccess(VersionBean version) {
                super.onSuccess(version);
                // A finishing activity gets no dialog or toast, since its window may already be
                // gone.
                if (context instanceof Activity && ((Activity) context).isFinishing())
                    return;
                // Server 12 against installed 11 opens the dialog; 11 against 11 shows a toast
                // only when show is set. A failed lookup returns 0, so any positive server code
                // prompts an update.
                if (version.getVersionCode() > getVersionCode(context))
                    showUpdateDialog(context, version);
                else if (show)
                    Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailure(TaskException exception) {
                super.onFailure(exception);
                Logger.i(exception.getMessage());
                // Stays silent when show is false.
                if (show)
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Any lookup error gives 0.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void showUpdateDialog(final Context context, final VersionBean version) {
        new AlertDialog.Builder(context).setTitle("发现新版本 " + version.getVersionName())
                .setMessage(version.getContent())
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is handed to whatever app handles ACTION_VIEW; nothing is
                        // downloaded here.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl()));
                        // NEW_TASK lets startActivity work even when the context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
