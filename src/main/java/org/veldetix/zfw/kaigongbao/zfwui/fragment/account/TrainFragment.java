/*
 * Shows a training screen whose layout depends on an integer "type" argument: with type 1 the back
 * layout is shown and the enter button is hidden, and any other value hides the back layout and
 * shows the button. Pressing enter logs in with the phone and password held in ZFWAppContext, such
 * as those stored there after registration. A successful login builds an account bean from the
 * response, hands it to ZFWAppContext.login, closes this screen and posts a
 * RegisterAndLoginSuccessEvent.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.ZFWAccountBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.RegisterAndLoginSuccessEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.LoginClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;

public class TrainFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(click = "onClick", id = R.id.btnEnter)
    Button btnEnter;

    /**
     * Screen mode from the launch arguments; 1 is the only value tested.
     */
    int type;

    /**
     * Passes type as a fragment argument and starts the screen so the caller receives a result
     * under requestCode.
     */
    public static void launch(ABaseFragment from, int type,int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("type", type);
        FragmentContainerActivity.launchForResult(from, TrainFragment.class, args,requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the argument is absent, which gives the layout with the enter button
        // visible.
        type = getArguments().getInt("type", 0);

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_train;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(type == 1);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("培训");
        setUI();
    }

    private void setUI() {
        // INVISIBLE hides the button but keeps its space in the layout.
        btnEnter.setVisibility( type==1?View.INVISIBLE :View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                // Arguments go in order phone, then password, matching params[0] and params[1]
                // below.
                new ZFWAccountTask().execute(ZFWAppContext.getPhone(), ZFWAppContext.getPassword());
                break;
            default:
                break;
        }
    }


    class ZFWAccountTask extends WorkTask<String, Integer, Object> {


        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            // Every exception, including the TaskException thrown just below for a non-"00" code,
            // is caught and rethrown with an empty code and the original message, so onFailure
            // shows only that message.
            try {
                UserResp resp = LoginClient.login(params[0], params[1], UserResp.class);
                if (!resp.getErrorcode().equals("00")) {
                    throw new TaskException(resp.getErrorcode(), resp.getMsg());
                }
                // Fills the account bean from the login response plus the credentials used, then
                // hands it to ZFWAppContext.login before returning.
                ZFWAccountBean accountBean = new ZFWAccountBean();
                accountBean.setUser(resp.getResultObject());
                accountBean.setAccount(params[0]);
                accountBean.setPassword(params[1]);
                accountBean.setUserId(resp.getResultObject().getUser_id());
                accountBean.setToken(resp.getToken());
                ZFWAppContext.login(accountBean);

                return resp.getResultObject();
            } catch (Exception e) {
                Logger.i(e);
                throw new TaskException("", e.getMessage());
            }
        }

        @Override
        protected void onSuccess(Object o) {
            super.onSuccess(o);
            // Closes the screen first, then posts the success event for any registered
            // subscribers.
            getActivity().finish();
            EventBus.getDefault().post(new RegisterAndLoginSuccessEvent());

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
