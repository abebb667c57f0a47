/*
 * Pager adapter for framework fragments that collects the add, attach, remove and detach calls of
 * one update pass into a single transaction, committed in finishUpdate. Fragments named by
 * makeFragmentName are found again by tag and re-attached, so they are reused instead of rebuilt
 * when they return to the screen.
 */
package org.veldetix.android.support.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以android.app.Fragment为页面的PagerAdapter
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * The open transaction of the current update pass; created lazily and null between passes.
     */
    private FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /** Fragment的tag，可为null */
    protected abstract String makeFragmentName(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();
        String name = makeFragmentName(position);
        // A null name skips the lookup, so such pages are built anew through getItem every time.
        Fragment fragment = name == null ? null : fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, name);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();
        Fragment fragment = (Fragment) object;
        // Untagged fragments could not be found again, so they are removed; tagged ones are only
        // detached, to be reused.
        if (fragment.getTag() == null)
            transaction.remove(fragment);
        else
            transaction.detach(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Allowing state loss lets the commit go through after state has been saved; pending
            // work then runs at once, so added fragments have views before isViewFromObject
            // compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
