/*
 * Starts either a camera capture into a file under tempDir or an album pick, then turns the
 * matching activity result into a listener call. The caller must forward onActivityResult here.
 * fileName is fixed at the first camera start and reused afterwards, so the result handler can
 * rebuild the same path.
 */
package org.veldetix.android.support.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选择图片，结果通过PhotoChoiceListener返回
 */
public class PhotoChoice {

    public interface PhotoChoiceListener {

        void choiceByte(byte[] datas);

        void choiceBitmap(Bitmap bitmap);

        void choieUri(Uri uri, int requestCode);

        void unChoice();
    }

    public enum PhotoChoiceMode {
        bitmapType, byteType, uriType
    }

    /**
     * Request codes that onActivityResult uses to recognise its own results; any other code is
     * ignored.
     */
    public static final int REQUEST_CAMERA = 99999999;
    private static final int REQUEST_ALBUM = 99999998;

    private final PhotoChoiceListener listener;
    private final String tempDir;
    private String fileName;
    /**
     * Defaults to uriType, the only mode for which onActivityResult reports a choice.
     */
    private PhotoChoiceMode mode = PhotoChoiceMode.uriType;

    public PhotoChoice(Activity context, PhotoChoiceListener listener, String tempDir) {
        this.listener = listener;
        this.tempDir = tempDir;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public PhotoChoice setMode(PhotoChoiceMode mode) {
        this.mode = mode;
        return this;
    }

    /** which：1拍照，其他从相册选择 */
    public void start(Fragment fragment, int which) {
        if (which == 1) {
            // A name, once set, stays for later captures, so each new capture writes to the same
            // file unless setFileName changes it.
            if (fileName == null)
                fileName = System.currentTimeMillis() + ".jpg";
            File file = cameraFile();
            // The camera app writes to this path, so the directory must exist before the Intent is
            // sent.
            file.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fragment.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)
            return;
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK)
            uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile()) : data != null ? data.getData() : null;
        // A cancelled result, a missing URI or any mode other than uriType all end in unChoice.
        if (uri != null && mode == PhotoChoiceMode.uriType)
            listener.choieUri(uri, requestCode);
        else
            listener.unChoice();
    }

    /**
     * Depends on start having set fileName; before that, the name is null.
     */
    private File cameraFile() {
        return new File(tempDir, fileName);
    }
}
