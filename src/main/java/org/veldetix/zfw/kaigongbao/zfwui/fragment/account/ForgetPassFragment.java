/*
 * A password-reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password. doResetPass and doGetCode copy the input fields into mAccount, mCode
 * and mPassword just before starting a task, and the task's workInBackground reads those fields.
 * After a code is sent, CountDown keeps btnGetCode unclickable for 60 seconds and shows the
 * remaining time on it. The EventBus registration in onCreate lets an incoming SMSCodeEvent fill
 * the code field, and onDestroy undoes it.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.SMSCodeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SmsClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class ForgetPassFragment extends ABaseFragment implements View.OnClickListener {
    public static final String TAG = "Login";
    private String mAccount;
    private String mCode;
    private String mPassword;
    private String mID;
    @ViewInject(id = R.id.editAccount)
    EditText editAccount;
    @ViewInject(id = R.id.editCode)
    EditText editCode;
    @ViewInject(id = R.id.editPassword)
    EditText editPassword;
    @ViewInject(id = R.id.editID)
    EditText editID;
    @ViewInject(click = "onClick", id = R.id.btnOK)
    Button btnOK;
    @ViewInject(click = "onClick", id = R.id.btnGetCode)
    Button btnGetCode;
    @ViewInject(id = R.id.layInput)
    View layInput;

    /**
     * Opens this fragment inside FragmentContainerActivity with no arguments.
     */
    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, ForgetPassFragment.class, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch btnGetCode after the fragment is
        // destroyed.
        cd.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEvent(SMSCodeEvent) receive codes, and it must stay paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_forget_pass;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle(R.string.account_find);
        // The timer runs for 60000 ms and ticks every 1000 ms, so the button label counts down
        // roughly once a second for a minute.
        cd = new CountDown(60 * 1000, 1000);

    }

    @Override
    public void onClick(View v) {
        // Both buttons reach this method through the click attribute of their ViewInject
        // annotations.
        switch (v.getId()) {
            case R.id.btnOK:
                doResetPass();
                break;
            case R.id.btnGetCode:
                doGetCode();
                break;

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_register, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's register item runs the same reset path as btnOK.
        if (item.getItemId() == R.id.register) {
            doResetPass();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The checks run in order and only the first failing one shows its message, so nothing is
     * sent. For example, a valid phone and code with the password "12345" (5 characters) stops at
     * the minimum-length check.
     */
    private void doResetPass() {
        mAccount = editAccount.getEditableText().toString();
        mCode = editCode.getEditableText().toString();
        mPassword = editPassword.getEditableText().toString();

        if (!StringUtils.isMobileNO(mAccount)) {
            showMessage("请输入有效的手机号码");
        } else if (StringUtils.empty(mCode)) {
            showMessage(getString(R.string.account_invalid_input_code));
        } else if (StringUtils.empty(mPassword)) {
            showMessage(getString(R.string.account_invalid_input_password));
        } else if (mPassword.length() < 6) {
            showMessage("请输入至少6位密码");
        }
        else {
            /** 对参数校验没问题时，开始重置密码  */
            new SMSCheckCodeTask().execute();
        }
    }

    /**
     * Only the phone number is checked before a code is requested.
     */
    private void doGetCode() {
        mAccount = editAccount.getEditableText().toString();
        if (!StringUtils.isMobileNO(mAccount)) {
            showMessage("请输入有效的手机号码");
        } else {
            new SMScodeTask().execute();
        }
    }

    /**
     * 获取验证码
     */
    class SMScodeTask extends WorkTask<Void, Integer, Object> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(Void... params) throws TaskException {
            // Runs off the UI thread and uses the mAccount value stored by doGetCode just before
            // execute.
            return SmsClient.getSMSCode(mAccount, "0", SMSBean.class);
        }

        @Override
        protected void onSuccess(Object obj) {
            super.onSuccess(obj);
            SMSBean bean = (SMSBean) obj;
            // The code treats errorcode "00" as sent. Calling cancel before start resets a
            // countdown that is already running back to the full 60 seconds.
            if (bean.getErrorcode().equals("00")) {
                btnGetCode.setClickable(false);
                cd.cancel();
                cd.start();
            } else {
                // On any other error code, the server's message is shown and the button stays
                // usable.
                showMessage(bean.getMsg());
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

    /**
     * 修改密码与校验验证码同时进行
     */
    class SMSCheckCodeTask extends WorkTask<Void, Integer, Object> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(Void... params) throws TaskException {
            // Phone, code and new password go out in one request, and the code is not checked
            // separately first.
            return UserClient.resetPass(mAccount, mCode, mPassword, SMSBean.class);
        }

        @Override
        protected void onSuccess(Object obj) {
            super.onSuccess(obj);
            SMSBean bean = (SMSBean) obj;

            if (bean.getErrorcode().equals("00")) {
                // A "00" reply closes the hosting activity, which ends the reset flow.
                getActivity().finish();
            } else {
                showMessage(bean.getMsg());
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
     * Fills the code field only; the user must still press OK to submit.
     */
    public void onEvent(SMSCodeEvent event) {
        Logger.i(event.getCode());
        editCode.setText(event.getCode());
    }

    /**
     * Holds the whole seconds last shown on the button.
     */
    private int leftSeconds;
    private CountDown cd;

    class CountDown extends CountDownTimer {

        /**
         * @param millisInFuture    总时间 毫秒
         * @param countDownInterval 间隔 毫秒
         */
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the button usable again once the 60 seconds have run out.
            btnGetCode.setClickable(true);
            btnGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45800 ms left gives 45.
            leftSeconds = (int) (millisUntilFinished / 1000);
            String strTime = String.format(
                    "%d秒后重新获取", leftSeconds);
            btnGetCode.setText(strTime);
        }
    }

}
