/*
 * Web-view page for the discovery tab: the factory packs url, title and title visibility into
 * arguments through the inherited createArguments, and the override makes the url load once the
 * view is created.
 */
package com.brivezo.ui.fragments.tabs;

import android.os.Bundle;

public class FragmentTabFindChild extends FragmentTabWebView {

    public static FragmentTabFindChild createInstence(String customUrl,String title, boolean showTitle) {
        FragmentTabFindChild fragment = new FragmentTabFindChild();
        Bundle args = FragmentTabFindChild.createArguments(customUrl, title, showTitle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected boolean loadUrlOnViewCreated() {
        return true;
    }
}
