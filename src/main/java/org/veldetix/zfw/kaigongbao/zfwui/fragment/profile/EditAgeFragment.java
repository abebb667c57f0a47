/*
 * Lets the signed-in user change the age in their profile. layoutInit fills the field with the
 * cached user's age, and the preorder menu item calls doConfirm, which rejects empty input and
 * otherwise runs AgeTask. AgeTask shows a progress dialog and sends the new age to the server with
 * the session token in the background. On error code "00" it updates the cached user through
 * ZFWAppContext.refresh. Back on the UI thread, a "00" reply posts EditProfileSuccEvent and closes
 * the activity, while any other code shows the server's message.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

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
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.EditProfileSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class EditAgeFragment extends ABaseFragment {
    /**
     * Holds the age text despite its field name; the text is sent to the server as typed.
     */
    @ViewInject(id = R.id.editNickname)
    EditText editNickname;

    /**
     * No arguments are passed; the request code goes through to the container activity.
     */
    public static void launch(ABaseFragment from, int requestCode) {
        FragmentContainerActivity.launchForResult(from, EditAgeFragment.class, null, requestCode);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_edit_age;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("修改年龄");
        setHasOptionsMenu(true);
        editNickname.setText(ZFWAppContext.getUser().getAge());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_preorder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.preorder) {
            doConfirm();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only emptiness, as StringUtils.empty defines it, is checked. The text is never parsed as a
     * number, so any non-empty string is sent.
     */
    private void doConfirm() {
        String age = editNickname.getText().toString();
        if (StringUtils.empty(age)) {

            showMessage("请输入年龄");
        } else {
            new AgeTask().execute(age);
        }
    }

    /**
     * Runs the age update off the UI thread. The single String parameter is the new age, and the
     * result is the SMSBean reply.
     */
    class AgeTask extends WorkTask<String, Integer, Object> {
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {

            try {
                SMSBean smsBean = UserClient.updateAge(ZFWAppContext.getToken(), params[0], SMSBean.class);
                // The cached user changes only on error code "00" and before the result reaches
                // onSuccess, so the cache already holds the new age when EditProfileSuccEvent is
                // posted.
                if (smsBean.getErrorcode().equals("00")) {
                    ZFWUser user = ZFWAppContext.getUser();
                    user.setAge(params[0]);
                    ZFWAppContext.refresh(user);
                }
                return smsBean;
            } catch (Exception e) {
                // Any failure, including a null reply whose error code cannot be read, becomes a
                // TaskException with the exception's message, or 服务器错误 when that message is null
                // or empty.
                throw new TaskException(TextUtils.isEmpty(e.getMessage()) ? "服务器错误" : e.getMessage());
            }
        }


        @Override
        protected void onSuccess(Object o) {
            super.onSuccess(o);
            SMSBean obj = (SMSBean) o;
            // A code other than "00" leaves the screen open and shows the server's message, so the
            // user can correct the input and confirm again.
            if (obj.getErrorcode().equals("00")) {
                EventBus.getDefault().post(new EditProfileSuccEvent());
                getActivity().finish();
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
            // Closes the progress dialog opened in onPrepare.
            ViewUtils.dismissProgressDialog();
        }
    }
}
