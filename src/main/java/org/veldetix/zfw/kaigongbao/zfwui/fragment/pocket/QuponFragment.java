/*
 * Lists coupons in a list fragment, with each row drawn by QuponItemView. Every refresh request,
 * whatever its mode, starts a new QuponTask in reset mode. That task loads the whole list from
 * QuponBean.parse with the activity as context and hands it to the list unchanged. The paging
 * arguments are ignored, so the list is reloaded in full each time.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.android.ui.fragment.AListFragment;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket.bean.QuponBean;

/**
 * 优惠券
 */
public class QuponFragment extends AListFragment<QuponBean, ArrayList<QuponBean>> {

    /**
     * Opens with no arguments in a container activity for a result under the given request code.
     */
    public static void launch(ABaseFragment from, int requestCode){
        FragmentContainerActivity.launchForResult(from, QuponFragment.class, null, requestCode);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_qupon;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("优惠券");
    }

    @Override
    protected ABaseAdapter.AbstractItemView<QuponBean> newItemView() {
        return new QuponItemView();
    }

    @Override
    protected void requestData(ARefreshFragment.RefreshMode mode) {
        new QuponTask().execute();
    }

    class QuponTask extends  PagingTask<Void, Void, ArrayList<QuponBean>> {

        public QuponTask() {
            super("QuponTask", ARefreshFragment.RefreshMode.reset);
        }

        @Override
        protected List<QuponBean> parseResult(ArrayList<QuponBean> result) {
            return result;
        }

        /**
         * A failure while parsing becomes a TaskException with an empty code and the original
         * message; a null from parse is returned as is.
         */
        @Override
        protected ArrayList<QuponBean> workInBackground(ARefreshFragment.RefreshMode mode, String previousPage, String nextPage, Void... params) throws TaskException {
            ArrayList<QuponBean> list = null;
            try {
                list = QuponBean.parse(getActivity());
            } catch (Exception e) {
                throw new TaskException("", e.getMessage());
            }
            return list;
        }
    }
}
