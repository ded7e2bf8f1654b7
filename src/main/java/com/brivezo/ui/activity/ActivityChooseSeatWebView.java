/*
 * Shows a seat-selection web page and turns its completion callback into a move to order payment.
 * Each onResume reads the title and URL from the intent extras, replaces the container's content
 * with a new translucent web view and loads the URL after a 500 ms delay. onPause stops loading
 * and drops the view, so the next resume builds it again. When the page navigates to the callback
 * scheme, the remainder of the URL is UTF-8 decoded, parsed as JSON, and its "id" opens the
 * pay-order screen.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.UMeng;
import com.brivezo.log.Log;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.WebViewTranslucent;
import com.brivezo.widget.webview.WebViewImprove;

/**
 * 选座
 */
public class ActivityChooseSeatWebView extends ActivityBaseCommonTitle implements WebViewImprove.IWebViewListener {
    private static final String TAG = "ui.ActivityChooseSeatWebView";
    
    private RelativeLayout layWebView;
    
    private Handler mHandler = new Handler();
    
    private WebViewImprove mWebView;
    private String mUrl;
    private boolean isLoadingUrl;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_seat_web_view);
        
        UMeng.event(mContext, "choose_seat_web_4");
        
        layWebView = (RelativeLayout) findViewById(R.id.lay_web_view);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        Intent intent = getIntent();
        // 标题
        String title = intent.getStringExtra("extra_title");
        setTitleText(title);
        
        // URL
        String url = intent.getStringExtra("extra_url");
        // An empty or missing URL creates no web view and only shows the network error toast.
        if (!TextUtils.isEmpty(url)) {
            mWebView = new WebViewTranslucent(mContext);
            mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            mWebView.setCallbackUrl("komovie://");
            mWebView.setIWebViewListener(this);
            
            // The colour is fully transparent, so the layout behind the translucent view shows
            // through.
            mWebView.setBackgroundColor(0x00000000);
            // Removes any web view added by an earlier resume before the new one is attached.
            layWebView.removeAllViews();
            layWebView.addView(mWebView);
            loadUrl(url);
        } else {
            toastShort(R.string.status_network_error);
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) { // 回收加载选座界面时用过的内存
            mWebView.stopLoading();
            mWebView = null;
        }
    }
    
    /**
     * mUrl always takes the newest URL. The delayed task reads mUrl when it runs, not when it was
     * posted. While isLoadingUrl is true, calls here only store the URL and schedule nothing.
     */
    public void loadUrl(String url) {
        mUrl = url;
        if (mWebView != null && !isLoadingUrl) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onPause may have cleared mWebView, or the activity may be finishing, during
                    // the 500 ms wait, so both are checked again here.
                    if (!isFinishing() && mWebView != null && !TextUtils.isEmpty(mUrl)) {
                        isLoadingUrl = true;
                        mWebView.loadUrl(mUrl);
                    }
                }
            }, 500);
        }
    }
    
    @Override
    public void onUrlLoadComplete() {
        // Clears the guard so that loadUrl can schedule another load.
        isLoadingUrl = false;
    }
    
    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }
    
    /** 选座完成后的回调，携带订单信息 */
    @Override
    public void onReceivedCallbackUrl(String request) {
        String tmp = request.replace("komovie://", "");
        String respJson = TextUtil.decodeUTF8(tmp);
        try {
        	
            JSONObject json = JSON.parseObject(respJson);
            String orderId = json.getString("id");
            gotoPayOrder(orderId);
            
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.i(TAG, "onReceivedCallbackUrl :" + respJson);
    }

    private void gotoPayOrder(String orderId) {
    	PayOrderExtra extras = new PayOrderExtra();
    	extras.setOrderId(orderId);
    	
    	ActivityCtrl.gotoPayOrder(mContext, extras, null);
	}
	
}
