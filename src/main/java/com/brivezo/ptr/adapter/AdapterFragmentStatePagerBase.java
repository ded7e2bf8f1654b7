/*
 * Feeds a FragmentStatePagerAdapter from a list of fragments given up front, serving page i from
 * index i. The array constructor wraps the array with Arrays.asList, so the list is fixed-size and
 * backed by that array. The List constructor keeps the caller's list by reference. getItem returns
 * null for positions outside 0..size-1 instead of throwing.
 */
package com.brivezo.ptr.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FragmentStatePagerAdapter基类
 */
public class AdapterFragmentStatePagerBase extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public AdapterFragmentStatePagerBase(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    public AdapterFragmentStatePagerBase(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = Arrays.asList(fragments);
    }

    public AdapterFragmentStatePagerBase(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        if (fragments != null)
            this.fragments = fragments;
        else
            this.fragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.size() == 0)
            return null;

        int size = fragments.size();
        if (position < 0 || position >= size)
            return null;

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null || fragments.size() == 0 ? 0 : fragments.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }
}
