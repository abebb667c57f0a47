/*
 * Hosts three tab fragments in one container and swaps them when one of three buttons is tapped.
 * initFragment adds the hall and calendar fragments up front with the calendar hidden, and leaves
 * the mine fragment to be added on its first selection. Each switch hides
 * fragments[currentTabIndex], shows fragments[index], updates the buttons' selected state and
 * posts ToolbarPresentEvent and AvatarPresentEvent on EventBus. A ShowPersonalEvent opens the
 * profile screen and moves to the third tab the same way.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.AvatarPresentEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ShowPersonalEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ToolbarPresentEvent;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.canlender.CanlenderFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.hall.HallFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.MineFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.ProfileFragment;

public class MainFragment extends ABaseFragment implements View.OnClickListener {
	@ViewInject(id = R.id.btn1, click = "onClick")
	LinearLayout btn1;
	@ViewInject(id = R.id.btn2, click = "onClick")
	LinearLayout btn2;
	@ViewInject(id = R.id.btn3, click = "onClick")
	LinearLayout btn3;
	/**
	 * Tab picked by the latest click or event: 0 hall, 1 calendar, 2 mine.
	 */
	private int index;
	// 当前fragment的index
	private int currentTabIndex;
	BaseActivity activity;
	/**
	 * Array position equals tab index, so index selects the fragment directly.
	 */
	private Fragment[] fragments;

	HallFragment hallFragment;

	CanlenderFragment canlenderFragment;

	MineFragment mineFragment;

	public static ABaseFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected int inflateContentView() {
		return R.layout.fragment_main;
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
		super.layoutInit(inflater, savedInstanceSate);
		initFragment();
		// onClick calls setToolbarTitle on this field, so it has to be set before any button tap.
		activity = (BaseActivity) getActivity();

	}

	private void initFragment() {
		hallFragment = new HallFragment();

		canlenderFragment = new CanlenderFragment();

		mineFragment = new MineFragment();

		fragments = new Fragment[] { hallFragment, canlenderFragment,
				mineFragment };
		// 添加显示第一个fragment
		getChildFragmentManager().beginTransaction()
				.add(R.id.fragmentContainer, hallFragment)
				.add(R.id.fragmentContainer, canlenderFragment)
				.hide(canlenderFragment).show(hallFragment).commit();
		btn1.setSelected(true);
		currentTabIndex = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			index = 0;
			activity.setToolbarTitle("工单大厅");
			break;
		case R.id.btn2:
			index = 1;
			activity.setToolbarTitle("我的工期");
			break;
		case R.id.btn3:
			index = 2;
			activity.setToolbarTitle("个人中心");

			break;
		default:
			break;
		}
		// The toolbar event carries true only for tab 2 and the avatar event only for tab 0; a
		// click on an unknown id keeps the previous index and re-posts the same values.
		EventBus.getDefault().post(new ToolbarPresentEvent(index == 2));
		EventBus.getDefault().post(new AvatarPresentEvent(index == 0));

		btn1.setSelected(index == 0);
		btn2.setSelected(index == 1);
		btn3.setSelected(index == 2);

		// Tapping the current tab skips the transaction. The isAdded check keeps a fragment from
		// being added twice; for the mine fragment it is false the first time that tab is chosen.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragmentContainer, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;

	}

	public void onEvent(ShowPersonalEvent event) {
		if (event.isShowPersonal()) {

			// Besides switching to tab 2, the profile screen is launched as its own activity.
			ProfileFragment.launch(getActivity());
			index = 2;
			EventBus.getDefault().post(new ToolbarPresentEvent(index == 2));
			EventBus.getDefault().post(new AvatarPresentEvent(index == 0));

			btn1.setSelected(index == 0);
			btn2.setSelected(index == 1);
			btn3.setSelected(index == 2);

			if (currentTabIndex != index) {
				Logger.i("aaa");
				FragmentTransaction trx = getChildFragmentManager()
						.beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragmentContainer, fragments[index]);
				}
				// commitAllowingStateLoss, unlike commit, does not throw if the activity state has
				// already been saved when the event arrives.
				trx.show(fragments[index]).commitAllowingStateLoss();
			}
			currentTabIndex = index;

		}
	}
}
