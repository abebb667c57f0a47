/*
 * Shows the signed-in user's profile rows and sends each tap to an editor screen or, for the
 * avatar, to a picture picker. refreshUI fills every row from the user cached in ZFWAppContext,
 * not from fragment arguments. Any EditProfileSuccEvent posted on the default EventBus, including
 * the one AvatarTask posts, makes onEvent redraw the rows; the fragment listens from onCreate to
 * onDestroy. The avatar path runs like this: the picker result arrives in onActivityResult,
 * AvatarTask uploads the file and saves the returned URL on the server and in the cached user,
 * then it posts the event.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.fragment.pics.PicturePickFragment;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.EditProfileSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload.FileResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.fileupload.FileUploadClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.ChooseWorkAgeFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.ChooseWorkTypeFragment;

/**
 * 个人资料
 */
public class ProfileFragment extends ABaseFragment implements View.OnClickListener {

    /**
     * Rows annotated with click = "onClick" are the tappable ones that onClick dispatches by id;
     * the annotations without click only bind the value view shown inside a row.
     */
    @ViewInject(click = "onClick", id = R.id.layAvatar)
    RelativeLayout layAvatar;
    @ViewInject(id = R.id.imgAvatar)
    ImageView imgAvatar;
    @ViewInject(click = "onClick", id = R.id.layNickname)
    RelativeLayout layNickname;
    @ViewInject(id = R.id.tvNickname)
    TextView tvNickname;
    @ViewInject(click = "onClick", id = R.id.laySex)
    RelativeLayout laySex;
    @ViewInject(id = R.id.tvSex)
    TextView tvSex;
    @ViewInject(click = "onClick", id = R.id.layAge)
    RelativeLayout layAge;
    @ViewInject(id = R.id.tvAge)
    TextView tvAge;
    @ViewInject(click = "onClick", id = R.id.layWorkAge)
    RelativeLayout layWorkAge;
    @ViewInject(id = R.id.tvWorkAge)
    TextView tvWorkAge;
    @ViewInject(click = "onClick", id = R.id.layWorkType)
    RelativeLayout layWorkType;
    @ViewInject(id = R.id.tvWorkType)
    TextView tvWorkType;

    /**
     * onActivityResult compares against this request code so the picker's answer is told apart
     * from other results.
     */
    static final int REQUEST_AVATAR = 3333;
    /**
     * Labels are indexed by the stored working_years value; refreshUI clamps the index to 3, so
     * any value of 3 or more shows the last label.
     */
    static final String[] WORK_AGES = {"1~2年", "2~5年", "5~10年", "10年以上"};

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, ProfileFragment.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, so onEvent can arrive while
        // another screen is on top. Without the unregister, the bus would keep a reference to the
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // The action bar's up arrow and title are cleared in favour of the activity's own back
        // layout and toolbar title.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("个人资料");
        // Rows are filled once here; later changes reach the screen only through onEvent.
        refreshUI();
    }

    private void refreshUI() {
        // The user is read fresh on each call, so the rows reflect the latest
        // ZFWAppContext.refresh.
        ZFWUser user = ZFWAppContext.getUser();
        ImageLoader.getInstance().displayImage(user.getHead_pic_url(), imgAvatar, Constans.avatar_options);
        // An empty user_name falls back to a label followed by the phone from index 7 on. An
        // 11-digit phone therefore shows its last four digits.
        tvNickname.setText(StringUtils.empty(user.getUser_name()) ? "工号" + user.getPhone().substring(7) : user.getUser_name());
        // Sex is stored as a string. "0" and "1" map to the two labels; anything else, including
        // null, shows the unset text.
        tvSex.setText("0".equals(user.getSex()) ? "男" : "1".equals(user.getSex()) ? "女" : "未设置");
        tvAge.setText(StringUtils.empty(user.getAge()) ? "未设置" : user.getAge());
        // Example: working_years "7" parses to 7 and is clamped to 3, giving the last label; "abc"
        // or "-2" give index 0, the first label.
        tvWorkAge.setText(StringUtils.empty(user.getWorking_years()) ? "未设置" : WORK_AGES[Math.min(toIndex(user.getWorking_years()), 3)]);
        // Profession is stored as a code, and ZFWAppContext.getWorkType turns it into display
        // text.
        tvWorkType.setText(StringUtils.empty(user.getProfession()) ? "未设置" : ZFWAppContext.getWorkType(user.getProfession()));
    }

    /**
     * Turns a stored numeric string into a list index. Negatives become 0, and text that is not an
     * integer, including null, also falls back to 0. The upper bound is not checked here, so
     * callers clamp or pass it on.
     */
    private int toIndex(String value) {
        try {
            return Math.max(Integer.parseInt(value), 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layAvatar:
                // The picked file comes back through onActivityResult under REQUEST_AVATAR.
                PicturePickFragment.launch(this, 1, null, REQUEST_AVATAR);
                break;
            case R.id.layNickname:
                EditNicknameFragment.launch(this, 0);
                break;
            case R.id.laySex:
                EditSexFragment.launch(this, 0);
                break;
            case R.id.layAge:
                EditAgeFragment.launch(this, 0);
                break;
            case R.id.layWorkAge:
                // The current value is passed through toIndex, so an unset or unparsable
                // working_years goes as 0.
                ChooseWorkAgeFragment.launch(this, toIndex(ZFWAppContext.getUser().getWorking_years()), 0);
                break;
            case R.id.layWorkType:
                // 工种不能自行修改，需联系客服
                ChooseWorkTypeFragment.launch(this, toIndex(ZFWAppContext.getUser().getProfession()), false, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is handled; a cancelled pick is ignored.
        if (requestCode == REQUEST_AVATAR && resultCode == Activity.RESULT_OK && data != null) {
            String[] pics = data.getStringArrayExtra("pics");
            if (pics != null && pics.length > 0) {
                // Only the first picked path is uploaded.
                new AvatarTask().execute(pics[0]);
            }
        }
    }

    /**
     * EventBus calls this for every posted EditProfileSuccEvent, whatever posted it; all rows are
     * redrawn from the cached user.
     */
    public void onEvent(EditProfileSuccEvent event) {
        refreshUI();
    }

    /**
     * 上传并更新头像
     */
    class AvatarTask extends WorkTask<String, Integer, Object> {
        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The dialog is shown before the background work starts; onFinished dismisses it after
            // both success and failure.
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            try {
                FileResp file = FileUploadClient.uploadImg(params[0], FileResp.class);
                if (!file.getErrorcode().equals("00")) {
                    return file;
                }
                String url = file.getResultObject().getUrl();
                SMSBean smsBean = UserClient.updateAvatar(ZFWAppContext.getToken(), url, SMSBean.class);
                if (smsBean.getErrorcode().equals("00")) {
                    ZFWUser user = ZFWAppContext.getUser();
                    user.setHead_pic_url(url);
                    ZFWAppContext.refresh(user);
                }
                return smsBean;
            } catch (Exception e) {
                // Any exception becomes a TaskException for onFailure; an empty message is
                // replaced by a generic server error text.
                throw new TaskException(TextUtils.isEmpty(e.getMessage()) ? "服务器错误" : e.getMessage());
            }
        }

        @Override
        protected void onSuccess(Object o) {
            super.onSuccess(o);
            SMSBean obj = (SMSBean) o;
            // On "00" the new URL is already in the cached user, so the redraw triggered by the
            // event shows it. Any other code shows the server's msg.
            if (obj.getErrorcode().equals("00")) {
                EventBus.getDefault().post(new EditProfileSuccEvent());
            } else {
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
