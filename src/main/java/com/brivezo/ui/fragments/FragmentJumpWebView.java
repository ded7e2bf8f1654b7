/*
 * Web view fragment that keeps the user on its starting page and opens navigations needing a jump
 * in a separate web view handler activity. createInstence stores the URL and title in the
 * arguments, and onCreate reads them back into mUrl and title. onStart then attaches a client that
 * checks each page start against that starting URL.
 */
package com.brivezo.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivezo.ui.ActivityCtrl;
import com.brivezo.utils.VerifyUtil;

public class FragmentJumpWebView extends WebViewHandlerFragment {
    String title = "";

    private WebViewClient jumpClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Compares the fragment's starting URL with the page now loading; on a jump, loading
            // stops here and the new screen gets the same title.
            boolean needJump = VerifyUtil.needJump(FragmentJumpWebView.this.mUrl, url);
            if (needJump) {
                view.stopLoading();
                ActivityCtrl.gotoWebViewHandler(getActivity(), title, url);
            }
        }
    };

    /**
     * 创建实例
     *
     * @param url
     *            Url
     * @param title
     *            标题
     * @return FragmentJumpWebView
     */
    public static FragmentJumpWebView createInstence(String url, String title) {
        FragmentJumpWebView fragment = new FragmentJumpWebView();

        Bundle args = new Bundle();
        args.putString("extra_url", url);
        args.putString("extra_title", title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            this.mUrl = args.getString("extra_url");
            this.title = args.getString("extra_title");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        mWebView.addWebViewClient(jumpClient);
    }
}
