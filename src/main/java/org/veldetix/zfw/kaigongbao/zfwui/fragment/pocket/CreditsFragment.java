/*
 * Points screen: when the layout is built it fetches the user's completed tasks from the server,
 * lists one line per task with its reward points and shows their sum. A CreditTask runs the
 * request behind a progress dialog that onPrepare opens and onFinished closes. onSuccess rebuilds
 * the shared credits list that the ArrayAdapter displays, and onFailure shows the error message.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTask;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTaskResp;

/**
 * 我的积分：已完成工单的奖励积分
 */
public class CreditsFragment extends ABaseFragment {

    @ViewInject(id = R.id.tvTotal)
    TextView tvTotal;
    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Backing list handed to the ArrayAdapter; it is cleared and refilled in place, and
     * notifyDataSetChanged then redraws.
     */
    ArrayList<String> credits = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    public static void launch(ABaseFragment from, int requestCode) {
        // Launched with null arguments, since this screen reads none.
        FragmentContainerActivity.launchForResult(from, CreditsFragment.class, null, requestCode);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_credits;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("我的积分");
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, credits);
        listView.setAdapter(adapter);
        // Runs each time the layout is built, so recreating the view fetches again.
        new CreditTask().execute();
    }

    class CreditTask extends WorkTask<Void, Void, MyTaskResp> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public MyTaskResp workInBackground(Void... params) throws TaskException {
            MyTaskResp resp;
            try {
                resp = TaskClient.getDoneTasks(ZFWAppContext.getToken(), MyTaskResp.class);
                if (!resp.getErrorcode().equals("00")) {
                    throw new TaskException(resp.getErrorcode(), resp.getMsg());
                }
            } catch (Exception e) {
                // Every failure, including the TaskException thrown for an errorcode other than
                // "00", is rewrapped with an empty code, so only the message reaches onFailure.
                throw new TaskException("", e.getMessage());
            }
            return resp;
        }

        @Override
        protected void onSuccess(MyTaskResp resp) {
            super.onSuccess(resp);
            int total = 0;
            credits.clear();
            // A null result list is treated as empty: total stays 0 and the empty label is shown.
            if (resp.getResultList() != null) {
                for (MyTask task : resp.getResultList()) {
                    int point = 0;
                    try {
                        // Points are parsed after trimming; a null detail, a null value or a
                        // non-number counts as 0, and that task is still listed. Example: " 15 "
                        // adds 15 to the total and the line ends in "+15积分".
                        point = Integer.parseInt(task.getTaskDetailInfo().getReward_point().trim());
                    } catch (Exception e) {
                    }
                    total += point;
                    credits.add(task.getTaskInfo().getTask_name() + "   +" + point + "积分");
                }
            }
            adapter.notifyDataSetChanged();
            tvTotal.setText(String.valueOf(total));
            // The empty label is toggled here by hand, because it is not set as the ListView's
            // empty view.
            tvEmpty.setVisibility(credits.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Closes the dialog opened in onPrepare.
            ViewUtils.dismissProgressDialog();
        }
    }
}
