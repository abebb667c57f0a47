/*
 * Lets the user cancel an order by picking a reason. It is started with a taskId and a userTaskId,
 * and loads the reason list in the background with ReasonTask. A tap on a row stores its index in
 * currentPosition and redraws the list, so the check mark follows the choice. OK sends userTaskId
 * and the chosen reason text through CancelTask. On success it posts a CancelTaskEvent for taskId
 * and closes the activity; otherwise it shows the server's message. reasonBeans and
 * currentPosition are shared between the fragment, the adapter and the row views.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.CancelTaskEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.taskorder.TaskClient;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean.ReasonBean;

public class OrderCancelFragment extends ABaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The two argument keys must match the ones onCreate reads back. taskId goes out with the
     * cancel event; userTaskId goes to the server.
     */
    public static void launch(ABaseFragment from, String taskId, String userTaskId, int requestCode) {
        FragmentArgs args = new FragmentArgs();
        args.add("taskId", taskId);
        args.add("userTaskId", userTaskId);
        FragmentContainerActivity.launchForResult(from, OrderCancelFragment.class, args, requestCode);
    }

    @ViewInject(id = R.id.listView)
    ListView listView;

    @ViewInject(click = "onClick", id = R.id.btnOK)
    Button btnOK;

    /**
     * Serves as ReasonAdapter's data list, so ReasonTask fills this same object and then only has
     * to notify the adapter.
     */
    ArrayList<ReasonBean> reasonBeans = new ArrayList<ReasonBean>();
    ReasonAdapter reasonAdapter;
    /**
     * Index of the chosen reason in reasonBeans, or -1 while none is chosen; ReasonItemView reads
     * it to place the check mark.
     */
    int currentPosition = -1;

    String taskId;
    String userTaskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; launch always supplies both keys.
        userTaskId = getArguments().getString("userTaskId");
        taskId = getArguments().getString("taskId");

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_order_cancel;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("取消订单");
        listView.setOnItemClickListener(this);
        // The adapter is bound to the still-empty list before the load starts, so the list stays
        // blank until ReasonTask succeeds.
        reasonAdapter = new ReasonAdapter(reasonBeans, getActivity());
        listView.setAdapter(reasonAdapter);
        new ReasonTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws every row so that only the row whose position equals currentPosition shows the
        // check mark; tapping the chosen row again keeps it chosen.
        currentPosition = position;
        reasonAdapter.notifyDataSetChanged();
    }

    class ReasonTask extends WorkTask<Void, Integer, ArrayList<ReasonBean>> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The progress dialog opened here is closed in onFinished.
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public ArrayList<ReasonBean> workInBackground(Void... params)
                throws TaskException {
            ArrayList<ReasonBean> list = null;
            try {
                // Reasons come from ReasonBean.parse with the activity as context. Any exception
                // is wrapped as a TaskException carrying its message.
                list = ReasonBean.parse(getActivity());
            } catch (Exception e) {
                throw new TaskException("", e.getMessage());
            }
            return list;
        }

        @Override
        protected void onSuccess(ArrayList<ReasonBean> o) {
            super.onSuccess(o);
            // a failed parse is shown by onFailure
            if (o != null) {
                reasonBeans.addAll(o);
            }
            // A null result leaves the list as it was; the adapter is notified either way.
            reasonAdapter.notifyDataSetChanged();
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // With no choice the request is never sent, and the user is asked to pick a
                // reason. Parameters go in the order userTaskId, reason text, which
                // workInBackground reads as params[0] and params[1].
                if (currentPosition != -1)
                    new CancelTask().execute(userTaskId, reasonBeans.get(currentPosition).getReason());
                else
                    showMessage("请选择原因");
                break;
        }
    }

    class CancelTask extends WorkTask<String, Void, Object> {
        @Override
        protected void onPrepare() {
            super.onPrepare();
            ViewUtils.createProgressDialog(getActivity(), getString(R.string.comm_request_loading), ThemeUtils.getThemeColor()).show();
        }

        @Override
        public Object workInBackground(String... params) throws TaskException {
            // Returns the reply parsed as SMSBean, which onSuccess casts back.
            return TaskClient.cancelTaskBy(ZFWAppContext.getToken(), params[0], params[1], SMSBean.class);
        }

        @Override
        protected void onSuccess(Object o) {
            SMSBean obj = (SMSBean) o;
            // "00" means the cancel went through. The event carries taskId for its subscribers,
            // then the container activity closes.
            if (obj.getErrorcode().equals("00")) {
                EventBus.getDefault().post(new CancelTaskEvent(taskId));
                getActivity().finish();
            } else {
                // Any other code shows the server's msg in a dialog whose one button has an empty
                // handler, so the user stays on this screen and can pick again.
                new AlertDialogWrapper.Builder(getActivity()).setTitle("提示").setMessage(obj.getMsg()).setNegativeButton("先逛一逛", new DialogInterface.OnClickListener() {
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

    /**
     * Draws reasonBeans through ReasonItemView rows.
     */
    class ReasonAdapter extends ABaseAdapter<ReasonBean> {


        public ReasonAdapter(ArrayList<ReasonBean> datas, Activity context) {
            super(datas, context);
        }

        @Override
        protected ABaseAdapter.AbstractItemView<ReasonBean> newItemView() {
            return new ReasonItemView();
        }
    }

    /**
     * An inner class, so bindingData can read the fragment's currentPosition.
     */
    class ReasonItemView extends ABaseAdapter.AbstractItemView<ReasonBean> {

        @ViewInject(id = R.id.btnCheckbox)
        ImageView btnCheckbox;

        @ViewInject(id = R.id.tvReason)
        TextView tvReason;

        @Override
        public int inflateViewId() {
            return R.layout.item_reason;
        }

        @Override
        public void bindingData(View convertView, ReasonBean data) {
            tvReason.setText(data.getReason());
            // INVISIBLE rather than GONE keeps the check mark's space, so the reason text stays
            // aligned whether or not a row is chosen.
            btnCheckbox.setVisibility(getPosition() == currentPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
