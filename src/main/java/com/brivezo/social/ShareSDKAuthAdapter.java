/*
 * Customises ShareSDK's third-party authorization screen for Sina Weibo, QQ and QZone logins. On
 * creation it turns off the pop-up animation, replaces the contents of the library's title bar
 * with the app's own TitleLayout titled by platform, and makes the web view skip its cache. The
 * back button replays a BACK key press on the hosting activity, so it closes the page the same way
 * the hardware key does.
 */
package com.brivezo.social;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.brivezo.android.R;
import com.brivezo.lib.social.Platforms;
import com.brivezo.util.ResourceUtil;

/**
 * 第三方平台登陆权限界面适配器
 */
public class ShareSDKAuthAdapter extends AuthorizeAdapter implements View.OnClickListener {
    @Override
    public void onCreate() {
        super.onCreate();

        // Disable original animation.
        disablePopUpAnimation();
        // Setup custom action bar.
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleLayout titleLayout = getTitleLayout();
        // The library's own title views are removed first so only the app's bar remains; -1, -1 is
        // MATCH_PARENT for both dimensions.
        titleLayout.removeAllViews();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        com.brivezo.widget.TitleLayout title = new com.brivezo.widget.TitleLayout(getActivity());
        titleLayout.addView(title, lp);
        title.setBackgroundResource(R.drawable.layer_title_bar_background);
        title.setPadding(0, 0, 0, ResourceUtil.dp2px(getActivity(), 1));

        // set back button.
        title.setBackClickListener(this);

        // setup title.
        String platform = getPlatformName();
        // Platforms other than these three leave the title unset.
        if (Platforms.SINA_WEIBO.equals(platform)) {
            title.setTitle("新浪微博");
        } else if (Platforms.QQ.equals(platform)) {
            title.setTitle("qq");
        } else if (Platforms.QZONE.equals(platform)) {
            title.setTitle("QQ空间");
        }

        getWebBody().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onClick(View v) {
        // A full key-down then key-up pair is sent, so the activity receives one complete key
        // press.
        getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
