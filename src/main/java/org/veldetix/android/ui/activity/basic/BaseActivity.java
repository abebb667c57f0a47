/*
 * Base activity. It applies an optional theme before super.onCreate, and in setContentView it
 * injects annotated views, installs a Toolbar with id toolbar as the action bar and wires the back
 * view. It keeps the last resumed instance in a static field and routes back presses to visible
 * ABaseFragment instances before finishing.
 */
package org.veldetix.android.ui.activity.basic;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;

/**
 * Activity基类：主题、View注入、Toolbar（标题、返回键）、返回事件分发给Fragment
 */
public class BaseActivity extends Activity {

    /** 设计稿宽720px到屏幕的缩放比例 */
    public static final float RATE = Resources.getSystem().getDisplayMetrics().widthPixels / 720f;

    /**
     * Set on each resume and cleared only when that same instance is destroyed, so it can point to
     * an activity that is paused or stopped.
     */
    private static BaseActivity runningActivity;

    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private View layBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies to the window created
        // there.
        int theme = configTheme();
        if (theme > 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);
    }

    /** 子类返回主题资源id，<=0时不设置 */
    protected int configTheme() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs against the whole decor view once the layout is set, so annotated fields
        // in subclasses are filled before the toolbar lookups below.
        InjectUtility.initInjectedView(this, getWindow().getDecorView());
        View view = findViewById(R.id.toolbar);
        // Only a framework Toolbar is used; any other view with this id is ignored.
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            setActionBar(toolbar);
        }
        // Either view may be null when the layout lacks it; the title and back methods check for
        // that.
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        layBack = findViewById(R.id.layBack);
        if (layBack != null)
            layBack.setOnClickListener(v -> onBackPressed());
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        if (tvToolbarTitle != null)
            tvToolbarTitle.setText(title);
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    public void showLayoutBack(boolean show) {
        if (layBack != null)
            layBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public View getLayBack() {
        return layBack;
    }

    public void showMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public static BaseActivity getRunningActivity() {
        return runningActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        runningActivity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the field alone if a newer activity has already replaced it by resuming.
        if (runningActivity == this)
            runningActivity = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item and the layout's back view both go through onBackPressed, so fragment
        // handling applies to both.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 先交给界面上的Fragment处理，都不处理时关闭界面 */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getFragmentManager().getFragments()) {
            // The first visible ABaseFragment whose onBackClick returns true stops the loop and
            // keeps the activity open; fragments are asked in the fragment manager's list order.
            if (fragment instanceof ABaseFragment && fragment.isVisible() && ((ABaseFragment) fragment).onBackClick())
                return;
        }
        finish();
    }
}
