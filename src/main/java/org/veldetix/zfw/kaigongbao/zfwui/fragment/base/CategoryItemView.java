/*
 * Renders one category row as a single TextView holding styled HTML: the content in black followed
 * by the description in grey.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.bean.CatogoryBean;

public class CategoryItemView extends ABaseAdapter.AbstractItemView<CatogoryBean> {
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;

	@Override
	public int inflateViewId() {
		return R.layout.item_category;
	}

	@Override
	public void bindingData(View convertView, CatogoryBean data) {
		// For content "Tiling" and describe "floors" the row reads "Tiling floors" with "floors"
		// grey; Html.fromHtml turns the font tags into spans.
		String html = String.format(
				"<font color=\"#000000\" size=\"30px\">%s</font><font color=\"#b3b3b3\"> %s</font>",
				data.getContent(), data.getDescribe());

		tvTitle.setText(Html.fromHtml(html));

	}

}
