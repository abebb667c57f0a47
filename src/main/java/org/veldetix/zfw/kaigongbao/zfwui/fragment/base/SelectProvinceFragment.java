/*
 * Three-step picker: a province list loaded from the local district database, then a
 * CityListFragment of the tapped province's cities, then SelectDistrictFragment for the tapped
 * city. Each step opens in its own container activity, and the chosen Province reaches the city
 * step as a serializable argument. The province and city screens stay registered on the default
 * EventBus from onCreate to onDestroy and finish their activity when a District event arrives, so
 * a single District closes both. Loading is not paged: each request loads the full list.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.android.ui.fragment.AListFragment;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.Province;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.DistrictDataBase;

/**
 * 选择省份 → 城市（CityListFragment）→ 地区（SelectDistrictFragment，发出District）
 */
public class SelectProvinceFragment extends
		AListFragment<Province, ArrayList<Province>> {

	/**
	 * Opens the picker with empty arguments and passes requestCode through to the container
	 * launch.
	 */
	public static void launch(ABaseFragment from, int requestCode) {
		FragmentContainerActivity.launchForResult(from,
				SelectProvinceFragment.class, new FragmentArgs(), requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; without it the bus would keep a reference to
		// the destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected int inflateContentView() {
		return R.layout.fragment_select_province;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);
		BaseActivity activity = (BaseActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setTitle("");
		activity.setToolbarTitle("选择省份");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's current items, so the tapped Province is forwarded as is,
		// with request code 0.
		CityListFragment.launch(this, getAdapterItems().get(position), 0);
	}

	@Override
	protected ABaseAdapter.AbstractItemView<Province> newItemView() {
		return new ProvinceItemView();
	}

	@Override
	protected void requestData(RefreshMode mode) {
		// The refresh mode is ignored; every request reloads the whole list.
		new ProvinceTask().execute();
	}

	public void onEvent(District district) {
		// Any District event closes this screen, whatever its content.
		getActivity().finish();
	}

	class ProvinceTask
			extends
			ARefreshFragment<Province, ArrayList<Province>, ListView>.PagingTask<Void, Void, ArrayList<Province>> {

		public ProvinceTask() {
			super("ProvinceTask", RefreshMode.reset);
		}

		@Override
		protected List<Province> parseResult(ArrayList<Province> result) {
			// The database result is already the item list, so it is returned unchanged.
			return result;
		}

		@Override
		protected ArrayList<Province> workInBackground(RefreshMode mode,
				String currentPage, String pagingKey, Void... params)
				throws TaskException {
			// The cast succeeds only if getProvinces returns an ArrayList.
			return (ArrayList<Province>) DistrictDataBase.getProvinces(getActivity());
		}
	}

	/**
	 * 某省份下的城市
	 */
	public static class CityListFragment extends
			AListFragment<City, ArrayList<City>> {

		/**
		 * Set from the arguments in onCreate; layoutInit and requestData both dereference it, so
		 * it must arrive through launch.
		 */
		private Province province;

		static void launch(ABaseFragment from, Province province, int requestCode) {
			FragmentArgs args = new FragmentArgs();
			// The key here must match the one read back in onCreate, or province is null and the
			// toolbar and city query fail.
			args.add("province", province);
			FragmentContainerActivity.launchForResult(from,
					CityListFragment.class, args, requestCode);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read before layoutInit and requestData run.
			province = (Province) getArguments().getSerializable("province");
			EventBus.getDefault().register(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			EventBus.getDefault().unregister(this);
		}

		@Override
		protected int inflateContentView() {
			// Shares the province screen's layout.
			return R.layout.fragment_select_province;
		}

		@Override
		protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
			super.layoutInit(inflater, savedInstanceSate);
			BaseActivity activity = (BaseActivity) getActivity();
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			activity.getSupportActionBar().setTitle("");
			activity.setToolbarTitle(province.province_name);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Hands the tapped City on to the district step with request code 0.
			SelectDistrictFragment.launch(this, getAdapterItems().get(position), 0);
		}

		@Override
		protected ABaseAdapter.AbstractItemView<City> newItemView() {
			return new CityNameItemView();
		}

		@Override
		protected void requestData(RefreshMode mode) {
			// province_id becomes params[0] in CitiesTask.workInBackground.
			new CitiesTask().execute(province.province_id);
		}

		public void onEvent(District district) {
			// Closes the city screen on the same District event that closes the province screen.
			getActivity().finish();
		}

		class CitiesTask
				extends
				ARefreshFragment<City, ArrayList<City>, ListView>.PagingTask<String, Void, ArrayList<City>> {

			public CitiesTask() {
				super("CitiesTask", RefreshMode.reset);
			}

			@Override
			protected List<City> parseResult(ArrayList<City> result) {
				return result;
			}

			@Override
			protected ArrayList<City> workInBackground(RefreshMode mode,
					String currentPage, String pagingKey, String... params)
					throws TaskException {
				// Looks up cities by the province id passed to execute; the ArrayList cast rule
				// for provinces applies here too.
				return (ArrayList<City>) DistrictDataBase.getCities(getActivity(), params[0]);
			}
		}
	}

	/**
	 * Row for a city in the city step, reusing the province row layout and its tvTitle view.
	 */
	public static class CityNameItemView extends ABaseAdapter.AbstractItemView<City> {
		@ViewInject(id = R.id.tvTitle)
		TextView tvTitle;

		@Override
		public int inflateViewId() {
			return R.layout.item_province;
		}

		@Override
		public void bindingData(View convertView, City data) {
			tvTitle.setText(data.city_name);
		}
	}
}
