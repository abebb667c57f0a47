/*
 * Lists the districts of a city passed in as the "city" argument and posts the picked one on
 * EventBus. requestData runs a DistrictTask with the city id, whose background step reads the
 * districts from DistrictDataBase; the base list fragment shows them through DistrictItemView
 * rows. On a tap the District gets the city's ids, its city name and a province name looked up by
 * id, is posted, and the host activity finishes.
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

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.support.adapter.ABaseAdapter;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.android.ui.fragment.AListFragment;
import org.veldetix.android.ui.fragment.ARefreshFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.DistrictDataBase;

public class SelectDistrictFragment extends
		AListFragment<District, ArrayList<District>> {

	private City currentCity;

	public static void launch(ABaseFragment from, City bean, int requestCode) {
		FragmentArgs args = new FragmentArgs();
		// The City travels as a Serializable argument under "city" and is read back in onCreate.
		args.add("city", bean);
		FragmentContainerActivity.launchForResult(from,
				SelectDistrictFragment.class, args, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// currentCity has to be set here, before requestData and onItemClick read it.
		currentCity = (City) getArguments().getSerializable("city");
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
		activity.setToolbarTitle("选择地区");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		District district = getAdapterItems().get(position);
		// Copies the city and province fields from currentCity onto the picked row, so receivers
		// such as SelectCityFragment's onEvent get a complete District.
		district.city_id = currentCity.city_id;
		district.province_id = currentCity.province_id;
		district.city_name=currentCity.city_name;
		// The province name is looked up using the province_id copied just above, so the copy must
		// come first.
		district.province_name=DistrictDataBase.getProvinceNameById(getActivity(), district.province_id);
		Logger.i(district.toString());
		EventBus.getDefault().post(district);
		getActivity().finish();

	}

	@Override
	protected ABaseAdapter.AbstractItemView<District> newItemView() {
		return new DistrictItemView();
	}

	@Override
	protected void requestData(RefreshMode mode) {
		// The city id reaches workInBackground as params[0]; mode is ignored and the task always
		// resets the list.
		new DistrictTask().execute(currentCity.city_id);
	}

	class DistrictTask
			extends
			ARefreshFragment<District, ArrayList<District>, ListView>.PagingTask<String, Void, ArrayList<District>> {

		public DistrictTask() {
			super("DistrictTask", RefreshMode.reset);
		}

		@Override
		protected List<District> parseResult(ArrayList<District> result) {
			return result;
		}

		@Override
		protected ArrayList<District> workInBackground(RefreshMode mode,
				String currentPage, String pagingKey, String... params)
				throws TaskException {

			// The cast requires getDistricts to return an ArrayList.
			return (ArrayList<District>) DistrictDataBase.getDistricts(
					getActivity(), params[0]);
		}

	}
}
