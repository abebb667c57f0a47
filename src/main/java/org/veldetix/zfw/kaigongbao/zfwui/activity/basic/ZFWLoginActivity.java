/*
 * Runs the phone-and-password login screen. doLogin checks the input and starts ZFWAccountTask,
 * which calls LoginClient.login off the UI thread. On errorcode "00", the task stores the account
 * bean and credentials in ZFWAppContext. It then posts a sticky LoginSuccEvent, finishes, and
 * opens the main screen. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered, onEvent takes a RegisterAndLoginSuccessEvent through the same
 * finish-and-open steps. The remaining buttons open the register and forgot-password fragments or
 * the terms page.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.AisenUtils;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.BrowserActivity;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.ZFWAccountBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LoginSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.RegisterAndLoginSuccessEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.LoginClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.ForgetPassFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.RegisterFragment;

public class ZFWLoginActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG ="Login";
    @ViewInject(id = R.id.imgLogo)
    ImageView imgLogo;

    @ViewInject(id = R.id.progress)
    SmoothProgressBar progressBar;

    @ViewInject(id = R.id.editAccount)
    EditText editAccount;
    @ViewInject(id = R.id.editPassword)
    EditText editPassword;


    @ViewInject(id = R.id.cb,click = "onClick")
    TextView cb;
    @ViewInject(id = R.id.btnLogin,click = "onClick")
    Button btnLogin;
    @ViewInject(id = R.id.btnForgetPass,click = "onClick")
    Button btnForgetPass;
    @ViewInject(id = R.id.btnRegister,click = "onClick")
    Button btnRegister;


    /**
     * doLogin sets both fields before starting the task, and the task reads these fields instead
     * of its params.
     */
    private String mAccount, mPassword;

    public static void launch() {
        Intent intent = new Intent(GlobalContext.getInstance(), ZFWLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GlobalContext.getInstance().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus here and unregisters in onDestroy. The pairing lets onEvent
        // receive events posted while the screen is open.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);

        // Any exception from the status bar setup is ignored, so the screen still opens.
        try {
            AisenUtils.setStatusBar(this);
        }catch (Exception e){
        }
        showLayoutBack(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        InjectUtility.initInjectedView(this, getToolbar());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
       setToolbarTitle("开工宝");
        setUI();
    }



    private void setUI(){

        // Builds two HTML font spans, a grey notice followed by the agreement title in red.
        // Tapping this view opens the terms page through doLookRule.
        cb.setText(Html.fromHtml(String
                .format("<font color=\"" + "#585858" + "\">%s</font><font color=\"" + "#ef2828"
                        + "\"> %s</font>",
                        "确认登录即表示同意",
                        "《服务标准及违约责任约定》")));
        btnRegister.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
        btnForgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        RelativeLayout.LayoutParams imgLogoLayoutParams = (RelativeLayout.LayoutParams) imgLogo.getLayoutParams();
        // Logo size and margins scale with RATE from the base activity. Example: a RATE of 1.5
        // gives a 120 top margin, a 90 bottom margin and a 270-pixel square logo.
        imgLogoLayoutParams.setMargins(0,(int)(80 * RATE),0,(int) (60 * RATE));
        imgLogoLayoutParams.width=(int)(180.0 * RATE);
        imgLogoLayoutParams.height=(int)(180.0 * RATE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnLogin.getLayoutParams();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin :
                doLogin();
                break;
            case R.id.cb :
                doLookRule();
                break;
            case R.id.btnRegister :
                RegisterFragment.launch(this);
                break;
            case R.id.btnForgetPass :
                ForgetPassFragment.launch(this);
                break;

        }
    }

    private void doLookRule(){
        // Opens the service terms page inside the app's BrowserActivity.
        BrowserActivity.launch(this,"http://rules.example/terms");
    }

    private void doLogin(){
        mAccount = editAccount.getEditableText().toString();
        mPassword = editPassword.getEditableText().toString();
        // The phone number is checked first. The password is checked only when the number is
        // valid, so at most one message is shown and the task starts only when both checks pass.
        if (!StringUtils.isMobileNO(mAccount)) {
            showMessage("请输入有效的手机号码");
        } else if (TextUtils.isEmpty(mPassword)) {
            showMessage(R.string.account_invalid_input_password);
        } else {
            new ZFWAccountTask().execute(mAccount,mPassword);
        }
    }
    class ZFWAccountTask extends WorkTask<String, Integer, Object> {

        public ZFWAccountTask() {
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The dialog opens on whichever activity is currently running, and onFinished
            // dismisses it.
            ViewUtils.createProgressDialog(BaseActivity.getRunningActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            try {
                UserResp resp = LoginClient.login(mAccount,mPassword,UserResp.class);
                // A code other than "00" is thrown here with the server's code and message. The
                // catch below also catches that TaskException and wraps it again with code "0" and
                // e.getMessage(), and onFailure shows that message.
                if(!resp.getErrorcode().equals("00")) {
                    throw new TaskException(resp.getErrorcode(), resp.getMsg());
                }else {
                      // The bean and the separate ZFWAppContext values are all set before
                      // ZFWAppContext.login receives the bean.
                      ZFWAccountBean accountBean = new ZFWAccountBean();
                      accountBean.setUser(resp.getResultObject());
                      accountBean.setAccount(mAccount);
                      accountBean.setPassword(mPassword);
                      accountBean.setUserId(resp.getResultObject().getUser_id());
                 accountBean.setToken(resp.getToken());
                      ZFWAppContext.setIdFrontPhoto(resp.getResultObject().getId_card_front());
                      ZFWAppContext.setPhone(mAccount);
                      ZFWAppContext.setPassword(mPassword);
                      ZFWAppContext.login(accountBean);

                      return resp.getResultObject();
                }
            } catch (Exception e) {
                Logger.i(e);
                throw new TaskException("0", e.getMessage());
            }

        }

        @Override
        protected void onSuccess(Object result) {
            super.onSuccess(result);
            // Posting the event as sticky lets subscribers that register later, such as the main
            // screen once it opens, still receive it. This activity finishes before the main
            // screen is launched.
            EventBus.getDefault().postSticky(new LoginSuccEvent());
            finish();
            ZFWMainActivity.login();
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
     * EventBus finds this method by its onEvent name. It repeats the success steps, so finishing
     * registration also closes the login screen and opens the main screen.
     */
    public void onEvent(RegisterAndLoginSuccessEvent event) {
        EventBus.getDefault().postSticky(new LoginSuccEvent());
        finish();
        ZFWMainActivity.login();

    }
}
