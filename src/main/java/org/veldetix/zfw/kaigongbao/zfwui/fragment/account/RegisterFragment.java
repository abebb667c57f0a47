/*
 * Registers a new account by phone number in two network steps: one task asks the server to text a
 * verification code, and a second sends the code, password, optional invite code and app channel
 * to verify and register. The click handlers copy the edit-text contents into the m-prefixed
 * fields just before starting a task, and each task's workInBackground reads those fields. A
 * 60-second CountDown keeps the get-code button unclickable after a code is sent. The fragment is
 * registered on the default EventBus from onCreate until onDestroy, so the onEvent handlers can
 * fill in the invite code from a scan result, fill in an incoming SMS code, or close the screen
 * when a profile is added.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.AddProfileEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.SMSCodeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ScanResultEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SmsClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.activity.scan.CaptureActivity;

/**
 * Register form for a new account; the three buttons are wired to onClick through the ViewInject
 * click attribute.
 */
public class RegisterFragment extends ABaseFragment implements View.OnClickListener {
    public static final String TAG = "Login";
    @ViewInject(id = R.id.layInput)
    View layInput;
    @ViewInject(id = R.id.editAccount)
    EditText editAccount;
    @ViewInject(id = R.id.editCode)
    EditText editCode;
    @ViewInject(id = R.id.editInvite)
    EditText editInvite;
    @ViewInject(click = "onClick", id = R.id.btnScan)
    Button btnScan;

    @ViewInject(id = R.id.editPassword)
    EditText editPassword;

    @ViewInject(click = "onClick", id = R.id.btnOK)
    Button btnOK;

    @ViewInject(click = "onClick", id = R.id.btnGetCode)
    Button btnGetCode;

    /**
     * Values copied from the form on the UI thread and then read by the background tasks; each is
     * refreshed on every click, so a task uses the values from the moment it was started.
     */
    private String mAccount;
    private String mPassword;
    private String mCode;
    private String mInvite;
    /**
     * 倒计时
     */
    private CountDown cd;
    /**
     * Whole seconds left on the countdown, written on each tick.
     */
    private int leftSeconds;

    /**
     * Opens this screen with no arguments so the caller gets a result back under requestCode.
     */
    public static void launch(ABaseFragment from, int requestCode) {
        FragmentContainerActivity.launchForResult(from, RegisterFragment.class, null, requestCode);
    }

    /**
     * 启动activity
     */
    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, RegisterFragment.class, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks or onFinish from writing to the button after the fragment
        // is gone.
        cd.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy; while registered, the onEvent methods
        // below receive posted events.
        EventBus.getDefault().register(this);
    }

    /**
     * Timer that drives the get-code button label; its ticks and onFinish run on the thread that
     * started it.
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Re-enables the button that SMScodeTask.onSuccess disabled and restores its original
         * label.
         */
        public void onFinish() {
            btnGetCode.setClickable(true);
            btnGetCode.setText("获取验证码");
        }

        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59,400 ms left gives 59, so the label reads 59, 58 and
            // so on down to 1.
            leftSeconds = (int) (millisUntilFinished / 1000);
            String strTime = String.format("%d秒后重新获取", leftSeconds);
            btnGetCode.setText(strTime);
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_register;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(false);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle(R.string.account_add);
        // The later call wins, so the back layout ends up shown.
        activity.showLayoutBack(true);
        // 60,000 ms total with 1,000 ms ticks gives about one label update per second for a
        // minute; the timer is built here so onDestroy and SMScodeTask can cancel and start it.
        cd = new CountDown(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                doRegister();
                break;
            case R.id.btnGetCode:
                doGetCode();
                break;
            case R.id.btnScan:
                doScan();
                break;
            default:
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
        // The menu's register item runs the same validation as the OK button; the superclass
        // result is returned either way.
        if (item.getItemId() == R.id.register) {
            doRegister();
        }
        return super.onOptionsItemSelected(item);
    }

    private void doScan() {
        // Opens the scanner with request code 0.
        CaptureActivity.launch(this, 0);
    }

    private void doRegister() {
        mAccount = editAccount.getEditableText().toString();
        mPassword = editPassword.getEditableText().toString();
        mCode = editCode.getEditableText().toString();
        mInvite = editInvite.getEditableText().toString();
        // Checks run in order and only the first failure is shown: phone format, non-empty code,
        // non-empty password, then length, so "12345" is rejected as too short; the invite code is
        // never checked and may be empty.
        if (!StringUtils.isMobileNO(mAccount)) {
            showMessage("请输入有效的手机号码");
        } else if (StringUtils.empty(mCode)) {
            showMessage(R.string.account_invalid_input_code);
        } else if (StringUtils.empty(mPassword)) {
            showMessage(R.string.account_invalid_input_password);
        } else if (mPassword.length() < 6) {
            showMessage("请输入至少6位密码");
        } else {
            new SMSCheckCodeTask().execute();
        }
    }

    private void doGetCode() {
        mAccount = editAccount.getEditableText().toString();
        // Only the phone number is needed to request a code; the other fields are read later by
        // doRegister.
        if (!StringUtils.isMobileNO(mAccount)) {
            showMessage("请输入有效的手机号码");
        } else {
            new SMScodeTask().execute();
        }
    }

    public void onEvent(AddProfileEvent event) {
        // Any AddProfileEvent closes the hosting activity.
        getActivity().finish();
    }

    public void onEvent(ScanResultEvent event) {
        Logger.i(event.getResult());
        // Captures the letters and digits right after "invitationCode="; for
        // "a=1&invitationCode=Ab12&b=2" the group is "Ab12", which stops at "&".
        String reg = "invitationCode=([0-9a-zA-Z]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher ma = pattern.matcher(event.getResult());
        // Only the first match is used; a result without it leaves the invite field unchanged.
        if (ma.find()) {
            Logger.i(ma.group(1));
            editInvite.setText(ma.group(1));
        }

    }

    public void onEvent(SMSCodeEvent event) {
        editCode.setText(event.getCode());
    }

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
            // Sends the mAccount number that doGetCode validated just before starting this task.
            return SmsClient.getSMSCode(mAccount, "1", SMSBean.class);
        }

        @Override
        protected void onSuccess(Object o) {
            SMSBean obj = (SMSBean) o;
            // Only an error code of "00" counts as success: the button is locked, and cancel
            // before start restarts a full 60-second countdown even if one was running.
            if (obj.getErrorcode().equals("00")) {
                btnGetCode.setClickable(false);
                cd.cancel();
                cd.start();
            } else {
                // On any other error code, the server's message is shown and the button stays
                // usable.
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
            // Uses the four fields set in doRegister; mInvite may be an empty string.
            return SmsClient.verifySMSCodeAndRegister(mAccount, mCode, mPassword, mInvite, ZFWAppContext.getChannel(getActivity()), SMSBean.class);
        }

        @Override
        protected void onSuccess(Object o) {
            SMSBean obj = (SMSBean) o;
            if (obj.getErrorcode().equals("00")) {
                // Phone and password are kept in the app context so a later login can reuse them
                // without asking again.
                ZFWAppContext.setPhone(mAccount);
                ZFWAppContext.setPassword(mPassword);
                // Opens the next profile step for this number, then closes this screen.
                MoreInfoStep1Fragment.launch(RegisterFragment.this, mAccount, 0);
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
            ViewUtils.dismissProgressDialog();
        }
    }


}
