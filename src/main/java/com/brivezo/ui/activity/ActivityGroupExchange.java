package com.brivezo.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.Html5OrderInfo;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.widget.webview.WebViewImprove;

public class ActivityGroupExchange extends ActivityBaseCommonTitle implements WebViewImprove.IWebViewListener{

	private WebViewImprove mWebView;
	/** 退出webview的时候弹出的对话框 */
	private Dialog exitDialog;
	/**
	 * Used by performBack to run the order check after a delay.
	 */
	private Handler mHandler = new Handler();
	
	private Html5OrderInfo orderInfo;
	private static final String HTML5_ORDER = "http://m.movie-shop.example/group/ajax.php?act=app_order";
	private static final String HTML5_DELETE = "http://m.movie-shop.example/group/ajax.php?act=app_delete";
	private static final String CALLBACK_URL = "komovie://";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_exchange);	
        initViews();
    }
 
    private void initViews() {
		mWebView = (WebViewImprove) findViewById(R.id.web_view);
		// Registers the callback prefix whose matching URLs arrive in onReceivedCallbackUrl.
		mWebView.setCallbackUrl(CALLBACK_URL);
		mWebView.setIWebViewListener(this);
		mWebView.enableZoom();
	
		layTitleBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performBack();
			}
		});
	}
         
    @Override
    protected void onResume() {
    	super.onResume();
    	// The title and URL come from extras read on every resume, so the page loads again each
    	// time the activity resumes.
    	Intent intent = getIntent();
    	String title = intent.getStringExtra("extra_title");
    	setTitleText(title);
    	String url = intent.getStringExtra("extra_url");
		mWebView.loadUrl(url);
    }
    
    /** 显示询问的对话框 */
 	private void showSuggestDialog(){
 		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				// Confirming deletes the order and then finishes the activity.
 				deleteOrder();
 				UIController.finishActivity(ActivityGroupExchange.this);
 			}
 		};
 		exitDialog = MovieDialog.showDialog(mContext, "订单已经生成, 确定退出吗?",
 				"确定", clickedOk, "取消", null);
 	}
 
 	/** 删除order */
 	private void deleteOrder(){
 		// Appends the stored order id as order_id to HTML5_DELETE, so orderInfo must already have
 		// been set by a callback.
 		final String url = HTML5_DELETE + "&order_id=" + orderInfo.getOrderId();
 		// The load is posted to the UI thread, the thread the WebView is driven from.
 		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
 	}
 
 	@Override
 	public void onReceivedCallbackUrl(String url) {
 		try {
 			if(url != null && url.startsWith(CALLBACK_URL)){			
 				url = url.replace(CALLBACK_URL, "");			
 				//解析htmlorderinfo信息
 				JSONObject obj = JSON.parseObject(url);
                 orderInfo = new Html5OrderInfo();
                 orderInfo.setMark(obj.getIntValue("mark"));
                 orderInfo.setOrderId(obj.getString("id"));
                 orderInfo.setType(obj.getIntValue("type"));
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
 		
 		// Without order info the screen simply closes.
 		if(orderInfo != null)
 		switch (orderInfo.getMark()) {
         case 1: 
        	 showSuggestDialog(); //未支付，询问用户是否退出
             break;
         case 4:
        	 gotoOrderDetil();
             break;
         default:
        	 UIController.finishActivity(this);
             break;
         } else{
        	 UIController.finishActivity(this);
         }
 	}
 	
 	/** 进入订单详情 */
 	private void gotoOrderDetil(){
 		OrderType orderType = OrderType.Ticket;
 		Order order = new TicketOrder();
 		// Type 11 switches to a coupon order; every other type is opened as a ticket order.
 		if(orderInfo.getType() == 11){
 			orderType = OrderType.Coupon;
 			order = new CouponOrder();
 		}
 		order.setOrderId(orderInfo.getOrderId());
 		// Only the order id is filled in before the order is handed to the detail screen.
 		order.setEmpty(true);
 		
 		ActivityCtrl.gotoOrderDetail(mContext, order, orderType);
 	}
 
 	@Override
 	public void onReceivedError(int errorCode, String description, String failingUrl) {
 	}
 	@Override
 	public void onUrlLoadComplete() {
 		
 	}
 	
 	/** 处理回退事件 */
	private void performBack(){
		// The check below runs 500 ms after this load starts and reads whatever orderInfo holds by
		// then.
		mWebView.loadUrl(HTML5_ORDER);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// With no order info the activity finishes. With mark 1 the prompt is shown only
				// if a dialog already exists and is not showing.
				if(orderInfo == null)
					ActivityGroupExchange.this.finish();
				else if(orderInfo.getMark() == 1){		
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(exitDialog != null && !exitDialog.isShowing()){
								showSuggestDialog();
							}
						}
					});
				}
			}
		}, 500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that it goes through performBack instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			performBack();
			return true;
		}  
		return super.onKeyDown(keyCode, event);   
	}
}
