/*
 * Binds one MyTask into a row of the order list, filled from item_order's injected views each time
 * bindingData runs. It takes the start date and profession from the task detail, the task name and
 * overseer from the task info, the reward points from the detail, and the state name as display
 * text.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.view.View;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTask;

public class OrderItemView extends ABaseAdapter.AbstractItemView<MyTask> {

    @ViewInject(id = R.id.tvCreateTime)
    TextView tvCreateTime;
    @ViewInject(id = R.id.tvWorkType)
    TextView tvWorkType;
    @ViewInject(id = R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(id = R.id.tvChecker)
    TextView tvChecker;
    @ViewInject(id = R.id.tvReward)
    TextView tvReward;
    @ViewInject(id = R.id.tvStatus)
    TextView tvStatus;

    @Override
    public int inflateViewId() {
        return R.layout.item_order;
    }

    @Override
    public void bindingData(View convertView, MyTask data) {
        tvCreateTime.setText(data.getTaskDetailInfo().getDetail_start_date());
        tvWorkType.setText(data.getTaskDetailInfo().getProfession_name());
        // The task name is what goes into the view named tvAddress.
        tvAddress.setText(data.getTaskInfo().getTask_name());
        // Overseer and reward values get fixed text prefixes; the reward points become text
        // through string concatenation.
        tvChecker.setText("监工:"+data.getTaskInfo().getOverseer());
        tvReward.setText("奖励积分:"+data.getTaskDetailInfo().getReward_point());
        tvStatus.setText(data.getState_name());
    }

    @Override
    public void updateConvertView(MyTask data, View convertView, int selectedPosition) {
        super.updateConvertView(data, convertView, selectedPosition);
    }
}
