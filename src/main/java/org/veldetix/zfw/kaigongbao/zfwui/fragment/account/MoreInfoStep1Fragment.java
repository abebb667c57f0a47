/*
 * The first step of a join-up form: it takes a phone number from its arguments and collects a
 * city, work type and work age. Each choice is made on a separate picker screen and comes back
 * through an EventBus onEvent handler, which stores it and updates its label. btnOK requires a
 * city, then AddProfileTask sends the profile. On a "00" reply the fragment posts AddProfileEvent,
 * opens TrainFragment and closes. A RegisterAndLoginSuccessEvent also closes it.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.AddProfileEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.RegisterAndLoginSuccessEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.WorkAgeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.WorkTypeEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.SelectCityFragment;

public class MoreInfoStep1Fragment extends ABaseFragment implements View.OnClickListener {
    /**
     * Read from the "phone" argument that both launch overloads set.
     */
    String phone;
    /**
     * Stays 0 until a WorkTypeEvent arrives, so submitting without choosing sends "0".
     */
    int workType;
    /**
     * Stays 0 until a WorkAgeEvent arrives, and is sent as text the same way as workType.
     */
    int workAge;
    /**
     * Null until a City event arrives, and btnOK refuses to submit while it is null.
     */
    City city;

    @ViewInject(click = "onClick", id = R.id.layCity)
    RelativeLayout layCity;
    @ViewInject(click = "onClick", id = R.id.layWorkType)
    RelativeLayout layWorkType;
    @ViewInject(click = "onClick", id = R.id.layWorkAge)
    RelativeLayout layWorkAge;
    @ViewInject(click = "onClick", id = R.id.btnOK)
    Button btnOK;
    @ViewInject(id = R.id.tvCity)
    TextView tvCity;
    @ViewInject(id = R.id.tvWorkType)
    TextView tvWorkType;
    @ViewInject(id = R.id.tvWorkAge)
    TextView tvWorkAge;


    /**
     * Starts the form for a result from a fragment, with the phone number as the only argument.
     */
    public static void launch(ABaseFragment from, String phone, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("phone", phone);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep1Fragment.class, args, requestCode);
    }

    /**
     * The same as the fragment overload, started from an activity.
     */
    public static void launch(BaseActivity from, String phone, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("phone", phone);
        FragmentContainerActivity.launchForResult(from, MoreInfoStep1Fragment.class, args, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the picker results and for the register-and-login event, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        phone = getArguments().getString("phone");

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_more_info_step1;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Hides the back layout on this step.
        activity.showLayoutBack(false);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("仅需两步 快速加盟");
        setUI();
    }

    private void setUI() {
        // Scales the city row, work-type row and OK button heights by RATE, a field inherited from
        // ABaseFragment. The work-age row is not resized here. These casts need the views' parents
        // to be LinearLayouts.
        LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) layCity.getLayoutParams();
        fl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams tl = (LinearLayout.LayoutParams) layWorkType.getLayoutParams();
        tl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        // Only the top margin of the work-type row is set, at 40 times RATE.
        tl.setMargins(0,(int)(40.0 * RATE),0,0);
        LinearLayout.LayoutParams okl = (LinearLayout.LayoutParams) btnOK.getLayoutParams();
        okl.height = (int) (Constans.BUTTON_HEIGHT * RATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                if (city == null) {
                    showMessage("请选择城市");
                    // Leaving the switch here skips the request.
                    break;
                }
               // The eight values are positional and map to params[0] through params[7] in
               // workInBackground. For example, workType 2 and workAge 1 are sent as "2" and "1",
               // and positions 1, 2, 6 and 7 are empty.
               new AddProfileTask().execute(phone,"","",workType + "",city.city_id, workAge + "", "", "");
                break;
            case R.id.layCity:
                // Each picker is opened with request code 0, and its selection comes back through
                // the onEvent handlers rather than here.
                SelectCityFragment.launch(this, 0);
                break;
            case R.id.layWorkType:
                // The current workType is passed to the picker, as is workAge below.
                ChooseWorkTypeFragment.launch(this, workType, 0);
                break;
            case R.id.layWorkAge:
                ChooseWorkAgeFragment.launch(this, workAge, 0);
                break;
        }
    }

    /**
     * 选择城市
     */
    public void onEvent(City event) {
        // Keeps the whole City, because city_id is sent on submit.
        city = event;
        tvCity.setText(event.city_name);
    }

    /**
     * 选择工种
     */
    public void onEvent(WorkTypeEvent event) {
        workType = event.getWorkType();
        // Shows the label for the chosen type.
        tvWorkType.setText(getWorkType(event.getWorkType()));
    }

    /**
     * Maps 0 to 3 to trade names, and any other value, such as 4 or -1, gets the default label.
     */
    private String getWorkType(int type) {
        String s;

        switch (type) {
            case 0:
                s = "水电工";
                break;
            case 1:
                s = "木工";
                break;
            case 2:
                s = "水泥工";
                break;
            case 3:
                s = "漆工";
                break;
            default:
                s = "杂工";
        }
        return s;
    }

    /**
     * 选择工龄
     */
    public void onEvent(WorkAgeEvent event) {
        workAge = event.getWorkAge();
        tvWorkAge.setText(getWorkAge(workAge));

    }

    /**
     * Maps 0 to 2 to year ranges, and 3 or any other value gets the last label.
     */
    private String getWorkAge(int age) {
        String s;

        switch (age) {
            case 0:
                s = "1~2年";
                break;
            case 1:
                s = "2~5年";
                break;
            case 2:
                s = "5~10年";
                break;
            default:
                s = "10年以上";
        }
        return s;
    }


    /**
     * 加盟成功。关闭此页面
     *
     */
    public void onEvent(RegisterAndLoginSuccessEvent event) {
        // Closes this step once registration and login have succeeded elsewhere.
        getActivity().finish();
    }

    /**
     *
     *   更新用户资料
     */
    class AddProfileTask extends WorkTask<String, Integer, Object> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(),
                    getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            // Passes the eight strings to addProfile in the same order they were given to execute.
            return UserClient.addProfile(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7], SMSBean.class);
        }

        @Override
        protected void onSuccess(Object obj) {
            SMSBean bean = (SMSBean) obj;

            if (bean.getErrorcode().equals("00")) {
                // Posts the event first so that subscribers see the profile change. TrainFragment
                // is then started from this fragment before its activity is finished.
                EventBus.getDefault().post(new AddProfileEvent());
                TrainFragment.launch(MoreInfoStep1Fragment.this, 0, 0);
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

}
