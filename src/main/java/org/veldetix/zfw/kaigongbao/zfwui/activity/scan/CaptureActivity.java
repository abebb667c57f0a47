/*
 * Reads a QR code from a photo. onCreate asks the system camera to write a JPEG to a unique cache
 * file, and onActivityResult passes that path to DecodeTask. The task downsamples the image to at
 * most 1280 px on its longest side, runs ZXing's QR reader with TRY_HARDER, deletes the photo, and
 * posts any text as a ScanResultEvent. The activity finishes when the camera is missing or
 * cancelled, and from the task's onFinished after decoding. The photo path is kept across
 * recreation through the saved instance state.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.scan;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ScanResultEvent;

/**
 * 扫描二维码：用系统相机拍照，再从照片中识别二维码
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    /**
     * Upper bound for the longest side after power-of-two downsampling.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Needed when the camera result arrives, which may be after this activity was destroyed and
     * recreated.
     */
    private String picPath;

    public static void launch(Fragment from, int requestCode) {
        from.startActivityForResult(new Intent(from.getActivity(), CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera request is already pending, so only the path is restored and
        // the camera is not launched again.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
            return;
        }
        // Falls back to the internal cache when getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamp gives each capture its own file name.
        File file = new File(dir, "scan_" + System.currentTimeMillis() + ".jpg");
        picPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            // With no camera app, the user sees a toast and the activity closes.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored without finishing.
        if (requestCode != REQUEST_CAMERA)
            return;
        if (resultCode == RESULT_OK) {
            // Decoding runs in the background task, not in this callback.
            new DecodeTask().execute(picPath);
        } else {
            finish();
        }
    }

    private static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        // A 4000x3000 photo gives 4000, then 2000, then 1000 ≤ 1280, so the sample is 4 and the
        // decoded image is about 1000x750. If the bounds pass fails, the sizes stay zero or
        // negative, the sample stays 1, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: 1000x750 needs 750000 ints, about 3 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is freed once its pixels are copied, before the slower QR decoding starts.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for more thorough searching; CHARACTER_SET makes byte-mode
        // content decode as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // Only QR codes are tried; a missing or damaged code, or any other decode error, gives
            // null.
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each pass opens a fresh stream, since the bounds pass consumes the first one; an
     * IOException, including a missing file, gives null.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Inner rather than static, so the callbacks can use the activity for the toast and finish().
     */
    class DecodeTask extends WorkTask<String, Void, String> {

        @Override
        public String workInBackground(String... params) throws TaskException {
            String text = decode(params[0]);
            // The photo is deleted whether or not a code was found.
            new File(params[0]).delete();
            return text;
        }

        @Override
        protected void onSuccess(String text) {
            super.onSuccess(text);
            // The text reaches listeners only through EventBus; setResult is never called.
            if (text == null) {
                Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                EventBus.getDefault().post(new ScanResultEvent(text));
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Closes the activity once the task has finished.
            finish();
        }
    }
}
