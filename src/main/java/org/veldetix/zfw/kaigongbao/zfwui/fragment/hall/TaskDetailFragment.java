/*
 * Shows one task order's details for the logged-in worker's profession and lets the user call the
 * overseer or start a cancellation. launch packs taskId and taskState into fragment arguments;
 * onCreate reads them back and registers with EventBus, and layoutInit starts a TaskTask that
 * fetches the task by id. On a successful response the first result goes to refreshTaskUI, which
 * fills the views from the detail entry matching the user's profession and then calls
 * getDetailStatus to choose button visibility from taskState. The contact and cancel buttons read
 * back the TaskList stored in their tags, so they act on whatever refreshTaskUI last bound.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.hall;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.widget.FlatButton;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.CancelTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LogoutSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskDetailList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskListResp;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrderCancelFragment;

public class TaskDetailFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.tvTaskDes)
    TextView tvTaskDes;
    @ViewInject(id = R.id.tvTaskContent)
    TextView tvTaskContent;
    @ViewInject(id = R.id.tvAddress)
    TextView tvAddress;
    @ViewInject(id = R.id.tvOpenDate)
    TextView tvOpenDate;
    @ViewInject(id = R.id.tvReward)
    TextView tvReward;
    @ViewInject(id = R.id.tvChecker)
    TextView tvChecker;
    @ViewInject(id = R.id.tvOrderLength)
    TextView tvOrderLength;
    @ViewInject(id = R.id.tvTypeOpen)
    TextView tvTypeOpen;
    @ViewInject(id = R.id.tvCheckContent)
    TextView tvCheckContent;

    /**
     * Five worker slots: indexes 0 to 3 belong to the four profession keywords checked in
     * refreshTaskUI and index 4 to any other profession; a slot is enabled only when the matching
     * detail entry lands in it.
     */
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

    /**
     * Quota labels paired with the worker slots; each gets new text only when the remaining quota
     * is above zero, otherwise it keeps what the layout set.
     */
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

    @ViewInject(id = R.id.layContent)
    LinearLayout layContent;

    @ViewInject(id = R.id.layoutLoadFailed)
    LinearLayout layoutLoadFailed;

    @ViewInject(id = R.id.layoutReload, click = "onClick")
    FlatButton layoutReload;

    @ViewInject(id = R.id.btnContact, click = "onClick")
    Button btnContact;

    @ViewInject(id = R.id.btnCancel, click = "onClick")
    TextView btnCancel;

    /**
     * Both come from the fragment arguments set in launch; taskId is the key for the fetch and
     * taskState only decides button visibility.
     */
    String taskId;
    String taskState;


    /**
     * Passes requestCode through to FragmentContainerActivity.launchForResult so the calling
     * fragment can match the result it gets back.
     */
    public static void launch(ABaseFragment from, String taskId,String taskState, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("taskId", taskId);
        args.add("taskState", taskState);
        FragmentContainerActivity.launchForResult(from, TaskDetailFragment.class, args, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops holding this fragment and
        // stops delivering CancelTaskEvent after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getArguments().getString("taskId");
        // Bundle.getString with a default returns USER_TASK_STATE_UN when the key is absent or
        // mapped to null, so getDetailStatus never receives a null status.
        taskState = getArguments().getString("taskState",Constans.USER_TASK_STATE_UN);
        // Registration is what routes CancelTaskEvent posts to onEvent below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_task_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("工程工单");
        // Content stays hidden until refreshTaskUI runs; if the response has an empty result list
        // it is never shown.
        layContent.setVisibility(View.INVISIBLE);
        // First fetch; TaskTask.workInBackground receives taskId as args[0].
        new TaskTask().execute(taskId);
        layoutReload.setClickable(true);
        // Retry path: onFailure shows layoutLoadFailed, and this listener hides it again before
        // starting a fresh TaskTask with the same taskId.
        layoutReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutLoadFailed.setVisibility(View.GONE);
                new TaskTask().execute(taskId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContact:
                // Final so the positive button's listener can still read the task when the user
                // confirms.
                final TaskList tt = (TaskList) btnContact.getTag();
                new AlertDialogWrapper.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("需要联系监工？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer with the number filled in.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tt.getOverseer_phone()));
                                startActivity(intent);
                            }
                        }).show();
                break;
            case R.id.btnCancel:
                // The task id and user task id both come from the TaskList bound in refreshTaskUI;
                // request code 0 is passed on to OrderCancelFragment.launch.
                TaskList t = (TaskList) btnCancel.getTag();
                OrderCancelFragment.launch(this, t.getTask_id(), t.getUser_task_id(),0);
                break;
        }
    }

    /**
     * Fills the screen from one TaskList. Only detail entries whose profession equals the
     * logged-in user's profession update the views, so if several match the last one's texts win,
     * and if none match the detail texts keep their layout values.
     */
    private void refreshTaskUI(TaskList data) {
        layContent.setVisibility(View.VISIBLE);
        tvAddress.setText(data.getTask_name());
        tvChecker.setText(data.getOverseer());
        btnContact.setTag(data);
        btnCancel.setTag(data);
        for (TaskDetailList d : data.getTaskDetailList()) {
            if (d.getProfession().equals(ZFWAppContext.getUser().getProfession())) {
                tvReward.setText("奖励积分:" + d.getReward_point());
                tvOpenDate.setText(d.getDetail_start_date());
                tvOrderLength.setText("(" + d.getTime_limit() + "天工程)");
                tvTypeOpen.setText(d.getProfession_name() + "开工时间");
                tvCheckContent.setText(d.getAccept_standard());
                tvTaskDes.setText(d.getProfession_name() + "工程任务说明:");
                tvTaskContent.setText(d.getTask_detail_desc());
                // Profession names are matched by substring in a fixed order: a name containing 水电
                // goes to slot 0 even if it also contains a later keyword, and a name with none of
                // the four keywords falls through to slot 4.
                if (d.getProfession_name().contains("水电")) {
                    tvWorker0.setEnabled(true);
                    tvWorkerNum0.setEnabled(true);
                    // A quota of 3 gives 缺3人; zero or a negative quota leaves the label unchanged.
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
        // Button visibility is set last, from the state passed at launch rather than from the
        // fetched data.
        getDetailStatus(taskState);
    }

    /**
     * Maps the state to the two buttons: only USER_TASK_STATE_UN and any unrecognised value show
     * cancel; USER_TASK_STATE_CANCEL hides both; each other listed state shows only contact.
     * INVISIBLE keeps the buttons' space in the layout.
     */
    private void getDetailStatus(String status) {
        if(status.equals(Constans.USER_TASK_STATE_UN)){
            btnCancel.setVisibility(View.VISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }else if(status.equals(Constans.USER_TASK_STATE_CANCEL)){
            btnCancel.setVisibility(View.INVISIBLE);
            btnContact.setVisibility(View.INVISIBLE);
        }else if(status.equals(Constans.USER_TASK_STATE_ING)){
            btnCancel.setVisibility(View.INVISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }else if(status.equals(Constans.USER_TASK_STATE_FINISHED)){
            btnCancel.setVisibility(View.INVISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }else if(status.equals(Constans.USER_TASK_STATE_UN_EVALUATE)){
            btnCancel.setVisibility(View.INVISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }else if(status.equals(Constans.USER_TASK_STATE_EVALUATED)){
            btnCancel.setVisibility(View.INVISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }else{
            btnCancel.setVisibility(View.VISIBLE);
            btnContact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the task through TaskClient with the stored token and the id given to execute,
     * showing a progress dialog from onPrepare until onFinished.
     */
    class TaskTask extends WorkTask<String, Void, Object> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... args) throws TaskException {
            // The response is parsed into TaskListResp, which onSuccess casts back.
            return TaskClient.getTaskBy(ZFWAppContext.getToken(), args[0], TaskListResp.class);
        }

        @Override
        protected void onSuccess(Object o) {
            super.onSuccess(o);
            TaskListResp taskListResp = (TaskListResp) o;
            // Error code 00 is the only path that renders data, and only the first entry of the
            // result list is used.
            if (taskListResp.getErrorcode().equals("00")) {
                if (!taskListResp.getResultList().isEmpty()) {
                    refreshTaskUI(taskListResp.getResultList().get(0));
                }
            } else if (taskListResp.getErrorcode().equals("04")) {
                ZFWApplication.getInstance().clearAppCache();
                getActivity();
                EventBus.getDefault().post(new LogoutSuccEvent());
            } else {
                // Any other code shows the server's message in a dialog whose only button just
                // dismisses it.
                new AlertDialogWrapper.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(taskListResp.getMsg())
                        .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
            layoutLoadFailed.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Closes the progress dialog opened in onPrepare.
            ViewUtils.dismissProgressDialog();
        }
    }

    /**
     * Any CancelTaskEvent received while registered closes the host activity, taking this screen
     * with it.
     */
    public void onEvent(CancelTaskEvent event) {
        getActivity().finish();
    }
}
