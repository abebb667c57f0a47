/*
 * Side menu whose rows are the direct children of layMenuItems; a tap passes the row's child index
 * to the host's onMenuClicked. The index comes from layout order, so reordering, adding or
 * removing rows in the layout changes which action each row triggers.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;

/**
 * 侧滑菜单：个人资料、我的工单、我的钱包、我的消息、公司官网、积分商城、设置，
 * 依次对应 ZFWMainActivity.onMenuClicked(0..6)
 */
public class ZFWMenuFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.layMenuItems)
    LinearLayout layMenuItems;

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_zfwmenu;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        for (int i = 0; i < layMenuItems.getChildCount(); i++) {
            layMenuItems.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Casts the host to ZFWMainActivity, so this fragment works only inside that activity.
     */
    @Override
    public void onClick(View v) {
        ((ZFWMainActivity) getActivity()).onMenuClicked(layMenuItems.indexOfChild(v));
    }
}
