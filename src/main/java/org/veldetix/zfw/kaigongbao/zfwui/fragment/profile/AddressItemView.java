/*
 * Renders one ContactBean as an address list row showing the name with an honorific chosen from
 * the sex field, the phone, and the city plus sub-address. The selection mark depends on the
 * displaySelect flag given at construction, and the edit icon opens EditAddressFragment for the
 * row's contact from the given fragment with request code 0.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean.ContactBean;

public class AddressItemView extends ABaseAdapter.AbstractItemView<ContactBean> implements View.OnClickListener {
    Fragment fragment;
    boolean displaySelect;
    @ViewInject(id = R.id.tvName)
    TextView tvName;

    @ViewInject(id = R.id.tvPhone)
    TextView tvPhone;

    @ViewInject(id = R.id.tvAddress)
    TextView tvAddress;

    @ViewInject(id = R.id.imgSelected)
    ImageView imgSelected;

    @ViewInject(id = R.id.imgEdit)
    ImageView imgEdit;

    public AddressItemView(boolean displaySelect, Fragment fragment) {
        this.displaySelect = displaySelect;
        this.fragment = fragment;
    }

    @Override
    public int inflateViewId() {
        return R.layout.item_address;
    }

    @Override
    public void bindingData(View convertView, ContactBean data) {

        if (displaySelect) {
            // With displaySelect on, only the row at position 0 shows the mark. INVISIBLE keeps
            // the icon's space on other rows, while GONE removes it from layout when selection is
            // off.
            if (getPosition() == 0) {
                imgSelected.setVisibility(View.VISIBLE);
            } else {
                imgSelected.setVisibility(View.INVISIBLE);
            }
        } else {
            imgSelected.setVisibility(View.GONE);
        }
        // Sex 0 gives 先生 and any other value 女士, the same 0 for male and 1 for female that
        // EditAddressFragment stores.
        tvName.setText(data.getName() + " " + (data.getSex() == 0 ? "先生" : "女士"));
        tvPhone.setText(data.getPhone());
        tvAddress.setText(data.getCity() + " " + data.getSubAddress());


        // The tag is set on every bind because the row view arrives as convertView and may be
        // reused for another contact; onClick reads the contact back from the clicked view's tag.
        imgEdit.setOnClickListener(this);
        imgEdit.setTag(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEdit:
                EditAddressFragment.launch(fragment, (ContactBean) v.getTag(), 0);
                break;
        }
    }
}
