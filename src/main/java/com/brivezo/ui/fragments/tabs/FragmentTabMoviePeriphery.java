/*
 * Tab page that loads a fixed address, titled with its tab name, through the web view base class,
 * and on one device model switches its content view to software drawing.
 */
package com.brivezo.ui.fragments.tabs;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;

/**
 * 周边Tab.
 */
public class FragmentTabMoviePeriphery extends FragmentTabWebView{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so both values are in place before onCreateView builds the view.
		mUrl = "http://zhoubian.example/";
		mTitle = "周边";
	}

	@Override
	protected int initViewContent() {
		return R.layout.fragment_tab_movie_periphery;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean inExcludeModel = false;
        // The model is checked only on first creation; later calls return the kept view, whose
        // layer type is already set.
        if(mRestoreView == null) {
            inExcludeModel = "Nexus 6".equals(Build.MODEL);
        }

        mRestoreView =  super.onCreateView(inflater, container, savedInstanceState);
        if(inExcludeModel && mRestoreView != null) {
            mRestoreView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);//Nexus 6 上改用软件绘制
        }
        return mRestoreView;
    }
}
