/*
 * Base fragment that inflates the layout from inflateContentView, injects annotated views into
 * itself and then calls layoutInit, in that order, so layoutInit can use injected fields. It also
 * offers back handling, toasts that check for an attached activity, and lookups of the shared
 * empty and failure layouts.
 */
package org.veldetix.android.ui.fragment;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.zfw.kaigongbao.R;

/**
 * Fragment基类：加载布局、注入View后调用layoutInit
 */
public abstract class ABaseFragment extends Fragment {

    /** 设计稿宽720px到屏幕的缩放比例 */
    public static final float RATE = Resources.getSystem().getDisplayMetrics().widthPixels / 720f;

    private View rootView;

    /** 布局资源id */
    protected abstract int inflateContentView();

    /** View注入之后调用 */
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(inflateContentView(), container, false);
        InjectUtility.initInjectedView(this, rootView);
        layoutInit(inflater, savedInstanceState);
        return rootView;
    }

    /** 返回键、Toolbar返回时调用，返回true表示已处理 */
    public boolean onBackClick() {
        return false;
    }

    public View getEmptyLayout() {
        return findView(R.id.layoutEmpty);
    }

    public View getLoadFailureLayout() {
        return findView(R.id.layoutLoadFailed);
    }

    public void showMessage(CharSequence message) {
        if (getActivity() != null && !TextUtils.isEmpty(message))
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        if (getActivity() != null)
            showMessage(getString(resId));
    }

    <V extends View> V findView(int id) {
        // Returns null before onCreateView has run; the caller's chosen type V is not checked
        // here.
        return rootView == null ? null : rootView.<V>findViewById(id);
    }
}
