/*
 * Draws one MessageBean row for both message lists: the message text and its creation time
 * formatted by StringUtils.friendly_time.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.message;

import android.view.View;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.message.bean.MessageBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class MessageItemView extends ABaseAdapter.AbstractItemView<MessageBean> {

    @ViewInject(id = R.id.tvReason)
    TextView tvReason;

    @ViewInject(id = R.id.tvTime)
    TextView tvTime;

    @Override
    public int inflateViewId() {
        return R.layout.item_message;
    }

    @Override
    public void bindingData(View convertView, MessageBean data) {
        // Both fields are set on every bind, so a recycled row never keeps the previous message's
        // text or time.
        tvReason.setText(data.getMsg());
        tvTime.setText(StringUtils.friendly_time(data.getCreate_time()));
    }
}
