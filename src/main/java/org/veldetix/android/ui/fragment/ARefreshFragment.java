/*
 * List fragment base that owns the item list, its adapter and the loading, empty and failure
 * overlays. Subclasses start PagingTask instances from requestData. Each task counts itself in
 * runningTasks, shows the loading view while the list is empty, merges parsed results according to
 * its RefreshMode and hides the loading view when done. The first request is made in
 * onActivityCreated when no items are held yet.
 */
package org.veldetix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 列表Fragment基类：列表(listView)、适配器、加载中/空/失败状态，首次创建时请求数据
 */
public abstract class ARefreshFragment<T, Ts, V extends View> extends ABaseFragment implements AdapterView.OnItemClickListener {

    public enum RefreshMode {
        /** 重新加载 */
        reset,
        /** 加载更多 */
        update,
        /** 下拉刷新 */
        refresh
    }

    /**
     * The adapter holds this same list, so tasks change it in place and refreshUI redraws it.
     */
    private final ArrayList<T> items = new ArrayList<>();
    private ABaseAdapter<T> adapter;
    private V refreshView;
    /**
     * Changed only in onPrepare and onFinished; both run on the main thread when execute is called
     * from it.
     */
    private int runningTasks;

    protected abstract ABaseAdapter.AbstractItemView<T> newItemView();

    protected abstract void requestData(RefreshMode mode);

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        refreshView = findView(R.id.listView);
        // Item clicks reach onItemClick only when the listView view is an AdapterView.
        if (refreshView instanceof AdapterView)
            ((AdapterView<?>) refreshView).setOnItemClickListener(this);
        setStateVisible(R.id.layoutEmpty, false);
        setStateVisible(R.id.layoutLoadFailed, false);
        View reload = findView(R.id.layoutReload);
        // A reload view that already has a listener keeps it; otherwise a tap hides the failure
        // view and requests a reset.
        if (reload != null && !reload.hasOnClickListeners())
            reload.setOnClickListener(v -> {
                setStateVisible(R.id.layoutLoadFailed, false);
                requestData(RefreshMode.reset);
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // 在layoutInit之后设置适配器（子类可能先添加HeaderView）
        if (adapter == null)
            adapter = new ABaseAdapter<T>(items, getActivity()) {
                @Override
                protected AbstractItemView<T> newItemView() {
                    return ARefreshFragment.this.newItemView();
                }
            };
        if (refreshView instanceof AbsListView)
            ((AbsListView) refreshView).setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 视图重建（如ViewPager里重新attach）时已有数据，不再请求
        if (items.isEmpty())
            requestData(RefreshMode.reset);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public V getRefreshView() {
        return refreshView;
    }

    /** 适配器使用的数据 */
    public ArrayList<T> getAdapterItems() {
        return items;
    }

    public void refreshUI() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /** 正在执行的PagingTask数 */
    int runningTasks() {
        return runningTasks;
    }

    /** 所有PagingTask都结束时调用 */
    void onTasksFinished() {
    }

    private void setStateVisible(int id, boolean visible) {
        View view = findView(id);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Inner class, so each task reads and writes this fragment's items, counter and overlays
     * directly.
     */
    public abstract class PagingTask<Params, Progress, Result> extends WorkTask<Params, Progress, Result> {

        private final RefreshMode mode;

        public PagingTask(String taskId, RefreshMode mode) {
            this.mode = mode;
        }

        protected abstract List<T> parseResult(Result result);

        protected abstract Result workInBackground(RefreshMode mode, String previousPage, String nextPage,
                                                   Params... params) throws TaskException;

        @Override
        public final Result workInBackground(Params... params) throws TaskException {
            // Sends the plain entry point to the mode-aware overload, with null for both page
            // arguments.
            return workInBackground(mode, null, null, params);
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            runningTasks++;
            // The loading overlay shows only while nothing is listed, so loading more leaves the
            // visible rows uncovered.
            setStateVisible(R.id.layoutLoading, items.isEmpty());
        }

        @Override
        protected void onSuccess(Result result) {
            super.onSuccess(result);
            // A null result or a null parsed list changes nothing and leaves the empty and failure
            // overlays as they were.
            List<T> list = result == null ? null : parseResult(result);
            if (list == null)
                return;
            // Only update appends; reset and refresh replace. For example, 20 items plus an update
            // of 10 gives 30, while a refresh of 10 gives 10.
            if (mode != RefreshMode.update)
                items.clear();
            items.addAll(list);
            refreshUI();
            setStateVisible(R.id.layoutEmpty, items.isEmpty());
            setStateVisible(R.id.layoutLoadFailed, false);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // When rows are already shown, a failure leaves them in place; only an empty list
            // switches to the failure overlay.
            if (items.isEmpty()) {
                setStateVisible(R.id.layoutEmpty, false);
                setStateVisible(R.id.layoutLoadFailed, true);
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            setStateVisible(R.id.layoutLoading, false);
            // With two tasks running, the first finish drops the count to 1 and the second to 0,
            // so onTasksFinished fires once, after both.
            if (--runningTasks == 0)
                onTasksFinished();
        }
    }
}
