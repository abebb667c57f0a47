/*
 * Shows how many orders the signed-in user has finished, fetched each time the layout is
 * initialised. RankTask calls the task list endpoint with the session token and treats any error
 * code other than "00" as a failure. On success it writes finishNum with a unit suffix into the
 * single text view; a failure is shown as a message.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTaskResp;

/**
 * 排行榜：显示已完成工单数及排名规则
 */
public class RankFragment extends ABaseFragment {

    @ViewInject(id = R.id.tvFinishNum)
    TextView tvFinishNum;

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, RankFragment.class, null);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("排行榜");
        // The request runs on every layoutInit, so a recreated view fetches the count again.
        new RankTask().execute();
    }

    class RankTask extends WorkTask<String, Void, MyTaskResp> {

        @Override
        public MyTaskResp workInBackground(String... params) throws TaskException {
            // The token is read from ZFWAppContext, so a signed-in session is required.
            MyTaskResp resp = TaskClient.getTasks(ZFWAppContext.getToken(), MyTaskResp.class);
            if (!resp.getErrorcode().equals("00")) {
                // Throwing sends the server's code and message to onFailure, so onSuccess only
                // ever sees successful responses.
                throw new TaskException(resp.getErrorcode(), resp.getMsg());
            }
            return resp;
        }

        @Override
        protected void onSuccess(MyTaskResp resp) {
            super.onSuccess(resp);
            // Example: a finishNum of 12 is shown as "12单".
            tvFinishNum.setText(resp.getResultObject().getFinishNum() + "单");
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }
    }
}
