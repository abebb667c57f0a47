/*
 * Renders one tracking entry as its status text and a formatted time.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.view.View;
import android.widget.TextView;

import org.veldetix.android.common.utils.DateUtils;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.OrderStatusBean;

public class OrderStatusItemView extends ABaseAdapter.AbstractItemView<OrderStatusBean> {

    @ViewInject(id = R.id.tvTime)
    TextView tvTime;
    @ViewInject(id = R.id.tvStatus)
    TextView tvStatus;

    @Override
    public int inflateViewId() {
        return R.layout.item_orderstatus;
    }

    @Override
    public void bindingData(View convertView, OrderStatusBean data) {
        tvStatus.setText(data.getStatus());
        // getTime() holds seconds as a decimal string. It is parsed to a long and multiplied by
        // 1000 to get milliseconds, so "60" becomes 60000, then formatted with order_date_format.
        // A non-numeric string makes Long.valueOf throw NumberFormatException.
        tvTime.setText(DateUtils.formatDate(Long.valueOf(data.getTime()) * 1000, ZFWApplication.getInstance().getString(R.string.order_date_format)));
    }
}
