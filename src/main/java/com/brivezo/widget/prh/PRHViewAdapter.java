/*
 * Pager adapter that gets PRHFragments from the subclass and gives each the pager's header
 * listener, so every page's list drives the shared header. The listener is applied both in getItem
 * and in instantiateItem, which also covers fragments the FragmentManager restores without calling
 * getItem.
 */
package com.brivezo.widget.prh;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public abstract class PRHViewAdapter extends FragmentPagerAdapter {

    /**
     * Argument key under which PRHFragment.onCreate reads its page index.
     */
    public static String POSITION = "position";
    private PRHViewPager viewPager;

    public PRHViewAdapter(FragmentManager fm, PRHViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
    }

    public abstract PRHFragment getFragmentItem(int position);

    @Override
    @Deprecated
    public Fragment getItem(int position) {
        PRHFragment fragment = getFragmentItem(position);
        fragment.setIOnHeaderUpdateListener(viewPager.getIOnHeaderUpdateListener());
        return fragment;
    }

    @Override
    public PRHFragment instantiateItem(ViewGroup container, int position) {
        // The cast requires every page the manager returns to be a PRHFragment.
        PRHFragment fragment = (PRHFragment) super.instantiateItem(container, position);
        fragment.setIOnHeaderUpdateListener(viewPager.getIOnHeaderUpdateListener());
        return fragment;
    }
}
