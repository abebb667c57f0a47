/*
 * Lets the user pick one of five work types, stored as an index from 0 to 4. The optional
 * canChange flag controls whether the choice may be changed. When it is true, taps move the single
 * checkmark, and the OK row posts a WorkTypeEvent and closes the screen. When it is false, taps
 * and OK only show a dialog saying that a change of work type must go through customer service.
 * Row heights are rescaled in setUI once the layout is injected.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import de.greenrobot.event.EventBus;

import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.WorkTypeEvent;

/**
 * 选择工种
 * 
 */
public class ChooseWorkTypeFragment extends ABaseFragment implements View.OnClickListener {

    /**
     * click = "onClick" and click = "onSave" name the handlers by string, so the methods must keep
     * those names and their View parameter.
     */
    @ViewInject(id = R.id.layType1, click = "onClick")
    RelativeLayout  layType1;
    @ViewInject(id = R.id.btnCheckbox1)
    ImageView       btnCheckbox1;
    @ViewInject(id = R.id.layType2, click = "onClick")
    RelativeLayout  layType2;
    @ViewInject(id = R.id.btnCheckbox2)
    ImageView       btnCheckbox2;
    @ViewInject(id = R.id.layType3, click = "onClick")
    RelativeLayout  layType3;
    @ViewInject(id = R.id.btnCheckbox3)
    ImageView       btnCheckbox3;
    @ViewInject(id = R.id.layType4, click = "onClick")
    RelativeLayout  layType4;
    @ViewInject(id = R.id.btnCheckbox4)
    ImageView       btnCheckbox4;
    @ViewInject(id = R.id.layType5, click = "onClick")
    RelativeLayout  layType5;
    @ViewInject(id = R.id.btnCheckbox5)
    ImageView       btnCheckbox5;

    @ViewInject(id = R.id.layOK, click = "onSave")
    RelativeLayout  layOK;

    /**
     * Selected index; 0 to 4 follow the five rows in order.
     */
    int             workType;
    boolean         canChange;

    /**
     * Leaves out canChange, which onCreate then reads as true, so the selection is editable.
     */
    public static void launch(ABaseFragment from, int type, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("type", type);
        FragmentContainerActivity.launchForResult(from, ChooseWorkTypeFragment.class, args, requestCode);
    }

    public static void launch(ABaseFragment from, int type, boolean canChange, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("type", type);
        args.add("canChange", canChange);
        FragmentContainerActivity.launchForResult(from, ChooseWorkTypeFragment.class, args, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workType = getArguments().getInt("type", 0);
        // Defaults to true when the argument is absent, as with the shorter launch overload.
        canChange = getArguments().getBoolean("canChange", true);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_choose_work_type;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("选择工种");
        refreshUI();
        setUI();
    }

    private void setUI() {
        LinearLayout.LayoutParams t1 = (LinearLayout.LayoutParams) layType1.getLayoutParams();
        // Each row height becomes (int)(BUTTON_HEIGHT * RATE); for instance, 100 times 1.5 gives
        // 150 pixels. The params objects are changed in place.
        t1.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams t2 = (LinearLayout.LayoutParams) layType2.getLayoutParams();
        t2.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams t3 = (LinearLayout.LayoutParams) layType3.getLayoutParams();
        t3.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams t4 = (LinearLayout.LayoutParams) layType4.getLayoutParams();
        t4.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams t5 = (LinearLayout.LayoutParams) layType5.getLayoutParams();
        t5.height = (int) (Constans.BUTTON_HEIGHT * RATE);
        LinearLayout.LayoutParams t6 = (LinearLayout.LayoutParams) layOK.getLayoutParams();
        t6.height = (int) (Constans.BUTTON_HEIGHT * RATE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layType1:
            workType = 0;
            break;
        case R.id.layType2:
            workType = 1;
            break;
        case R.id.layType3:
            workType = 2;
            break;
        case R.id.layType4:
            workType = 3;
            break;
        case R.id.layType5:
            workType = 4;
            break;
        default:
            break;
        }
        // The field changes even when canChange is false, but the checkmark stays put, and onSave
        // never posts the new value.
        if (canChange) {
            refreshUI();
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        new AlertDialogWrapper.Builder(getActivity()).setTitle("开工宝提示您").setMessage("工种修改请联系客服人员安排换岗培训")
                .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                    // The handler is empty, so the button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void onSave(View v) {
        if (canChange) {
            // The caller receives the choice through the bus rather than an activity result.
            EventBus.getDefault().post(new WorkTypeEvent(workType));
            getActivity().finish();
        } else {
            showDialog();
        }
    }

    private void refreshUI() {
        // Exactly one checkmark is shown for 0 to 4; any other value hides all five.
        btnCheckbox1.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox2.setVisibility(workType == 1 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox3.setVisibility(workType == 2 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox4.setVisibility(workType == 3 ? View.VISIBLE : View.INVISIBLE);
        btnCheckbox5.setVisibility(workType == 4 ? View.VISIBLE : View.INVISIBLE);
    }

}
