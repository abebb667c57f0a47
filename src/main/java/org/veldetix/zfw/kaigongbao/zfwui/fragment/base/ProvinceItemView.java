/*
 * Binds one Province row by putting its province_name into tvTitle of the item_province layout.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.view.View;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.Province;

public class ProvinceItemView extends ABaseAdapter.AbstractItemView<Province> {
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;

	@Override
	public int inflateViewId() {
		return R.layout.item_province;
	}

	@Override
	public void bindingData(View convertView, Province data) {
		tvTitle.setText(data.province_name);
	}

}
