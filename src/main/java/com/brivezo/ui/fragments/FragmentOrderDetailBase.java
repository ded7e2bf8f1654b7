/*
 * Base for order-detail fragments that get an order from the arguments and either show it or fetch
 * its full details first. On resume, an order flagged empty is queried by id, and a status of 0
 * lets the subclass parse the result and then show it. Subclasses supply the parsing and the
 * filling, and helpers build the QR-code image path and warn while details are still loading.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.os.Environment;

import com.brivezo.core.Configurators;
import com.brivezo.model.order.Order;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.widget.improve.PullRefreshListView;

import java.io.File;

/**
 * 订单详情
 * @param <T> 订单对象类型
 * 
 */
public abstract class FragmentOrderDetailBase<T extends Order> extends FragmentBase{

	public static final String BUNDLE_ORDER = "order";

	protected PullRefreshListView lvOrderDetail;
	
	protected T mOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bun = getArguments();
		if(bun != null){
			// The Serializable is cast to T unchecked, so the caller must pass an order of the
			// subclass's type.
			mOrder =  (T)bun.getSerializable(BUNDLE_ORDER);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// With no order in the arguments, nothing is shown or queried.
		if(mOrder != null){
			fillOrderInfo();
		}
	}
	
	protected void fillOrderInfo(){
		// The empty flag decides between querying and filling; after a good query it is cleared,
		// so the second call fills.
		if(mOrder.isEmpty()){
			sendQueryOrderDetail();
		}else{
			fillOrder();
		}
	}
	
	/**
	 * 填充订单信息
	 */
	protected abstract void fillOrder();

	protected void sendQueryOrderDetail(){
		Request.OrderQuery.detail(mContext, mOrder.getOrderId(), new IOnRespondListener(){
			@Override
			public void updateResult(int transId, HttpResult result) {
				// Status 0 is success, and the result replaces the order and triggers filling; any
				// other status shows a toast.
				if(result.getStatus() == 0){
					// success
					mOrder = handleOrderQueryResult(result);
					mOrder.setEmpty(false);
					
					fillOrderInfo();
				}else {
					// fail
					RequestWrapper.toastResultError(mContext, result);
				}
				
				// The pull-to-refresh spinner is stopped whether the query succeeded or failed.
				lvOrderDetail.onRefreshComplete();
			}
		});
	}
	
	
	/**
	 * 处理订单查询结果
	 */
	protected abstract T handleOrderQueryResult(HttpResult result);
	
	protected String getQRCodePath(String qrCode) {
		// Returns an empty string when external storage is not mounted; otherwise a code "A1"
		// gives the app directory plus "data", a separator, and "qrcode_A1.jpg".
		String filePath = "";
		
		// 二维码图片保存在手机sd卡指定目录
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String directory = Configurators.getAppDirectory() + "data";
			String fileName = "qrcode_" + qrCode + ".jpg";
			filePath = directory + File.separator + fileName;
		}
		return filePath;
	}
	
	/**
	 * 检查订单是否已经获取, 若未获取则显示Toast提示
	 * @return 订单是否尚未获取
	 */
	protected boolean isOrderEmpty(){
		// Returns true and shows a wait toast while details are still missing, so a caller can
		// return early.
		boolean empty = false;
		if(mOrder.isEmpty()){
			empty = true;
			toastShort("正在获取订单详情, 请稍后重试");
		}
		
		return empty;
	}

}
