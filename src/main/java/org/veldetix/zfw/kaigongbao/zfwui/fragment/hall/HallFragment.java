/*
 * Work-order hall screen: a swipe-refresh list of TaskList items filled from the server, with the
 * last good result cached under "halltask". requestData starts a cache load when a cached list
 * exists and then always starts a network load, so cached rows can show until fresh data replaces
 * them. Item views call back onJoin and onShowMore. JoinTask sends the join request and branches
 * on the server error code. The instance is registered on EventBus for its whole life, so a
 * CancelTaskEvent posted elsewhere resets the matching row's accepted flag.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.hall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.android.ui.fragment.ASwipeRefreshListFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.CancelTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.JoinTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LogoutSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskDetailList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskList;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.halltask.TaskListResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep2Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.CompanyAddressFragment;

/**
 * Items and results are both TaskList lists; implementing TaskClickListener lets each TaskItemView
 * route its buttons back here.
 */
public class HallFragment extends ASwipeRefreshListFragment<TaskList, ArrayList<TaskList>> implements TaskItemView.TaskClickListener {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here instead of in a view callback keeps onEvent(CancelTaskEvent) active
        // while the fragment is only in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_hall;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // The hall is shown as a top-level screen, so the up arrow is turned off.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.setToolbarTitle("工单大厅");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same position + 1 scroll target as onShowMore.
        getRefreshView().smoothScrollToPosition(position+1);
    }

    @Override
    protected ABaseAdapter.AbstractItemView<TaskList> newItemView() {
        return new TaskItemView(this);
    }

    @Override
    protected void requestData(RefreshMode mode) {

        // The cache is read here only to decide whether to start TaskCacheTask, which reads it
        // again itself; mode is ignored because both tasks use RefreshMode.reset.
        ArrayList<TaskList> taskLists = (ArrayList<TaskList>) ZFWApplication.getInstance().readObject("halltask");
        if (StringUtils.notEmpty(taskLists)) {
            new TaskCacheTask().execute();
        }
        new TaskTask().execute();
    }

    @Override
    public void onJoin(TaskList bean) {
        // 0 means not yet joined and sends a join request; any other value skips the request and
        // opens the detail screen directly.
        if (bean.getIsAccepted() == 0) {
            new JoinTask().execute(bean);
        } else {
            TaskDetailFragment.launch(this, bean.getTask_id(), "", 0);
        }
    }

    @Override
    public void onShowMore(TaskList bean) {
        // If bean is not in the adapter, indexOf gives -1 and the scroll target becomes 0.
        int position = getAdapterItems().indexOf(bean);
        // The flag is stored on the adapter's own item, so refreshUI redraws that row in its
        // expanded state.
        bean.setIsShowMore(true);
        getRefreshView().smoothScrollToPosition(position + 1);
        refreshUI();
    }

    private void showDialog() {
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle("")
                .setMessage("你的账号尚未认证，请前往认证")
                .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CompanyAddressFragment.launch(HallFragment.this, 0);
                    }
                })
                .show();
    }

    class JoinTask extends WorkTask<TaskList, Void, Object> {
        @Override
        protected void onPrepare() {
            super.onPrepare();
            // Shown before the request starts; onFinished dismisses it after both success and
            // failure.
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading),
                    ThemeUtils.getThemeColor())
                    .show();
        }

        @Override
        public Object workInBackground(TaskList... params) throws TaskException {
            // Only the first argument is used.
            TaskList temp = params[0];
            String taskdetailId = "";
            // Takes the first detail whose profession matches the user's; if none matches, the id
            // stays "" and the request is still sent with it.
            for (TaskDetailList t : temp.getTaskDetailList()) {
                if (t.getProfession().equals(ZFWAppContext.getUser().getProfession())) {
                    taskdetailId = t.getTask_detail_id();
                    break;
                }
            }
            SMSBean s = TaskClient.joinTask(temp.getTask_id(), taskdetailId, ZFWAppContext.getToken(), SMSBean.class);
            // On "00" the shared adapter item is marked accepted, and the message field is
            // overwritten with the task id so onSuccess knows which detail to open.
            if (s.getErrorcode().equals("00")) {
                temp.setIsAccepted(1);
                s.setMsg(temp.getTask_id());
            }
            return s;
        }

        @Override
        protected void onSuccess(Object o) {
            SMSBean obj = (SMSBean) o;
            if (obj.getErrorcode().equals("00")) {
                refreshUI();
                EventBus.getDefault().post(new JoinTaskEvent());
                TaskDetailFragment.launch(HallFragment.this, obj.getMsg(), "", 0);
            } else if (obj.getErrorcode().equals("10")) {
                if (!ZFWAppContext.getUser().getUser_state().equals(Constans.USER_STATE_REVIEW) && !StringUtils.notEmpty(ZFWAppContext.getIdFrontPhoto())) {
                    new AlertDialogWrapper.Builder(getActivity())
                            .setTitle("注意")
                            .setMessage("请先完善个人信息")
                            .setPositiveButton("立即认证", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MoreInfoStep2Fragment.launch(HallFragment.this, ZFWAppContext.getAccount().getUser().getPhone(), true, 0);
                                }
                            }).show();
                } else {
                    showDialog();
                }
            } else if (obj.getErrorcode().equals("04")) {
                ZFWApplication.getInstance().clearAppCache();
                EventBus.getDefault().post(new LogoutSuccEvent());
            } else {
                // Any other code shows the server's message, and the only button simply closes the
                // dialog.
                new AlertDialogWrapper.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(obj.getMsg())
                        .setNegativeButton("先逛一逛", new DialogInterface.OnClickListener() {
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
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            ViewUtils.dismissProgressDialog();
        }
    }

    class TaskTask extends PagingTask<String, Void, ArrayList<TaskList>> {
        public TaskTask() {
            // Reset mode means each successful load replaces the whole list instead of appending a
            // page.
            super("TaskTask", RefreshMode.reset);
        }

        @Override
        protected List<TaskList> parseResult(ArrayList<TaskList> result) {
            // The server list is used as is, with no filtering or mapping.
            return result;
        }

        @Override
        protected ArrayList<TaskList> workInBackground(RefreshMode mode,
                                                       String previousPage, String nextPage, String... params) throws TaskException {
            try {

                // One request fetches the full list; previousPage and nextPage are ignored, so
                // there is no real paging.
                TaskListResp tr = TaskClient.getTaskList(ZFWAppContext.getAccount().getUser().getUser_id(), ZFWAppContext.getToken(), TaskListResp.class);
                if (tr.getErrorcode().equals("00")) {
                    // Caching only on "00" keeps the last good list for the next requestData.
                    ZFWApplication.getInstance().saveObject(tr.getResultList(), "halltask");
                    return tr.getResultList();
                } else if (tr.getErrorcode().equals("04")) {
                    ZFWApplication.getInstance().clearAppCache();
                    EventBus.getDefault().post(new LogoutSuccEvent());
                    // The logout event is posted before throwing, so the UI is cleared even though
                    // the load ends as a failure.
                    throw new TaskException(tr.getErrorcode(), tr.getMsg());
                } else {
                    throw new TaskException(tr.getErrorcode(), tr.getMsg());
                }
            } catch (Exception e) {
                Logger.i(e);
                throw new TaskException("", e.getMessage());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            showMessage(exception.getMessage());
            // The error is shown only as a message; the failure layout is kept invisible, so any
            // rows already shown from the cache stay in view.
            getLoadFailureLayout().setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onSuccess(ArrayList<TaskList> taskLists) {
            super.onSuccess(taskLists);
            // An empty result leaves empty-layout handling to the base class.
            if (taskLists.size() > 0) {
                getEmptyLayout().setVisibility(View.GONE);
                getLoadFailureLayout().setVisibility(View.INVISIBLE);
            }
        }
    }

    class TaskCacheTask extends PagingTask<String, Void, ArrayList<TaskList>> {
        public TaskCacheTask() {
            super("TaskCacheTask", RefreshMode.reset);
        }

        @Override
        protected List<TaskList> parseResult(ArrayList<TaskList> result) {
            return result;
        }

        @Override
        protected ArrayList<TaskList> workInBackground(RefreshMode mode,
                                                       String previousPage, String nextPage, String... params) throws TaskException {
            try {
                ArrayList<TaskList> taskListList = (ArrayList<TaskList>) ZFWApplication.getInstance().readObject("halltask");
                if (StringUtils.empty(taskListList)) {
                    // An empty cache is turned into a failure, which the catch below wraps again
                    // with an empty code.
                    throw new TaskException("","");
                }
                return taskListList;
            } catch (Exception e) {
                throw new TaskException("", e.getMessage());
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // A cache miss hides both placeholder layouts, leaving the screen's state to the
            // network load that was started alongside.
            getEmptyLayout().setVisibility(View.GONE);
            getLoadFailureLayout().setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onSuccess(ArrayList<TaskList> taskLists) {
            super.onSuccess(taskLists);
            if (StringUtils.notEmpty(taskLists)) {
                if (taskLists.size() > 0) {
                    getEmptyLayout().setVisibility(View.GONE);
                    getLoadFailureLayout().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void onEvent(CancelTaskEvent event) {
        // Only the first row with the event's task id is reset, so its join button offers joining
        // again.
        for (TaskList t : getAdapterItems()) {
            if (t.getTask_id().equals(event.getTaskId())) {
                t.setIsAccepted(0);
                break;
            }
        }
        // Called even when no row matched, so the list is always redrawn.
        refreshUI();
    }
}
