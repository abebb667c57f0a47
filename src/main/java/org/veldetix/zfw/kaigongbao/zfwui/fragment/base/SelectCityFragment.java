/*
 * Lets the user pick a city and hands the choice back over EventBus as a City before finishing the
 * host activity. A background CityTask reads all cities from DistrictDataBase, sorts them, builds
 * a letter-to-position index and then installs the list adapter. A header of hot cities with fixed
 * ids and a label filled by the Baidu location client offer shortcuts, while the side letter bar
 * jumps the list through the index. A District posted on the bus also closes the screen.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.widget.LocationLetterListView;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.Province;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.DistrictDataBase;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class SelectCityFragment extends ABaseFragment implements
		AdapterView.OnItemClickListener, BDLocationListener, View.OnClickListener {
	@ViewInject(id = R.id.listView)
	ListView listView;

	@ViewInject(id = R.id.layGZ, click = "onClick")
	RelativeLayout layGZ;

	@ViewInject(id = R.id.layFS, click = "onClick")
	RelativeLayout layFS;

	@ViewInject(id = R.id.laySZ, click = "onClick")
	RelativeLayout laySZ;

	@ViewInject(id = R.id.layHD, click = "onClick")
	RelativeLayout layHD;

	/**
	 * Shows the located city; a tap posts it only once a city code for it has been found.
	 */
	@ViewInject(id = R.id.tvLocation, click = "onClick")
	TextView tvLocation;

	@ViewInject(id = R.id.ContactLetterListView)
	LocationLetterListView myLetterListView;
	private Province currentProvince;

	public static void launch(ABaseFragment from, int requestCode) {

		FragmentArgs args = new FragmentArgs();
		FragmentContainerActivity.launchForResult(from,
				SelectCityFragment.class, args, requestCode);
	}

	@ViewInject(id = R.id.fast_position)
	private TextView overlay;// 对话框首字母textview

	/**
	 * Filled by sortPY; values are ListView positions shifted by one for the header view, and "定"
	 * maps to the header itself.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the repeating location requests started in initLocation.
		locationClient.stop();
		locationClient.unRegisterLocationListener(this);
		EventBus.getDefault().unregister(this);

	}

	String locationCityName;
	String locationCityCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected int inflateContentView() {
		return R.layout.fragment_select_city;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);
		BaseActivity activity = (BaseActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.showLayoutBack(true);
		activity.getSupportActionBar().setTitle("");
		activity.setToolbarTitle("选择城市");

		alphaIndexer = new HashMap<String, Integer>();
		myLetterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		View view = inflater.inflate(R.layout.city_hot, null);
		// The header layout is inflated apart from the content view, so its ViewInject fields and
		// click handlers are bound against that view here.
		InjectUtility.initInjectedView(this, view);

		// Passing false makes the header unselectable, so it never reaches onItemClick; its own
		// views handle taps through onClick.
		listView.addHeaderView(view, null, false);
		listView.setOnItemClickListener(this);
		// The list and the location label load independently, so either may appear first.
		new CityTask().execute();
		initLocation();
	}

	private void initLocation() {
		locationClient = new LocationClient(getActivity()); // 声明LocationClient类
		locationClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 1000;
		// With a 1000 ms span the client keeps reporting, so onReceiveLocation runs repeatedly
		// until onDestroy stops it.
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms

		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent.getAdapter() is the ListView's header-aware adapter, so position counts the
		// header and getItem still returns the matching City.
		City city = (City) parent.getAdapter().getItem(position);
		EventBus.getDefault().post(city);
		getActivity().finish();

	}

	LocationClient locationClient;

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// A report without a city name leaves the label and the stored name and code from the
		// previous report.
		if (bdLocation.getAddress().city == null) return;
		tvLocation.setText(bdLocation.getAddress().city);

		locationCityName = bdLocation.getAddress().city;
		// The code comes from a lookup by name in the local database; the tvLocation tap acts only
		// when this gives a non-empty code.
		locationCityCode = DistrictDataBase.getCityIDByName(getActivity(),
				bdLocation.getAddress().city);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layGZ:
			City gz = new City();
			gz.city_id = "440100";
			gz.city_name = "广州市";
			EventBus.getDefault().post(gz);
			getActivity().finish();
			break;
		case R.id.layFS:
			City fs = new City();
			fs.city_id = "440600";
			fs.city_name = "佛山市";
			EventBus.getDefault().post(fs);
			getActivity().finish();
			break;
		case R.id.laySZ:
			City sz = new City();
			sz.city_id = "440300";
			sz.city_name = "深圳市";
			EventBus.getDefault().post(sz);
			getActivity().finish();
			break;
		case R.id.tvLocation:

			// Until a located city with a matching code is known, a tap on the label does nothing.
			if (StringUtils.notEmpty(locationCityCode)) {
				City locationCity = new City();
				locationCity.city_id = locationCityCode;
				locationCity.city_name = locationCityName;
				EventBus.getDefault().post(locationCity);
				getActivity().finish();
			}

			break;

		default:
			break;
		}

	}

	private class LetterListViewListener implements
			LocationLetterListView.OnLocationTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no entry in the index still show in the overlay but leave the list
			// where it is.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
			}
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTouchingUp() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 建立首字母与列表位置的索引
	 * 
	 * @param list
	 */
	private void sortPY(List<City> list) {
		// Runs on the task's background thread before onSuccess sets the adapter. Entries are
		// grouped by runs of equal province_id, so the list must already be sorted; the first
		// position of each run is stored plus one for the header. For ids "X", "X", "Y" at 0..2
		// the map gets X→1 and Y→3, and a "~" run is stored under "#".
		alphaIndexer.clear();
		for (int i = 0; i < list.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = list.get(i).province_id;
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).province_id
					: " ";
			if (!previewStr.equals(currentStr)) {
				if (currentStr.equals("~")) {
					// 存放存在的汉语拼音首字母和与之对应的列表位置
					alphaIndexer.put("#", i + 1);
				} else {
					alphaIndexer.put(currentStr, i + 1);
				}
			}
		}
		// Put last so "定" always points at the header row, position 0.
		alphaIndexer.put("定", 0);
	}

	class CityTask extends WorkTask<String, Void, ArrayList<City>> {

		@Override
		protected void onPrepare() {
			super.onPrepare();
			// The progress dialog shown here is dismissed in onFinished.
			ViewUtils.createProgressDialog(
					getActivity(),
					getString(R.string.comm_request_loading),
					ThemeUtils.getThemeColor()).show();
		}

		@Override
		public ArrayList<City> workInBackground(String... params)
				throws TaskException {
			// Collections.sort uses City's natural ordering, which sortPY's run grouping depends
			// on; the cast on return requires getCities to give an ArrayList.
			List<City> list = DistrictDataBase.getCities(getActivity());
			Collections.sort(list);
			sortPY(list);
			return (ArrayList<City>) list;
		}

		@Override
		protected void onSuccess(ArrayList<City> data) {
			CityItemView adapter = new CityItemView(getActivity(), data);

			listView.setAdapter(adapter);
			// The letter bar is shown only once the adapter has data.
			myLetterListView.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onFinished() {
			super.onFinished();
			ViewUtils.dismissProgressDialog();
		}

	}

	/**
	 * SelectDistrictFragment posts a District when a district is picked; receiving it here closes
	 * this screen too.
	 */
	public void onEvent(District district) {
		getActivity().finish();
	}

}
