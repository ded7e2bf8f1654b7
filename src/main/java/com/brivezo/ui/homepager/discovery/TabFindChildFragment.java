/*
 * A tab fragment that shows a web page: its factory stores title, URL and bar flag as arguments,
 * and it loads the URL once its view exists.
 */
package com.brivezo.ui.homepager.discovery;

import com.brivezo.ui.common.TabWebViewFragment;

public class TabFindChildFragment extends TabWebViewFragment{

    public static TabFindChildFragment createInstence(String title, String url, boolean showBar) {
        TabFindChildFragment fragment = new TabFindChildFragment();
        fragment.setArguments(createArguments(title, url, showBar));
        return fragment;
    }

    @Override
    protected boolean loadUrlOnViewCreated() {
        return true;
    }
}
