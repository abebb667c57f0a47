/*
 * Shows a list of categories read through CatogoryBean.parse and opens WriteOrderFragment for the
 * tapped one. The paging task runs the parse off the UI thread and passes the list unchanged to
 * the base list fragment, which fills rows built by CategoryItemView. The fragment stays
 * registered on EventBus from onCreate to onDestroy, so a PubOrderSuccEvent posted while it lives
 * closes its host activity.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.android.ui.fragment.AListFragment;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.PubOrderSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.bean.CatogoryBean;

public class CategoryFragment extends
		AListFragment<CatogoryBean, ArrayList<CatogoryBean>> {

	public static void launch(ABaseFragment from, int requestCode) {

		// No arguments are passed; the result comes back to the calling fragment under
		// requestCode.
		FragmentContainerActivity.launchForResult(from, CategoryFragment.class,
				null, requestCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with the unregister in onDestroy; only while registered does
		// onEvent receive PubOrderSuccEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);
		BaseActivity activity = (BaseActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		activity.getSupportActionBar().setTitle("");
		activity.setToolbarTitle("类别");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's items directly, and WriteOrderFragment is opened with
		// request code 0.
		CatogoryBean data = getAdapterItems().get(position);
		WriteOrderFragment.launch(this, data, 0);

	}

	@Override
	protected ABaseAdapter.AbstractItemView<CatogoryBean> newItemView() {
		return new CategoryItemView();
	}

	@Override
	protected void requestData(RefreshMode mode) {
		// The refresh mode is ignored: every load is a CategoryTask fixed to reset mode, so the
		// list is replaced rather than appended.
		new CategoryTask().execute();
	}

	public void onEvent(PubOrderSuccEvent event) {
		getActivity().finish();
	}

	class CategoryTask
			extends
			ARefreshFragment<CatogoryBean, ArrayList<CatogoryBean>, ListView>.PagingTask<Void, Void, ArrayList<CatogoryBean>> {

		public CategoryTask() {
			super("CategoryTask", RefreshMode.reset);
		}

		@Override
		protected List<CatogoryBean> parseResult(ArrayList<CatogoryBean> result) {
			return result;
		}

		@Override
		protected ArrayList<CatogoryBean> workInBackground(RefreshMode mode,
				String currentPage, String pagingKey, Void... params)
				throws TaskException {
			ArrayList<CatogoryBean> re = null;
			try {
				// If parse throws, the exception is dropped and null is handed on to parseResult.
				re = CatogoryBean.parse(getActivity());
			} catch (Exception e) {

			}
			return re;
		}

	}

}
