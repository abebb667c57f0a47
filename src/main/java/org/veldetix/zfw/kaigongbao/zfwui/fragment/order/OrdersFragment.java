/*
 * Lists the user's task orders with done, undone and awaiting-evaluation counts. layoutInit
 * creates the tasks list and its OrderAdapter, then starts OrderCacheTask, which reloads the last
 * response saved under "ordertask", and OrderTask, which fetches from TaskClient with the current
 * token and saves the new response under that key. Each successful load replaces the contents of
 * tasks and updates the counters. Taps open either the rating screen or the task detail. A
 * CancelTaskEvent from EventBus removes the matching task, and the fragment stays registered from
 * onCreate to onDestroy.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.CancelTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTask;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.mytask.MyTaskResp;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.hall.TaskDetailFragment;

public class OrdersFragment extends ABaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.tvDoneNum)
    TextView tvDoneNum;
    @ViewInject(id = R.id.tvUndoneNum)
    TextView tvUndoneNum;
    @ViewInject(id = R.id.tvStarNum)
    TextView tvStarNum;

    /**
     * Rows in display order; onItemClick reads it by position, onEvent searches it by task id, and
     * the adapter is notified after each change.
     */
    List<MyTask> tasks;

    OrderAdapter orderAdapter;

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, OrdersFragment.class, null);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_orders;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("我的工单");

        tasks = new ArrayList<>();
        orderAdapter = new OrderAdapter(getActivity(), tasks);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(this);

        // The cached copy is requested first so stored data can fill the list while the network
        // request is pending; both tasks write into the same tasks list.
        new OrderCacheTask().execute();
        new OrderTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes tasks directly, so the list must line up one to one with the
        // adapter's rows.
        MyTask myTask = tasks.get(position);
        // Tasks in the unevaluated state open the rating screen with the overseer's phone, name,
        // average level and task count; every other state opens the task detail with request code
        // 0.
        if (myTask.getState().equals(Constans.USER_TASK_STATE_UN_EVALUATE)){ // star
            StarFragment.launch(this,myTask.getUser_task_id(),myTask.getTaskInfo().getOverseer_phone(),myTask.getTaskInfo().getOverseer(),myTask.getTaskInfo().getOverseer_avg_level(),myTask.getTaskInfo().getOverseer_task_count(),0);
        }else{
            TaskDetailFragment.launch(this,myTask.getTask_id(),myTask.getState(),0);
        }

    }

    /**
     * greenrobot EventBus calls this for each posted CancelTaskEvent, matched by the onEvent name.
     * It removes the first task whose id equals the event's id. The break right after remove
     * leaves the for-each loop before its iterator is used again, which could otherwise throw
     * ConcurrentModificationException. An unmatched id leaves the list unchanged but still
     * notifies the adapter.
     */
    public void onEvent(CancelTaskEvent event) {
        for (MyTask myTask : tasks) {
            if (myTask.getTask_id().equals(event.getTaskId())) {
                tasks.remove(myTask);
                break;
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    class OrderTask extends WorkTask<String, Void, MyTaskResp> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The progress dialog shown here is dismissed in onFinished.
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public MyTaskResp workInBackground(String... params) throws TaskException {
            MyTaskResp resp;
            try {
                resp = TaskClient.getTasks(ZFWAppContext.getToken(), MyTaskResp.class);
                // Only errorcode "00" counts as success; any other code is raised as a
                // TaskException carrying the server's code and message.
                if (!resp.getErrorcode().equals("00")) {
                    throw new TaskException(resp.getErrorcode(), resp.getMsg());
                }
                // The response is saved only after a success, under the key that OrderCacheTask
                // reads.
                ZFWApplication.getInstance().saveObject(resp, "ordertask");
            } catch (Exception e) {
                Logger.i(e);
                // Every failure, including the TaskException thrown above, is rewrapped with an
                // empty code and the original message, so onFailure shows only that message.
                throw new TaskException("", e.getMessage());
            }

            return resp;
        }

        @Override
        protected void onSuccess(MyTaskResp myTasks) {
            super.onSuccess(myTasks);
            tasks.clear();
            // Clearing first means the fetched list replaces whatever the cache load put in,
            // rather than being appended to it.
            tasks.addAll(myTasks.getResultList());
            orderAdapter.notifyDataSetChanged();
            // Each counter shows its number followed by a fixed unit suffix.
            tvDoneNum.setText(myTasks.getResultObject().getFinishNum() + "单");
            tvUndoneNum.setText(myTasks.getResultObject().getUnfinishNum() + "单");
            tvStarNum.setText(myTasks.getResultObject().getUnevaluationNum() + "单");
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            ViewUtils.dismissProgressDialog();
        }

    }


    class OrderCacheTask extends WorkTask<String, Void, MyTaskResp> {

        @Override
        public MyTaskResp workInBackground(String... params) throws TaskException {
            MyTaskResp resp;

            try {
                // Reads back the response that OrderTask last saved under "ordertask".
                resp = (MyTaskResp) ZFWApplication.getInstance().readObject("ordertask");
            } catch (Exception e) {
                Logger.i(e);
                throw new TaskException("", e.getMessage());
            }

            return resp;
        }

        @Override
        protected void onSuccess(MyTaskResp myTasks) {
            super.onSuccess(myTasks);

            // A null result leaves the list and counters as they are.
            if(myTasks != null) {
                tasks.clear();
                tasks.addAll(myTasks.getResultList());
                orderAdapter.notifyDataSetChanged();
                tvDoneNum.setText(myTasks.getResultObject().getFinishNum() + "单");
                tvUndoneNum.setText(myTasks.getResultObject().getUnfinishNum() + "单");
                tvStarNum.setText(myTasks.getResultObject().getUnevaluationNum() + "单");
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            // No message is shown here, unlike OrderTask's onFailure, so a failed cache read stays
            // silent.
            super.onFailure(exception);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
        }

    }
}
