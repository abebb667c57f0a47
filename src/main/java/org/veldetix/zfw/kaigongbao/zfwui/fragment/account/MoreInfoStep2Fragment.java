/*
 * Collects a name, an ID number and an ID-card photo and submits them as a profile for the phone
 * passed in the launch arguments. Tapping the front or back area records the side in imgType and
 * opens a dialog: gallery picker, camera, or the latest camera picture. Each result reaches
 * refreshIdCardPhoto, either from choieUri or from onActivityResult. That method shows the image
 * and keeps its local URI in imgFrontPath or imgBackPath, then starts PhotoTask, which shrinks and
 * uploads the image and replaces the path with the returned URL. doAddProfile submits only once
 * the front path is such a URL. The fragment is registered on EventBus from onCreate to onDestroy,
 * and posts ShowPersonalEvent on exit when showPersonal is set.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.veldetix.android.common.utils.BitmapUtil;
import org.veldetix.android.common.utils.FileUtils;
import org.veldetix.android.common.utils.ImageUtils;
import org.veldetix.android.common.utils.KeyGenerator;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.SystemUtils;
import org.veldetix.android.common.utils.Utils;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.bitmaploader.core.BitmapDecoder;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.support.utils.PhotoChoice;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.base.AppSettings;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.fragment.pics.PicturePickFragment;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.AddProfileEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ShowPersonalEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload.FileResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload.FileUploadClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class MoreInfoStep2Fragment extends ABaseFragment implements View.OnClickListener, PhotoChoice.PhotoChoiceListener{
    @ViewInject(id = R.id.editName) EditText editName;
    @ViewInject(id = R.id.editID) EditText editID;
    @ViewInject(click = "onClick", id = R.id.idCardFrontView) ImageView idCardFrontView;
    @ViewInject(id = R.id.idCardBackView) ImageView idCardBackView;
    @ViewInject(id = R.id.imgIdCamera) ImageView imgIdCamera;
    @ViewInject(id = R.id.btnOK, click = "onClick") Button btnOK;
    @ViewInject(id = R.id.idCardFrontButton, click = "onClick") RelativeLayout idCardFrontButton;
    @ViewInject(id = R.id.idCardBackButton, click = "onClick") Button idCardBackButton;
    /**
     * Values stored in imgType; refreshIdCardPhoto and PhotoTask compare only against ID_FRONT, so
     * any other value, including the initial 0, is handled as the back side.
     */
    final static int ID_FRONT = 1;
    final static int ID_BACK = 2;
    /**
     * Set in onClick just before the picture dialog opens, and read again when the picture result
     * arrives and when its upload completes.
     */
    int imgType;//1-正面，2-背面
    String phone;
    String imgFrontPath;
    String imgBackPath;
    boolean showPersonal;
    private PhotoChoice photoChoice;
    /**
     * Stays null until the camera option is chosen, so the PhotoChoice set up in layoutInit starts
     * with a null file name.
     */
    private String tempFilePath;
    /**
     * Each overload opens this fragment inside FragmentContainerActivity for a result under
     * requestCode; onCreate reads only the "phone" and "showPersonal" arguments.
     */
    public static void launch(ABaseFragment from, City city, int workAge, int workType, String phone, int requestCode){
        FragmentArgs args = new FragmentArgs();
        args.add("city",city);
        args.add("type",workType);
        args.add("age",workAge);
        args.add("phone",phone);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep2Fragment.class, args, requestCode);
    }
    public static void launch(ABaseFragment from, String phone, int requestCode){
        FragmentArgs args = new FragmentArgs();
        args.add("phone",phone);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep2Fragment.class, args, requestCode);
    }
    /**
     * Passing showPersonal true makes every exit path post ShowPersonalEvent(true) before
     * finishing the activity.
     */
    public static void launch(ABaseFragment from, String phone, boolean showPersonal, int requestCode){
        FragmentArgs args = new FragmentArgs();
        args.add("phone",phone);
        args.add("showPersonal",showPersonal);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep2Fragment.class, args, requestCode);
    }
    public static void launch(BaseActivity from, String phone, boolean showPersonal, int requestCode){
        FragmentArgs args = new FragmentArgs();
        args.add("phone",phone);
        args.add("showPersonal",showPersonal);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep2Fragment.class, args, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so onEvent stops receiving AddProfileEvent
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, which every launch overload guarantees; showPersonal
        // falls back to false for overloads that do not set it.
        phone = getArguments().getString("phone");
        showPersonal = getArguments().getBoolean("showPersonal", false);
        EventBus.getDefault().register(this);
        // Restores the front photo saved by a previous successful submit, so layoutInit can show
        // it and doAddProfile can send it again without a new upload.
        imgFrontPath = ZFWAppContext.getIdFrontPhoto();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_more_info_step2;
    }
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("手持身份证照");
        // Creates the camera album directory if missing, because PhotoChoice is given this path to
        // store camera shots.
        String albumPath = SystemUtils.getSdcardPath()+ File.separator+"DCIM/Camera/";
        File albumFile = new File(albumPath);
        if(!albumFile.exists()){
            albumFile.mkdirs();
        }
        photoChoice = new PhotoChoice(getActivity(), this, albumPath);
        photoChoice.setFileName(tempFilePath);
        // uriType mode makes PhotoChoice report its result through choieUri as a Uri; choiceByte
        // and choiceBitmap are left empty.
        photoChoice.setMode(PhotoChoice.PhotoChoiceMode.uriType);
        setUI();
        if(StringUtils.notEmpty(imgFrontPath)){
            ImageLoader.getInstance().displayImage(imgFrontPath, idCardFrontView, Constans.avatar_options);
            idCardFrontButton.setVisibility(View.INVISIBLE);
        }
        // The custom back control in the toolbar repeats onBackClick, so both exits post the same
        // event.
        activity.getLayBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showPersonal) {
                    EventBus.getDefault().post(new ShowPersonalEvent(true));
                }
                getActivity().finish();
            }
        });
    }
    @Override
    public boolean onBackClick() {
        // Returning true tells the base class the back press was handled here.
        if(showPersonal){
            EventBus.getDefault().post(new ShowPersonalEvent(true));
        }
        getActivity().finish();
        return true;
    }
    private void setUI(){
        RelativeLayout.LayoutParams idCardFrontButtonLayoutParams = (RelativeLayout.LayoutParams) idCardFrontButton.getLayoutParams();
        // Sizes scale with RATE, so with RATE 1.5 the button becomes 300 by 300 pixels with a 120
        // pixel top margin.
        idCardFrontButtonLayoutParams.width = (int) (200.0 * RATE);
        idCardFrontButtonLayoutParams.height = (int) (200.0 * RATE);
        idCardFrontButtonLayoutParams.setMargins(0,(int)(80.0 * RATE), 0, 0);
        RelativeLayout.LayoutParams imgIdCameraLayoutParams = (RelativeLayout.LayoutParams) imgIdCamera.getLayoutParams();
        imgIdCameraLayoutParams.setMargins(0, (int)(44.0 * RATE), 0, (int)(10.0 * RATE));
        RelativeLayout.LayoutParams idCardFrontViewLayoutParams =  (RelativeLayout.LayoutParams) idCardFrontView.getLayoutParams();
        idCardFrontViewLayoutParams.width = (int) (600.0 * RATE);
        idCardFrontViewLayoutParams.height = (int)(380.0 * RATE);
    }
    @Override
    public void onClick(View v) {
        // The front image and the front button share one branch, so tapping a photo already shown
        // replaces it; the back image has no click handler, only its button.
        switch (v.getId()){
            case R.id.btnOK:
                doAddProfile();
                break;
            case R.id.idCardFrontView://两个一起处理
            case R.id.idCardFrontButton:
                imgType = ID_FRONT;
                showGetPictureDialog();
                break;
            case R.id.idCardBackButton:
                imgType = ID_BACK;
                showGetPictureDialog();
                break;
        }
    }
    private void doAddProfile(){
        // Checks run in order: no photo at all, then a photo not yet uploaded (still a local URI,
        // or a failed upload), and only then submission.
        if(StringUtils.empty(imgFrontPath)){
            showMessage("请上传身份证正面照");
        }else if(!imgFrontPath.startsWith("http")){
            showMessage("请重新选择身份证正面照并上传");
        }else {
            // addProfile takes its arguments by position: phone, name, ID number, three empty
            // fields, front URL and back path, which may still be null.
            new AddProfileTask().execute(phone, editName.getText().toString(), editID.getText().toString(), "", "", "", imgFrontPath, imgBackPath);
        }
    }

    private void showGetPictureDialog() {
        // 添加弹出框
        new AlertDialogWrapper.Builder(getActivity()).setItems(
                R.array.publish_pic, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The which index follows the order of R.array.publish_pic: 0 opens the
                        // picker (answered in onActivityResult under 3333), 1 the camera, 2 the
                        // newest camera picture.
                        switch (which) {
                            case 0:
                                PicturePickFragment.launch(MoreInfoStep2Fragment.this, 1, null, 3333);
                                break;
                            case 1:
                                // Names the shot after the current time in whole seconds, for
                                // example 1234567890 ms gives "1234567.jpg".
                                tempFilePath = String.format("%s.jpg", String.valueOf(System.currentTimeMillis() / 1000));
                                photoChoice.setFileName(tempFilePath);
                                photoChoice.start(MoreInfoStep2Fragment.this, 1);
                                break;
                            case 2:
                                getLastPhoto();
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void choiceByte(byte[] datas) {

    }

    @Override
    public void choiceBitmap(Bitmap bitmap) {

    }

    @Override
    public void choieUri(Uri uri, int requestCode) {
        Logger.e(uri.toString());
        // Only camera results are rotated, and only when the setting is on; other request codes,
        // such as 88888888 from getLastPhoto, skip straight to setPicUri.
        if (requestCode == PhotoChoice.REQUEST_CAMERA && AppSettings.isRotatePic()) {
            final String path = uri.toString().replace("file://", "");
            new WorkTask<Void, Void, String>() {
                @Override
                public String workInBackground(Void... params) throws TaskException {
                    try {
                        // Decodes the file scaled to the screen height, rotates it 90 degrees and
                        // overwrites the same file as JPEG at quality 100; on OutOfMemoryError the
                        // file is left as it was but the path is still returned.
                        Bitmap bitmap = BitmapUtil.rotateBitmap(BitmapDecoder.decodeSampledBitmapFromFile(path, SystemUtils.getScreenHeight(), SystemUtils.getScreenHeight()), 90);
                        ByteArrayOutputStream outArray = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outArray);
                        FileUtils.writeFile(new File(path), outArray.toByteArray());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    return path;
                }

                @Override
                protected void onSuccess(String result) {
                    setPicUri(result);
                }
            }.execute();
        } else {
            setPicUri(uri.toString());
        }
    }
    @Override
    public void unChoice() {

    }
    private void setPicUri(String image){
        refreshIdCardPhoto(image);
    }
    private void getLastPhoto() {
        new WorkTask<Void, Void, String>() {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                // Stays empty when the fragment is detached, which onSuccess reports as "no recent
                // picture".
                String path = "";
                if (getActivity() != null) {
                    path = Utils.getLatestCameraPicture(getActivity());
                }
                if (path.length() > 0 && !path.contains("content://")) {
                    path = "file://" + path;
                }
                return path;
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    File file = new File(result.replace("file://", ""));
                    // A file that exists but is empty counts as a failed read; a path that does
                    // not exist on disk, such as a content URI, is passed on.
                    if (file.exists()
                            && file.length() == 0) {
                        showMessage(R.string.publish_get_recent_pic_faild);
                    } else {
                        choieUri(Uri.parse(result), 88888888);
                    }
                } else {
                    showMessage(R.string.publish_recent_pic_none);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is accepted and ignored; 3333 is the picker, which returns file paths in
        // the "pics" array, and only its first entry is used.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == 3333 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String[] pics = data.getStringArrayExtra("pics");
                if (pics != null) {
                    refreshIdCardPhoto("file://" + pics[0]);
                }
            }
        } else if (photoChoice != null)
                photoChoice.onActivityResult(requestCode, resultCode, data);
        }
    void refreshIdCardPhoto(String path) {
        Logger.i(path);
        if (path.startsWith("content://")) {// 相册图片
            Logger.v("相册图片地址, path = " + path);
        } else if (path.startsWith("http://") || path.startsWith("https://")) {// 网络图片
            Logger.v("网络图片地址, path = " + path);
        } else {// 拍照图片
            Logger.v("拍照图片地址, path = " + path);
            SystemUtils.scanPhoto(new File(path.replace("file://", "")));
        }
        // The side is taken from imgType as it stands now, so it must still hold the value set
        // when the dialog was opened.
        if(imgType == ID_FRONT) {
            imgFrontPath = path;
            ImageLoader.getInstance().displayImage(path, idCardFrontView, Constans.avatar_options);
            idCardFrontButton.setVisibility(View.INVISIBLE);
        }else{
            imgBackPath = path;
            ImageLoader.getInstance().displayImage(path, idCardBackView, Constans.avatar_options);
        }
        // Upload begins at once for every picture, so the stored path becomes a URL only after
        // PhotoTask succeeds.
        new PhotoTask().execute(path);
    }
    /**
     * EventBus calls methods named onEvent by parameter type; any AddProfileEvent posted while
     * this fragment is registered closes its activity.
     */
    public void onEvent(AddProfileEvent event){
        getActivity().finish();
    }

    /**
     * 首次认证
     */
    class AddProfileTask extends WorkTask<String, Integer, Object> {
        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            return UserClient.addProfile(
                    params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7], SMSBean.class);
        }

        @Override
        protected void onSuccess(Object o) {
            SMSBean obj = (SMSBean) o;
            // Errorcode "00" means success: the front URL is saved for later launches, then the
            // activity closes, after posting ShowPersonalEvent when requested.
            if(obj.getErrorcode().equals("00")) {
                ZFWAppContext.setIdFrontPhoto(imgFrontPath);
                if(showPersonal) {
                    EventBus.getDefault().post(new ShowPersonalEvent(true));
                }
                getActivity().finish();
            }else{
                showMessage(obj.getMsg());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            ViewUtils.dismissProgressDialog();
        }
    }

    /**
     * 图片
     */
    class PhotoTask extends WorkTask<String, Integer, Object> {
        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            try {
                String filePath = params[0].replaceAll("file://","");
                if (filePath.startsWith("content://")) {// 相册图片：取它的文件路径
                    try (Cursor cursor = getActivity().getContentResolver().query(Uri.parse(filePath),
                            new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                        filePath = cursor.moveToFirst() ? cursor.getString(0) : filePath;
                    }
                }
                // The copy's name is the MD5 of the source path, so uploading the same source
                // again overwrites the same file in the camera album.
                String newPhotoPath = SystemUtils.getSdcardPath()+File.separator+"DCIM/Camera/"+ KeyGenerator.generateMD5(filePath)+ ".png";
                Logger.i(newPhotoPath);

                // The orientation tag is read from the source and written onto the shrunken copy,
                // because re-saving the bitmap does not carry EXIF data over.
                ExifInterface exifInterface = new ExifInterface(filePath);
                String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                // getSmallBitmap with 300 reduces the image before saving at quality 100, keeping
                // the upload small.
                ImageUtils.saveImageToSD(newPhotoPath, ImageUtils.getSmallBitmap(filePath, 300), 100);
                ExifInterface exif = new ExifInterface(newPhotoPath);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
                return FileUploadClient.uploadImg(newPhotoPath, FileResp.class);
            }catch (Exception e){
                throw new TaskException("00", "文件出错");
            }
        }

        @Override
        protected void onSuccess(Object o) {
            ViewUtils.dismissProgressDialog();
            FileResp obj = (FileResp) o;
            if(obj.getErrorcode().equals("00")) {
                // On success, the URL returned by the server replaces the local URI for the side
                // in imgType; on an error code the local URI stays, so doAddProfile keeps asking
                // for a new upload.
                if(imgType == ID_FRONT) imgFrontPath = obj.getResultObject().getUrl();
                else imgBackPath = obj.getResultObject().getUrl();
            }else{
                showMessage(obj.getMsg());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            ViewUtils.dismissProgressDialog();
        }
    }
}
