/*
 * Form screen that either creates a contact address or edits an existing one, depending on whether
 * the launch arguments carry a "contact" entry. onCreate resolves that mode and the ContactBean to
 * fill, layoutInit copies an existing contact into the fields, and the radio group writes the sex
 * straight into the bean. Tapping the address field opens SelectProvinceFragment, and a District
 * posted on the EventBus while this fragment is registered replaces the address text. Confirming
 * from the menu validates the input, saves the bean through AddressDB for the current user, posts
 * it on the EventBus and finishes the host activity.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.AddressDB;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.SelectProvinceFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean.ContactBean;

public class EditAddressFragment extends ABaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @ViewInject(id = R.id.editName)
    EditText editName;

    @ViewInject(id = R.id.rgSex)
    RadioGroup rgSex;

    @ViewInject(id = R.id.rbMale)
    RadioButton rbMale;

    @ViewInject(id = R.id.rbFemale)
    RadioButton rbFemale;

    @ViewInject(id = R.id.editPhone)
    EditText editPhone;

    @ViewInject(id = R.id.tvAddress)
    EditText tvAddress;

    @ViewInject(id = R.id.editAddress)
    EditText editAddress;

    /**
     * The bean the form writes into: the instance read from the arguments in edit mode, otherwise
     * a new one.
     */
    ContactBean contactBean;
    /**
     * True only when launched with a contact; doConfirm uses it to choose update over insert.
     */
    boolean isEdit = false;

    /**
     * Create mode: the arguments carry no "contact" key, so onCreate builds an empty ContactBean.
     */
    public static void launch(Fragment from, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        FragmentContainerActivity.launchForResult(from, EditAddressFragment.class, args, requestCode);
    }

    public static void launch(Fragment from, ContactBean contactBean, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("contact", contactBean);
        FragmentContainerActivity.launchForResult(from, EditAddressFragment.class, args, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts until onDestroy, so District events from the province picker reach
        // onEvent while the picker is on top.
        EventBus.getDefault().register(this);

        if (getArguments().containsKey("contact")) {
            isEdit = true;
            contactBean = (ContactBean) getArguments().getSerializable("contact");
        } else {
            isEdit = false;
            contactBean = new ContactBean();
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_edit_address;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle(R.string.write_order_info);
        setHasOptionsMenu(true);
        tvAddress.setOnClickListener(this);
        // The listener is attached before the buttons are checked below, so checking one also
        // calls onCheckedChanged, which writes the same sex value back into the bean.
        rgSex.setOnCheckedChangeListener(this);
        if (isEdit) {
            editName.setText(contactBean.getName());
            editAddress.setText(contactBean.getSubAddress());
            editPhone.setText(contactBean.getPhone());
            tvAddress.setText(contactBean.getCity());
            if (contactBean.getSex() == 0) {
                rbMale.setChecked(true);
            } else {
                rbFemale.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddress:
                SelectProvinceFragment.launch(this, 0);
                break;
        }
    }

    /**
     * Receives the District chosen in SelectProvinceFragment. Province, city and district names
     * are joined with single spaces, and doConfirm later saves this text as the city.
     */
    public void onEvent(District event) {
        tvAddress.setText(event.province_name + " " + event.city_name + " " + event.district_name);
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
     * Name, phone and city are checked in that order, and only the first empty one is reported;
     * the sub-address may be empty. Sex is not read here because onCheckedChanged has already
     * stored it, so a new contact with no button checked keeps the bean's initial sex.
     */
    private void doConfirm() {
        String name = editName.getEditableText().toString();
        String phone = editPhone.getEditableText().toString();
        String city = tvAddress.getEditableText().toString();

        if (TextUtils.isEmpty(name)) {
            showMessage("请填写姓名");
        } else if (TextUtils.isEmpty(phone)) {
            showMessage("请填写手机号码");
        } else if (TextUtils.isEmpty(city)) {
            showMessage("请选择城市");
        } else {
            contactBean.setName(name);
            contactBean.setPhone(phone);
            contactBean.setCity(city);
            contactBean.setSubAddress(editAddress.getEditableText().toString());
            // The modification time is stamped on both insert and update.
            contactBean.setModifytime(System.currentTimeMillis());
            // Edit mode updates the stored record and create mode adds a new one. Both then post
            // the saved bean on the EventBus and close the host activity.
            if (isEdit) {
                AddressDB.updatePublish(contactBean, ZFWAppContext.getUser());
                EventBus.getDefault().post(contactBean);
                getActivity().finish();
            } else {
                AddressDB.addPublish(contactBean, ZFWAppContext.getUser());
                EventBus.getDefault().post(contactBean);
                getActivity().finish();
            }
        }
    }

    /**
     * The male button maps to sex 0 and female to 1; any other id leaves the bean unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbMale:
                contactBean.setSex(0);
                break;
            case R.id.rbFemale:
                contactBean.setSex(1);
                break;
        }
    }
}
