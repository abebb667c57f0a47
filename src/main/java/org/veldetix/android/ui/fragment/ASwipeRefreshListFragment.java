/*
 * Adds pull-to-refresh and an end-of-list footer on top of the refresh fragment whose refresh view
 * is a ListView. layoutInit connects the swipe gesture to a refresh request and adds a hidden
 * footer. onTasksFinished stops the spinner and shows the footer only when the adapter holds
 * items.
 */
package org.veldetix.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.veldetix.zfw.kaigongbao.R;

/**
 * 下拉刷新列表：布局中需有swipeRefreshLayout包住listView
 */
public abstract class ASwipeRefreshListFragment<T, Ts> extends ARefreshFragment<T, Ts, ListView> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView footer;

    /** 没有更多数据时列表底部的文字，为空时不显示 */
    protected String loadDisabledLabel() {
        return getString(R.string.comm_list_no_more);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        swipeRefreshLayout = findView(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(() -> {
                requestData(RefreshMode.refresh);
                // If no task is running after the request, the spinner is stopped here instead of
                // waiting for onTasksFinished.
                if (runningTasks() == 0)
                    swipeRefreshLayout.setRefreshing(false);
            });
        String label = loadDisabledLabel();
        // A null or empty label skips the footer, so a subclass can turn it off by returning
        // either.
        if (!TextUtils.isEmpty(label) && getRefreshView() != null) {
            footer = new TextView(getActivity());
            footer.setText(label);
            footer.setGravity(Gravity.CENTER);
            // The 30 design pixels are scaled by RATE; for example, RATE 1.5 gives 45 px of
            // padding above and below.
            int padding = (int) (30 * RATE);
            footer.setPadding(0, padding, 0, padding);
            footer.setVisibility(View.GONE);
            // The footer is added with null data and as not selectable, so taps on it are not item
            // clicks.
            getRefreshView().addFooterView(footer, null, false);
        }
    }

    @Override
    void onTasksFinished() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        if (footer != null)
            footer.setVisibility(getAdapterItems().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
