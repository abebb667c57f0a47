/*
 * Binds one task order to a row of the hall list and forwards the row's taps to a
 * TaskClickListener. bindingView sizes the join button, and bindingData, run each time a row is
 * bound, resets the worker and detail views, fills them from the detail entry matching the user's
 * profession, sets the join button by acceptance state and attaches tags and listeners. The
 * expanded state lives on the TaskList through isShowMore, so a recycled row shows the expansion
 * recorded on its current item. onClick reads the tags set in bindingData to hand the bound item
 * back to the listener.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.hall;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskDetailList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskList;

public class TaskItemView extends ABaseAdapter.AbstractItemView<TaskList> implements View.OnClickListener {
    @ViewInject(id = R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(id = R.id.tvChecker)
    TextView tvChecker;
    @ViewInject(id = R.id.tvWorker0)
    TextView tvWorker0;
    @ViewInject(id = R.id.tvWorker1)
    TextView tvWorker1;
    @ViewInject(id = R.id.tvWorker2)
    TextView tvWorker2;
    @ViewInject(id = R.id.tvWorker3)
    TextView tvWorker3;
    @ViewInject(id = R.id.tvWorker4)
    TextView tvWorker4;

    @ViewInject(id = R.id.tvPrice)
    TextView tvPrice;
    @ViewInject(id = R.id.tvOpenDate)
    TextView tvOpenDate;
    @ViewInject(id = R.id.tvOrderLength)
    TextView tvOrderLength;
    @ViewInject(id = R.id.tvReward)
    TextView tvReward;
    @ViewInject(id = R.id.tvWorkerNum0)
    TextView tvWorkerNum0;
    @ViewInject(id = R.id.tvWorkerNum1)
    TextView tvWorkerNum1;
    @ViewInject(id = R.id.tvWorkerNum2)
    TextView tvWorkerNum2;
    @ViewInject(id = R.id.tvWorkerNum3)
    TextView tvWorkerNum3;
    @ViewInject(id = R.id.tvWorkerNum4)
    TextView tvWorkerNum4;

    @ViewInject(id = R.id.layNeed)
    LinearLayout layNeed;

    @ViewInject(id = R.id.btnJoin)
    Button btnJoin;

    /**
     * Named as buttons but injected as the show-more and dismiss-more layouts; after bindingData
     * exactly one of the two is visible.
     */
    @ViewInject(id = R.id.layShowMore)
    RelativeLayout btnShowMore;

    @ViewInject(id = R.id.layDismissMore)
    RelativeLayout btnDismissMore;

    /**
     * Supplied through the constructor; receives join and show-more taps.
     */
    TaskClickListener taskClickListener;


    public TaskItemView(TaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    @Override
    public int inflateViewId() {
        return R.layout.item_work_order_new;
    }

    @Override
    public void bindingView(View convertView) {
        super.bindingView(convertView);
        // Width and height are the base sizes 182 by 72 multiplied by RATE, then truncated to int
        // by the cast.
        RelativeLayout.LayoutParams btnJoinLayoutParams = (RelativeLayout.LayoutParams) btnJoin.getLayoutParams();
        btnJoinLayoutParams.width = (int) (182.0 * RATE);
        btnJoinLayoutParams.height = (int) (72.0 * RATE);
    }

    @Override
    public void bindingData(View convertView, TaskList data) {
        tvAddress.setText(data.getTask_name());
        // Html.fromHtml renders the label in grey and the value in dark text inside one TextView;
        // the other labelled fields use the same pattern.
        tvChecker.setText(Html.fromHtml(String.format("<font color=\"#929292\">%s</font><font color=\"#333333\">%s</font>", "监工：", data.getOverseer())));
        btnDismissMore.setTag(data);
        btnShowMore.setTag(data);
        layNeed.setVisibility(data.isShowMore() ? View.VISIBLE : View.GONE);
        btnShowMore.setVisibility(data.isShowMore() ? View.INVISIBLE : View.VISIBLE);
        btnDismissMore.setVisibility(data.isShowMore() ? View.VISIBLE : View.INVISIBLE);
        // 行是复用的：先恢复成未匹配到本工种时的样子
        tvPrice.setText("");
        tvReward.setText("");
        tvOpenDate.setText("");
        tvOrderLength.setText("");
        for (TextView tv : new TextView[]{tvWorker0, tvWorker1, tvWorker2, tvWorker3, tvWorker4})
            tv.setEnabled(false);
        for (TextView tv : new TextView[]{tvWorkerNum0, tvWorkerNum1, tvWorkerNum2, tvWorkerNum3, tvWorkerNum4}) {
            tv.setEnabled(false);
            tv.setText("已满");
        }
        // Only entries for the user's own profession update the row, keyword order decides the
        // slot, and a quota above zero replaces the 已满 default, so a quota of 2 shows 缺2人.
        for (TaskDetailList d : data.getTaskDetailList()) {
            if (d.getProfession().equals(ZFWAppContext.getUser().getProfession())) {
                tvPrice.setText(d.getPrice());
                tvReward.setText(Html.fromHtml(String.format("<font color=\"#929292\">%s</font><font color=\"#333333\">%s</font>", "奖励积分：", d.getReward_point())));
                tvOpenDate.setText(Html.fromHtml(String.format("<font color=\"#929292\">%s开工时间：</font><font color=\"#333333\">%s</font>", d.getProfession_name(), d.getDetail_start_date())));
                // time_limit is joined with 天 before formatting, so 5 shows as 5天.
                tvOrderLength.setText(Html.fromHtml(String.format("<font color=\"#929292\">%s</font><font color=\"#333333\">%s</font>", "工时：", d.getTime_limit() + "天")));
                if (d.getProfession_name().contains("水电")) {
                    tvWorker0.setEnabled(true);
                    tvWorkerNum0.setEnabled(true);
                    if (d.getWork_surplus_quota() > 0) {
                        tvWorkerNum0.setText(String.format("缺%d人", d.getWork_surplus_quota()));
                    }
                } else if (d.getProfession_name().contains("木工")) {
                    tvWorker1.setEnabled(true);
                    tvWorkerNum1.setEnabled(true);
                    if (d.getWork_surplus_quota() > 0) {
                        tvWorkerNum1.setText(String.format("缺%d人", d.getWork_surplus_quota()));
                    }
                } else if (d.getProfession_name().contains("泥水")) {
                    tvWorker2.setEnabled(true);
                    tvWorkerNum2.setEnabled(true);
                    if (d.getWork_surplus_quota() > 0) {
                        tvWorkerNum2.setText(String.format("缺%d人", d.getWork_surplus_quota()));
                    }
                } else if (d.getProfession_name().contains("漆工")) {
                    tvWorker3.setEnabled(true);
                    tvWorkerNum3.setEnabled(true);
                    if (d.getWork_surplus_quota() > 0) {
                        tvWorkerNum3.setText(String.format("缺%d人", d.getWork_surplus_quota()));
                    }
                } else {
                    tvWorker4.setEnabled(true);
                    tvWorkerNum4.setEnabled(true);
                    if (d.getWork_surplus_quota() > 0) {
                        tvWorkerNum4.setText(String.format("缺%d人", d.getWork_surplus_quota()));
                    }
                }
            }
        }
        // An accepted task gets the selected state and the view-order text; any other value of
        // isAccepted shows the join text.
        if (data.getIsAccepted() == 1) {
            btnJoin.setSelected(true);
            btnJoin.setText("查看工单");
        } else {
            btnJoin.setSelected(false);
            btnJoin.setText("加入工单");
        }
        // Tag and listener are set on every bind so a reused row reports the item it now shows.
        btnJoin.setTag(data);
        btnJoin.setOnClickListener(this);
        btnShowMore.setOnClickListener(this);
        btnDismissMore.setOnClickListener(this);

    }

    /**
     * Dispatches by view id; only the dismiss case changes the row itself, the other two hand an
     * item to taskClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJoin:
                taskClickListener.onJoin((TaskList) btnJoin.getTag());
                break;
            case R.id.layShowMore:
                TaskList tag = (TaskList) btnShowMore.getTag();
                taskClickListener.onShowMore((TaskList) btnJoin.getTag());
                break;
            // Collapses the row locally and records it on the item with setIsShowMore(false), so
            // the row stays collapsed when bound again.
            case R.id.layDismissMore:
                layNeed.setVisibility(View.GONE);
                btnShowMore.setVisibility(View.VISIBLE);
                btnDismissMore.setVisibility(View.INVISIBLE);
                TaskList t = (TaskList) btnShowMore.getTag();
                t.setIsShowMore(false);
                break;
        }
    }

    /**
     * Implemented by the list's owner to react to a join tap and to a request to expand a row.
     */
    public interface TaskClickListener {
        public void onJoin(TaskList task);

        public void onShowMore(TaskList task);

    }
}
