/*
 * Notification page of the message center: a swipe-refresh list of MessageBean rows that reuses
 * MessageItemView, so notifications and messages are drawn alike. The pager adapter creates it
 * through newInstance, while launch opens it alone in the container activity.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.android.ui.fragment.ASwipeRefreshListFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.message.bean.MessageBean;

public class NotificationFragment extends ASwipeRefreshListFragment<MessageBean, ArrayList<MessageBean>> {

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, NotificationFragment.class, null);
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_notification;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
    }

    @Override
    protected ABaseAdapter.AbstractItemView<MessageBean> newItemView() {
        // Same row view as MessageFragment, so any change to MessageItemView changes both pages.
        return new MessageItemView();
    }

    @Override
    protected void requestData(RefreshMode mode) {

    }

    @Override
    protected String loadDisabledLabel() {
        return "";
    }

    class MessageTask extends ARefreshFragment<MessageBean, ArrayList<MessageBean>, ListView>.PagingTask<String, Void, ArrayList<MessageBean>> {

        public MessageTask() {
            // As in the message task, the mode is fixed to reset here whatever refresh mode is
            // requested.
            super("MessageTask", RefreshMode.reset);
        }

        @Override
        protected List<MessageBean> parseResult(ArrayList<MessageBean> result) {
            // Hands the fetched list through unchanged as the rows to show.
            return result;
        }

        @Override
        protected ArrayList<MessageBean> workInBackground(RefreshMode mode, String previousPage, String nextPage, String... params) throws TaskException {
            return null;
        }

    }
}
