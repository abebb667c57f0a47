/*
 * Refresh list fragment fixed to a ListView that inflates comm_list, so subclasses supply only
 * item views and data requests.
 */
package org.veldetix.android.ui.fragment;

import android.widget.ListView;

import org.veldetix.zfw.kaigongbao.R;

/**
 * 普通列表，默认布局comm_list
 */
public abstract class AListFragment<T, Ts> extends ARefreshFragment<T, Ts, ListView> {

    @Override
    protected int inflateContentView() {
        return R.layout.comm_list;
    }
}
