/*
 * Adapts a list of MyTask work orders to ListView rows, grouped under two headers by state.
 * getView fills each row from the task's detail and info objects. It then compares the group label
 * of this row's state with that of the row above, and shows the header text only where the label
 * changes. getStatus gives the group label and getDetailStatus the per-row status text; both
 * compare the state string against the Constans task-state values.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTask;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyTask> cards;

    /**
     * Keeps the caller's list by reference, so the caller changes that list and then calls
     * notifyDataSetChanged to refresh the rows.
     */
    public OrderAdapter(Context context, List<MyTask> cards) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a task when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CellHolder cell;
        // A new row stores its holder as its tag; a recycled row gets the holder back from the tag
        // and skips findViewById.
        if (convertView == null) {
            cell = new CellHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            cell.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
            cell.tvWorkType = (TextView) convertView.findViewById(R.id.tvWorkType);
            cell.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            cell.tvChecker = (TextView) convertView.findViewById(R.id.tvChecker);
            cell.tvReward = (TextView) convertView.findViewById(R.id.tvReward);
            cell.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            cell.tvAlpha = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(cell);
        } else {
            cell = (CellHolder) convertView.getTag();
        }
        MyTask data = cards.get(position);
        cell.tvCreateTime.setText(data.getTaskDetailInfo().getDetail_start_date());
        cell.tvWorkType.setText(data.getTaskDetailInfo().getProfession_name());
        cell.tvAddress.setText(data.getTaskInfo().getTask_name());
        cell.tvChecker.setText("监工:" + data.getTaskInfo().getOverseer());
        cell.tvReward.setText("奖励积分:" + data.getTaskDetailInfo().getReward_point());
        // state must not be null, because getDetailStatus and getStatus call equals on it.
        cell.tvStatus.setText(getDetailStatus(data.getState()));

        String currentStr = getStatus(data.getState());
        String previewStr;
        // Row 0 compares against a single space, which matches neither group label, so the first
        // row always shows its header. E.g. states UN, ING, FINISHED give the labels unfinished,
        // unfinished, finished, so headers show on rows 0 and 2 only.
        if (position - 1 >= 0)
            previewStr = getStatus(cards.get(position - 1).getState());
        else
            previewStr = " ";
        // A header appears at every label change, so each header shows once only if the list is
        // already sorted by group. The else branch hides a header left on a recycled row.
        if (!previewStr.equals(currentStr)) {
            cell.tvAlpha.setVisibility(View.VISIBLE);
            cell.tvAlpha.setText(currentStr);
        } else {
            cell.tvAlpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    private String getStatus(String status) {
        // USER_TASK_STATE_UN, CANCEL and ING count as unfinished; every other state, including
        // unknown values, falls into the finished group.
        return (status.equals(Constans.USER_TASK_STATE_UN) || status.equals(Constans.USER_TASK_STATE_CANCEL) || status.equals(Constans.USER_TASK_STATE_ING)) ? "未完成的工单" : "已完成的工单";
    }


    private String getDetailStatus(String status) {
        // Checks five known states in turn; any state that matches none of them, not only the
        // evaluated one, is shown as "已评价".
        return status.equals(Constans.USER_TASK_STATE_UN) ? "未开工" :
                status.equals(Constans.USER_TASK_STATE_CANCEL) ? "取消" :
                        status.equals(Constans.USER_TASK_STATE_ING) ? "进行中" :
                                status.equals(Constans.USER_TASK_STATE_FINISHED) ? "已完成" :
                                        status.equals(Constans.USER_TASK_STATE_UN_EVALUATE) ? "待评价" : "已评价";
    }

    /**
     * Holds one row's views and is stored as the row's tag.
     */
    static class CellHolder {
        TextView tvCreateTime;
        TextView tvWorkType;
        TextView tvAddress;
        TextView tvChecker;
        TextView tvReward;
        TextView tvStatus;
        TextView tvAlpha;
    }


}
