/*
 * Order form for a chosen service category: it shows the category's content, checks the name,
 * phone, address and note fields, and on success posts a PubOrderSuccEvent and closes its
 * container activity. The category arrives as a serializable argument set by launch and is read in
 * onCreate, before layoutInit needs it.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.PubOrderSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.bean.CatogoryBean;

/**
 * 填写订单
 */
public class WriteOrderFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tvCategory)
    TextView tvCategory;
    @ViewInject(id = R.id.editName)
    EditText editName;
    @ViewInject(id = R.id.editPhone)
    EditText editPhone;
    @ViewInject(id = R.id.editAddress)
    EditText editAddress;
    @ViewInject(id = R.id.editNote)
    EditText editNote;
    @ViewInject(click = "onClick", id = R.id.btnOK)
    Button btnOK;

    /**
     * Null only when the arguments carry no category; layoutInit then leaves the label as the
     * layout defines it.
     */
    CatogoryBean category;

    public static void launch(ABaseFragment from, CatogoryBean category, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("category", category);
        FragmentContainerActivity.launchForResult(from, WriteOrderFragment.class, args, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (CatogoryBean) getArguments().getSerializable("category");
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_write_order;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("填写订单");
        if (category != null) {
            tvCategory.setText(category.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnOK:
                doConfirm();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing only that prompt; for
     * example an empty name with a bad phone reports only the name. The phone must pass
     * StringUtils.isMobileNO, while the other three fields only have to be non-empty by
     * StringUtils.empty.
     */
    private void doConfirm() {
        if (StringUtils.empty(editName.getText().toString())) {
            showMessage("请填写姓名");
        } else if (!StringUtils.isMobileNO(editPhone.getText().toString())) {
            showMessage("请输入有效的手机号码");
        } else if (StringUtils.empty(editAddress.getText().toString())) {
            showMessage("请填写地址");
        } else if (StringUtils.empty(editNote.getText().toString())) {
            showMessage("请填写备注");
        } else {
            showMessage("下单成功");
            // Subscribers are told of the order before this screen closes its own activity.
            EventBus.getDefault().post(new PubOrderSuccEvent());
            getActivity().finish();
        }
    }
}
