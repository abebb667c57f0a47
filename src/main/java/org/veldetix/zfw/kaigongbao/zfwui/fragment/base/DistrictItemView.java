/*
 * Binds one District row by putting its district_name into tvTitle of the item_province layout,
 * the same layout ProvinceItemView uses.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.view.View;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;

public class DistrictItemView extends ABaseAdapter.AbstractItemView<District> {
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;

	@Override
	public int inflateViewId() {
		return R.layout.item_province;
	}

	@Override
	public void bindingData(View convertView, District data) {
		tvTitle.setText(data.district_name);
	}

}
