/*
 * Serves a fixed set of fragments, given at construction, to a pager. Count and items come
 * straight from the array, while FragmentStatePagerAdapter decides when each fragment's state is
 * saved or destroyed.
 */
package com.brivezo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 有多个fragment的适配器
 *
 */
public class VpContentFragmentAdapter extends FragmentStatePagerAdapter {
    
    /**
     * The List constructor copies the list into a new array. The array constructor keeps the
     * caller's array as is, and that array may be null.
     */
    private final Fragment[] fragments;

    /**
    * Constructor of <code>VpContentFragmentAdapter</code>
    */
    public VpContentFragmentAdapter(FragmentManager fm) {
    
        super(fm);
        // An empty array makes the pager show no pages.
        fragments = new Fragment[0];
    }

    /**
    * Constructor of <code>VpContentFragmentAdapter</code>
    */
    public VpContentFragmentAdapter(FragmentManager fm, 
            List<Fragment> data) {
    
        super(fm);
        if(data != null){
            fragments = data.toArray(new Fragment[0]);
        } else {
            fragments = new Fragment[0];
        }
    }
    
    /**
    * Constructor of <code>VpContentFragmentAdapter</code>
    */
    public VpContentFragmentAdapter(FragmentManager fm, 
            Fragment[] data) {
    
        super(fm);
        fragments = data;
    }
    
    @Override
    public int getCount() {
        // Also covers a null array passed to the third constructor, which then reports no pages.
        if(fragments == null || fragments.length == 0){
            return 0;
        }
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        
        if(fragments == null || fragments.length == 0){
            return null;
        }
        int size = fragments.length;
        // A position outside 0 to length-1 returns null instead of throwing.
        if(position >= 0 && position < size){
            return fragments[position];
        }
        return null;
    }
}
