/*
 * Lets the user pick a work-age option stored as an index from 0 to 3, with exactly one checkmark
 * shown by refreshUI. When no one is logged in, a tap posts a WorkAgeEvent at once and closes the
 * screen. When logged in, taps only move the checkmark, and the options menu's confirm item runs
 * WorkAgeTask. That task uploads the index, updates the cached user on success, posts WorkAgeEvent
 * and EditProfileSuccEvent, and closes the screen.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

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
import org.veldetix.zfw.kaigongbao.zfwsupport.event.EditProfileSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.WorkAgeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.ZFWUser;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;

/**
 * 选择工龄
 * 
 */
public class ChooseWorkAgeFragment extends ABaseFragment implements View.OnClickListener {

    /**
     * click = "onClick" binds the row by method name, so renaming onClick would silently drop the
     * tap handling.
     */
    @ViewInject(id = R.id.layAge1, click = "onClick")
    RelativeLayout  layAge1;
    @ViewInject(id = R.id.btnCheckbox1)
    ImageView       btnCheckbox1;
    @ViewInject(id = R.id.layAge2, click = "onClick")
    RelativeLayout  layAge2;
    @ViewInject(id = R.id.btnCheckbox2)
    ImageView       btnCheckbox2;
    @ViewInject(id = R.id.layAge3, click = "onClick")
    RelativeLayout  layAge3;
    @ViewInject(id = R.id.btnCheckbox3)
    ImageView       btnCheckbox3;
    @ViewInject(id = R.id.layAge4, click = "onClick")
    RelativeLayout  layAge4;
    @ViewInject(id = R.id.btnCheckbox4)
    ImageView       btnCheckbox4;

    /**
     * Selected option index; 0 to 3 map to the four rows in order.
     */
    int             workAge;

    /**
     * The current value goes in under "age", and the result comes back through launchForResult
     * with the caller's requestCode.
     */
    public static void launch(ABaseFragment from, int age, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("age", age);
        FragmentContainerActivity.launchForResult(from, ChooseWorkAgeFragment.class, args, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "age" argument falls back to 0, the first row.
        workAge = getArguments().getInt("age", 0);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_choose_work_age;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("选择工龄");
        // Marks the option passed in before any tap.
        refreshUI();
        if (ZFWAppContext.isLogedin()) {
            // Only logged-in users get the confirm menu, because only they save to the server.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_preorder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.preorder) {
            // Any other menu item, including back navigation, falls through to the base class.
            doConfirm();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layAge1:
            workAge = 0;
            break;
        case R.id.layAge2:
            workAge = 1;
            break;
        case R.id.layAge3:
            workAge = 2;
            break;
        case R.id.layAge4:
            workAge = 3;
            break;
        default:
            // A click on an unlisted view leaves workAge unchanged.
            break;
        }
        refreshUI();
        if (!ZFWAppContext.isLogedin()) {
            // In logged-out mode the choice is handed back through the bus with no server call.
            EventBus.getDefault().post(new WorkAgeEvent(workAge));
            getActivity().finish();
        }
    }

    private void refreshUI() {
        // A value outside 0 to 3 would leave all four checkmarks hidden.
        btnCheckbox1.setVisibility(workAge == 0 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox2.setVisibility(workAge == 1 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox3.setVisibility(workAge == 2 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox4.setVisibility(workAge == 3 ? View.VISIBLE : View.INVISIBLE);
    }

    private void doConfirm() {
        // Sends the index as a string, so selecting the third row sends "2".
        new WorkAgeTask().execute("" + workAge);
    }

    class WorkAgeTask extends WorkTask<String, Integer, Object> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            try {
                SMSBean bean = UserClient.updateWorkAge(ZFWAppContext.getToken(), params[0], SMSBean.class);
                // Errorcode "00" means success; only then does the cached user get the same string
                // as working_years before being saved back with refresh.
                if (bean.getErrorcode().equals("00")) {
                    ZFWUser user = ZFWAppContext.getUser();
                    user.setWorking_years(params[0]);
                    ZFWAppContext.refresh(user);
                }
                // A non-"00" bean is still returned rather than thrown, so onSuccess shows the
                // server's msg.
                return bean;
            } catch (Exception e) {
                // Every exception becomes a TaskException, with fallback text when the original
                // message is empty.
                throw new TaskException(TextUtils.isEmpty(e.getMessage()) ? "服务器错误" : e.getMessage());
            }
        }

        @Override
        protected void onSuccess(Object o) {
            super.onSuccess(o);
            SMSBean bean = (SMSBean) o;
            if (bean.getErrorcode().equals("00")) {
                // Posts the field value at completion time rather than the string that was sent.
                EventBus.getDefault().post(new WorkAgeEvent(workAge));
                EventBus.getDefault().post(new EditProfileSuccEvent());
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
            // The progress dialog opened in onPrepare is dismissed here.
            ViewUtils.dismissProgressDialog();
        }

    }

}
