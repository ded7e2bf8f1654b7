/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the hook through which an app
 * restyles ShareSDK's authorization page. The stand-in ShareSDK shows no authorization page, so
 * the page's parts are only there once a test's own call to attach() gave them.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private Activity activity;
    private String platformName;
    private TitleLayout titleLayout;
    private WebView webBody;

    /** Gives the adapter the page it restyles, then calls onCreate(). */
    public void attach(Activity activity, String platformName) {
        this.activity = activity;
        this.platformName = platformName;
        this.titleLayout = new TitleLayout(activity);
        this.webBody = new WebView(activity);
        onCreate();
    }

    public void onCreate() {
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatformName() {
        return platformName;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public WebView getWebBody() {
        return webBody;
    }

    /** The stand-in page has no pop-up animation to turn off. */
    public void disablePopUpAnimation() {
    }
}
