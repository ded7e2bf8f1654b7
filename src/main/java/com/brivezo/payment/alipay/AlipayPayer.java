/*
 * Drives an Alipay payment as a Payer. startPayment checks which Alipay client is installed and
 * reports the matching payment kind through onPayStarted, or offers a choice between download and
 * website payment in a dialog. pay(PayResult) then acts on mPayment. For ALIPAY_GPHONE and
 * ALIPAY_PLUGIN it Base64-decodes the signed order, reads it as GBK text and hands it to
 * AlipayHelper.quickPay. For ALIPAY_WEBSITE it reports the pay URL straight to the listener.
 */
package com.brivezo.payment.alipay;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.library.payment.R;
import com.brivezo.log.Log;
import com.brivezo.payment.Payer;
import com.brivezo.payment.Payment;
import com.brivezo.payment.PaymentMethods;
import com.brivezo.util.Base64;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;

import java.io.UnsupportedEncodingException;

/**
 * 支付宝支付者
 */
public class AlipayPayer extends Payer{
	private static final String TAG = "payment.AlipayPayer";
	/**
	 * Charset that turns the decoded sign bytes back into order text; an unsupported charset goes
	 * to the catch, which reports failure with empty data.
	 */
	private static final String ENCODING = "GBK";
	
	public AlipayPayer(Activity activity, @PaymentMethods String payment) {
		super(activity, payment);
	}
	
	@Override
	public void startPayment() {
		startPluginAlipay();
	}

	/**
     * 支付宝手机快捷支付
     */
    private void startPluginAlipay(){
    	//查询支付宝插件安装状态
		String pluginName = AlipayUtil.getPluginName(this.mActivity);
		// getPluginName returns the service name of the installed client, preferring the wallet,
		// or null when neither is installed.
		if(!TextUtil.isEmpty(pluginName)){
	    		// 判断是否安装了支付宝手机钱包插件
	    		if(mOnPayListener != null){
	    			// A plugin name that matches neither constant fires no callback.
	    			if(pluginName.equalsIgnoreCase("com.eg.android.AlipayGphone.IAlixPay")){
	    				mOnPayListener.onPayStarted(Payment.ALIPAY_GPHONE, true);
	    			} else if(pluginName.equalsIgnoreCase("com.alipay.android.app.IAlixPay")){
	    				mOnPayListener.onPayStarted(Payment.ALIPAY_PLUGIN, true);
	    			}
	    		}
		} else{
			// 未安装支付宝插件，询问下载安装或直接从网站支付
			Progress.dismissProgress();
			showDownloadPluginDialog();
		}
    }
    
    /**
     * 显示下载插件对话框
     */
    private void showDownloadPluginDialog(){
    	// When the activity is gone, no dialog is shown and so no callback can follow.
    	if(mActivity == null || mActivity.isFinishing()){
    		return;
    	}
		// 定义按钮被点击的listener
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,final int which) {
				// 下载安装支付宝插件
				AlipayUtil.downloadAlipayPlugin(mActivity);
			}
		};
		DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,final int which) {
				// Only the website choice calls the listener; the download button starts the
				// download without reporting anything.
				if(mOnPayListener != null){
					mOnPayListener.onPayStarted(Payment.ALIPAY_WEBSITE, true);
				}
			}
		};
		DialogUtil.showDialog(mActivity, R.string.alipay_plugin_download, R.string.alipay_download_install, clickedOk, R.string.alipay_website_pay, clickedCancel);
    }
	
    @Override
    public void pay(PayResult result) {
    	if(mPayment == Payment.ALIPAY_GPHONE){
    		// 支付宝安全支付
    		String signAlipay = result.sign;
    		// result.sign holds the Base64 form of the signed order bytes.
    		byte[] temp = Base64.decode(signAlipay);
    		try {
				String orderInfo = new String(temp, ENCODING);
				Log.i(TAG, "alipay orderInfo: " + orderInfo);
				Progress.dismissProgress();
				// Without an activity nothing is started and the listener is not called.
				if(mActivity != null){
					AlipayHelper helper = new AlipayHelper();
					helper.quickPay(mActivity, orderInfo, mOnPayListener);
				}
			} catch (UnsupportedEncodingException e) {
				if(mOnPayListener != null){
					// Failure is reported with empty data.
					mOnPayListener.onPayFinished(mPayment, false, "");
				}
			}
    	}else if(mPayment == Payment.ALIPAY_PLUGIN){
    		// 支付宝插件支付
    		// 获取已签名的订单信息
    		String signAlipay = result.sign;
    		byte[] temp = Base64.decode(signAlipay);
    		try {
				String orderInfo = new String(temp, ENCODING);
				Log.i(TAG, "alipay orderInfo: " + orderInfo);
				Progress.dismissProgress();
				if(mActivity != null){
					AlipayHelper helper = new AlipayHelper();
					helper.quickPay(mActivity, orderInfo, mOnPayListener);
				}
			} catch (UnsupportedEncodingException e) {
				if(mOnPayListener != null){
					mOnPayListener.onPayFinished(mPayment, false, "");
				}
			}
    	}else if(mPayment == Payment.ALIPAY_WEBSITE){
    		// 支付宝网站支付
			String payUrl = result.payUrl;
    		if(mOnPayListener != null){
				// Success here means only that a non-empty URL is present; the URL itself is
				// passed as the data.
				mOnPayListener.onPayFinished(mPayment, !TextUtils.isEmpty(payUrl), payUrl);
    		}
    	}
    }

	/**
	 * 主版本的支付入口只传一个字符串：客户端支付是签名，网页支付是支付链接
	 */
	@Override
	public void pay(String data) {
		PayResult result = new PayResult();
		result.sign = data;
		// Both fields get the same string, so whichever branch mPayment selects finds its input.
		result.payUrl = data;
		pay(result);
	}
}
