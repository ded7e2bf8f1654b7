/*
 * Supplies a web-view tab whose page address and title are set in onCreate and whose layout comes
 * from initViewContent. onCreateView keeps the base class's view in mRestoreView and switches it
 * to software rendering only on its first creation on one device model.
 */
package com.brivezo.ui.homepager.periphery;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivezo.android.R;
import com.brivezo.ui.common.TabWebViewFragment;

/**
 * @desc 周边
 *
 */
public class TabPeripheryFragment extends TabWebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = "http://nearby.example/";
        mTitle = "周边";
    }

    @Override
    protected int initViewContent() {
        return R.layout.fragment_tab_movie_periphery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be read before the super call. mRestoreView is null only until this method
        // first stores a view, so on later calls the flag stays false.
        boolean giftModel = mRestoreView == null && "Nexus 6".equals(Build.MODEL);

        mRestoreView = super.onCreateView(inflater, container, savedInstanceState);

        // Nexus 6 上首次创建时改用软件渲染
        if (giftModel && mRestoreView != null) {
            mRestoreView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return mRestoreView;
    }

}
