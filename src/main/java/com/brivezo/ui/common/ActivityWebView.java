/*
 * Hosts one web page with a title bar, back handling and a close button. onCreate registers on the
 * event bus, reads the title, URL and default-title flag from the intent, wires the views and
 * loads the URL; onDestroy unregisters. The two client objects forward every WebView callback to
 * protected onWebView hooks, so subclasses change behaviour by overriding hooks, not clients. Back
 * steps through web history before leaving, while the close button leaves at once. The close
 * button and title are refreshed on each page start and finish, and login events from the bus load
 * a URL or undo an empty page.
 */
package com.brivezo.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brivezo.android.R;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.log.Log;
import com.brivezo.model.order.PeripheryOrder;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.BrivezoWebView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.WebViewLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 集成WebView的Activity */
public class ActivityWebView extends CommonActivity implements View.OnClickListener {

	protected TitleLayout layTitleBar;
	protected WebViewLayout webViewLayout;
	protected BrivezoWebView mWebView;
	protected Button btnClose;
  /** 页面title */
  protected String title;
  /** 页面URL */
  protected String url;
  /** 是否展示默认的title，默认不展示（以网页中的title为准）*/
  protected boolean showDefaultTitle = false;

  /**
   * The title bar back button takes the same path as the hardware back key, so both step through
   * web history first.
   */
  private View.OnClickListener backClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      performBackPressed();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This layout carries its own title bar, which initView finds by id.
    setContentView(R.layout.activity_web_view);
    EventBusManager.register(this);

    /** 获取传递的参数 */
    readWebViewExtras();

    initView();
    loadUrl();
  }

  private void readWebViewExtras() {
    Intent intent = getIntent();
    title = intent.getStringExtra("extra_title");
    url   = intent.getStringExtra("extra_url");
    showDefaultTitle = intent.getBooleanExtra("extra_default_title", false);
  }

	private void initView() {
    layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
    layTitleBar.setBackClickListener(backClickListener);
    // This dp36 padding is only a starting value: loadUrl calls updateBackButton right after,
    // which sets the padding to 0 or dp32.
    layTitleBar.setTitlePaddingHorizontal(dimen2px(com.brivezo.core.R.dimen.dp36));

		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		webViewLayout = (WebViewLayout) findViewById(R.id.lay_web_view);
		mWebView = (BrivezoWebView) findViewById(R.id.web_view);
    // Both clients are fields set at construction, so they already exist here even though they are
    // declared at the end of the class.
    mWebView.addWebViewClient(webViewClient);
    mWebView.addWebChromeClient(webChromeClient);
	}

  private void loadUrl() {
		if (!TextUtils.isEmpty(title)){
			layTitleBar.setTitle(title);
		}

		// With no URL nothing is loaded, so canGoBack is false and the close button starts hidden.
		if (!TextUtils.isEmpty(url)) {
			webViewLayout.loadUrl(url);
		}

		// 更新关闭按钮的显示
		updateBackButton();
  }

  @Override
  public void onResume() {
    super.onResume();
    // When the web view reports a download URL the page finishes on resume. mWebView.onResume
    // still runs afterwards, because finish does not return early.
    if (mWebView.isDownloadUrl()) {
      finish();
    }
    mWebView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBusManager.unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
    // The event's data is the URL to open after login, and an empty value is ignored. This local
    // shadows the url field, which stays unchanged.
    String url = event.data;
    if (!TextUtils.isEmpty(url)) {
      mWebView.loadUrl(url);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceivedUserLoginCancelEvent(Events.UserLoginCancelEvent event) {
    // 当前没有加载的 url 时，能返回则返回上一级，否则按条件结束页面
    String url = mWebView.getUrl();
    // This acts only while the web view has no loaded URL. With history it goes back; otherwise
    // the page closes only when FitterUtil.isFinished returns true for it.
    if (TextUtils.isEmpty(url)) {
      if (mWebView.canGoBack()) {
        mWebView.goBack();
      } else {
        if (FitterUtil.isFinished(this)) {
          finish();
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Unlike performBackPressed, the close button skips web history and leaves with
    // RESULT_CANCELED through performBack.
    performBack(RESULT_CANCELED);
  }

  // 控制关闭/返回按钮的显示
  private void updateBackButton() {
    // The close button appears only when back would still step within web history, and the dp32
    // padding keeps the title clear of it.
    if (mWebView.canGoBack()) {
      btnClose.setVisibility(View.VISIBLE);
      layTitleBar.setTitlePaddingHorizontal(dimen2px(com.brivezo.core.R.dimen.dp32));
    } else {
      btnClose.setVisibility(View.GONE);
      layTitleBar.setTitlePaddingHorizontal(0);
    }
  }

  @Override
  public void performBackPressed() {
    // Reached from the title bar back button and, through CommonActivity.onKeyDown, from the back
    // key.
    if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      super.performBackPressed();
    }
  }

  protected boolean onWebViewShouldOverrideLoading(WebView view, String url) {
    Log.e("ActivityWebView", "onWebViewShouldOverrideLoading--url===" + url);
    if (!TextUtils.isEmpty(url)) {
      // The rest of the URL after the pay prefix is URL-encoded JSON. For example, a remainder of
      // %7B%22a%22%3A1%7D decodes to {"a":1} before it is parsed into a PeripheryOrder.
      if (url.startsWith("komovie://app/pay?data=")) {
        String jsonStr = url.replace("komovie://app/pay?data=", "");

        PeripheryOrder order = null;
        try {
          jsonStr = URLDecoder.decode(jsonStr, "utf-8");
          order = ParseUtil.parseObject(jsonStr, PeripheryOrder.class);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        if (order != null) {
          mWebView.addOrder(order);
        }
        // This returns true even when decoding or parsing fails, so the web view never tries to
        // load the pay URL itself.
        return true;
      } else if (OpenURLHandler.openActivity(mContext, url)) {
        return true;
      }
    }
    // Empty, null and unhandled URLs return false, so the web view loads them as usual.
    return false;
  }

  protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
    updateBackButton();
  }

  protected void onWebViewPageFinished(WebView view, String url) {
    updateBackButton();

    if (!showDefaultTitle) {
      String title = mWebView.getTitle();
      // The title is replaced only when the page has a non-empty title that differs from the bar's
      // current one.
      if (!TextUtil.isEmpty(title) && !title.equals(layTitleBar.getTitle())) {
        layTitleBar.setTitle(title);
      }
    }
  }

  protected void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {

  }

  protected void onWebViewLoadResource(WebView view, String url) {

  }

  protected void onWebViewProgressChanged(WebView view, int newProgress) {
  }

  protected void onWebViewReceivedTitle(WebView view, String title) {
    if (!showDefaultTitle) {
      // Unlike the page-finished check, this sets whatever title the page reports, an empty one
      // included.
      layTitleBar.setTitle(title);
    }
  }

  @Override
  public boolean isSwipeBackEnable() {
    return true;
  }

  /**
   * A true hook result consumes the URL; otherwise the default client decides.
   */
  private final WebViewClient webViewClient = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (onWebViewShouldOverrideLoading(view, url)) {
        return true;
      }
      return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      onWebViewPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      onWebViewPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      onWebViewReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      onWebViewLoadResource(view, url);
    }
  };

  private final WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      onWebViewProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String web_title) {
      onWebViewReceivedTitle(view, web_title);
    }
  };
}
