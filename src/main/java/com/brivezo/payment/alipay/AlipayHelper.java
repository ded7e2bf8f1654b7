/*
 * Runs two Alipay client payment flows and reports each outcome through IOnPayListener. quickPay
 * calls the AliPay SDK on a new thread and posts its result string to the UI thread. pay binds the
 * remote IAlixPay service, and a worker thread waits on LOCK until onServiceConnected stores the
 * binder. The worker then registers mCallback, calls Pay, unbinds, and processes the result. Both
 * flows treat status 9000 as success; any other status shows a dialog whose memo text reaches the
 * listener when OK is pressed. mIsPaying keeps pay from overlapping, and pay must set mActivity
 * before the binding and mCallback use it.
 */
package com.brivezo.payment.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.alipay.android.app.sdk.AliPay;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.library.payment.R;
import com.brivezo.log.Log;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.Payment;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * 支付宝安全支付帮助类
 */
public class AlipayHelper{

	private static final String TAG = "payment.AlipayHelper";
	/**
	 * Monitor shared by onServiceConnected and the pay worker thread: the connection stores the
	 * binder and notifies under it, and the worker waits under it while mAlixPay is null.
	 */
	private static final Integer LOCK = 0;
	/**
	 * Set only by pay; gives the application context for bind and unbind, and the activity that
	 * launches components requested through mCallback.
	 */
	private Activity mActivity;
	/**
	 * Remote service proxy: null until onServiceConnected, reset to null on disconnect and by
	 * finishAlixPay, so the next pay binds again.
	 */
	private IAlixPay mAlixPay;
	/**
	 * True from the moment pay accepts a request until the worker gets Pay's return value or an
	 * exception.
	 */
	private boolean mIsPaying;

	/**
	 * 绑定支付服务
	 */
	private void bindAlipayService() {
		// While a proxy is still held, binding is skipped and the existing connection is reused.
		if (mAlixPay == null) {
			Intent itAlipay = new Intent(IAlixPay.class.getName());
			Context appContext = mActivity.getApplicationContext();
			// Setting a package makes the intent explicit, which bindService requires on newer
			// Android versions.
			itAlipay.setPackage(findAlipayServicePackage(appContext, itAlipay));
			// Binding through the application context ties the connection to the app rather than
			// the activity; the binder arrives later through mAlixPayConn.
			appContext.bindService(itAlipay, mAlixPayConn, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Returns the package of the first resolved service that belongs to either known Alipay
	 * package, and falls back to com.alipay.android.app when none matches or the query returns
	 * null.
	 */
	private static String findAlipayServicePackage(Context context, Intent intent) {
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services != null) {
			for (ResolveInfo info : services) {
				// A ResolveInfo without serviceInfo gives null, which fails both equals checks and
				// is skipped.
				String pkg = info.serviceInfo != null ? info.serviceInfo.packageName : null;
				if ("com.alipay.android.app".equals(pkg) || "com.eg.android.AlipayGphone".equals(pkg)) {
					return pkg;
				}
			}
		}
		return "com.alipay.android.app";
	}

	private ServiceConnection mAlixPayConn = new ServiceConnection() {
		// Assigning the proxy inside the lock means the worker's null check and this assignment
		// cannot interleave; notify then ends the worker's wait.
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (LOCK) {
				mAlixPay = IAlixPay.Stub.asInterface(service);
				LOCK.notify();
			}
		}
		public void onServiceDisconnected(ComponentName className) {
			mAlixPay = null;
		}
	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
	 * that thread must have one.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Registered with the remote service only during pay; through startActivity the service asks
	 * this app to launch a named component.
	 */
	private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
		@Override
		public void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) throws RemoteException {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			// A null bundle is replaced so the calling pid can still be attached.
			if (bundle == null)
				bundle = new Bundle();
			try {
				bundle.putInt("CallingPid", iCallingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			// Uses the activity that pay stored before it registered this callback.
			mActivity.startActivity(intent);
		}
		@Override
		public boolean isHideLoadingScreen() throws RemoteException {
			return false;
		}
		@Override
		public void payEnd(boolean isSuccess, String message) throws RemoteException {
			
		}
	};

	/**
	 * 支付宝安全支付
	 * @param activity
	 * @param orderInfo 已签名的订单信息
	 */
	public void quickPay(final Activity activity, final String orderInfo, final IOnPayListener listener) {
		
		// 需要以非UI线程调用
		new Thread(new Runnable() {
			public void run() {
	            // AliPay.pay returns its result string synchronously, which is why this call runs
	            // off the UI thread.
	            AliPay alipay = new AliPay(activity, mHandler);
	            Log.d(TAG, "***** use alipay gphone pay");
	            Log.d(TAG, "---- " + orderInfo);
	            String strResult = alipay.pay(orderInfo);
	            handleQuickAlipayResult(activity, strResult, listener);
			}
		}).start();
	}
	
	/**
	 * When the activity is gone or finishing, the result is dropped and the listener is never
	 * called.
	 */
	private void handleQuickAlipayResult(final Activity activity, final String result, final IOnPayListener listener) {
    	if(activity == null || activity.isFinishing()){
    		return;
    	}
		// 必须以UI线程调用
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Progress.dismissProgress();
				AlipayResult aliResult = new AlipayResult(result);
				// 支付结果，其判断逻辑建议按resultStatus判断，不建议依赖memo
				String status = aliResult.getResultStatus();
				// 9000 is RESULT_STATUS_PAY_SUCCEED; every other status goes to the failure
				// dialog.
				if("9000".equals(status)){
					if(listener != null){
						// On success the listener gets the raw result string, not the memo.
						listener.onPayFinished(Payment.ALIPAY_GPHONE, true, result);
					}
				} else{
					// On failure the listener is called from the dialog's OK button, so it waits
					// for the user.
					showQuickAlipayFailDlg(activity, result, listener);
				}
			}
		});
	}
	
	private void showQuickAlipayFailDlg(final Activity activity, String result, final IOnPayListener listener){
		Log.i(TAG, "---- " + result);
		if(activity == null || activity.isFinishing()){
    		return;
    	}
		// 取得有效信息
		final String memo = getAlipayMemo(activity, result);
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(listener != null){
					listener.onPayFinished(Payment.ALIPAY_GPHONE, false, memo);
				}
			}
		};
		DialogUtil.showDialog(activity, memo, TextUtil.getString(activity, R.string.confirm), clickedOk);
	}
	
	/**
	 * 支付宝插件支付
	 * @param strOrderInfo
	 * @param activity
	 * @param listener
	 * @return
	 */
	public boolean pay(final String strOrderInfo, final Activity activity, final IOnPayListener listener){
		// 已经在支付中，不接受重复调用支付请求
		if(this.mIsPaying){
			// A rejected call never reaches the listener.
			return false;
		}
		// 设置支付标记
		this.mIsPaying = true;
		// 保存Activity
		this.mActivity = activity;
		// 绑定Service
		bindAlipayService();
		
		// A worker thread is needed because it blocks on LOCK until the service connects, and then
		// on the synchronous remote Pay call.
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, "***** use alipay pay");
					synchronized (LOCK) {
						// If a reused binding already holds the proxy, no wait happens.
						if (mAlixPay == null) {
							LOCK.wait();
						}
					}
					// Registered before Pay so the service can start activities through mCallback
					// during the payment.
					mAlixPay.registerCallback(mCallback);
					String strResult = mAlixPay.Pay(strOrderInfo);
					// Cleared after Pay returns and before unbinding and reporting (and in the
					// catch below). This lets the listener start another payment.
					mIsPaying = false;
					// Unregisters the callback, unbinds and clears mAlixPay, so the next pay binds
					// afresh.
					finishAlixPay();
					processAlipayResult(activity, strResult, listener);
				} catch (Exception e) {
					e.printStackTrace();
					mIsPaying = false;
					if(listener != null){
						listener.onPayFinished(Payment.ALIPAY_PLUGIN, false, "catch exception");
					}
				}
			}
		}).start();
		// True only means the request was accepted; the outcome arrives later through the
		// listener.
		return true;
	}
	
	/**
	 * 解绑Service
	 */
	private void finishAlixPay(){
		try {
			// The callback is unregistered first, while the proxy is still usable.
			mAlixPay.unregisterCallback(mCallback);
			mActivity.getApplicationContext().unbindService(mAlixPayConn);
			mAlixPay = null;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理支付宝返回结果
	 * @param activity
	 * @param result
	 * @param listener
	 */
	private void processAlipayResult(final Activity activity, final String result, final IOnPayListener listener){
		Log.i(TAG, "---- " + result);
		// The progress dialog is dismissed before the liveness check, so it closes even when the
		// result is then dropped.
		Progress.dismissProgress();
		if(activity == null || activity.isFinishing()){
    		return;
    	}
		// Result handling moves to the UI thread because it may show a dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlipayResult aliResult = new AlipayResult(result);
				// 支付结果，其判断逻辑建议按resultStatus判断，不建议依赖memo
				String status = aliResult.getResultStatus();
				if("9000".equals(status)){
					if(listener != null){
						listener.onPayFinished(Payment.ALIPAY_PLUGIN, true, result);
					}
				} else{
					// Any status other than 9000 shows the dialog, and the listener then waits for
					// OK.
					showAlipayFailDialog(activity, result, listener);
				}
			}
		});
	}
	
	/**
	 * 显示支付宝支付失败对话框
	 * @param activity
	 * @param result
	 */
	private void showAlipayFailDialog(final Activity activity, String result, final IOnPayListener listener){
		Log.i(TAG, "---- " + result);
		if(activity == null || activity.isFinishing()){
    		return;
    	}
		// 取得有效信息
		final String memo = getAlipayMemo(activity, result);
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(listener != null){
					// The failure report carries the memo text rather than the raw result.
					listener.onPayFinished(Payment.ALIPAY_PLUGIN, false, memo);
				}
			}
		};
		DialogUtil.showDialog(activity, memo, TextUtil.getString(activity, R.string.confirm), clickedOk);
	}
	
	/**
	 * 获取支付宝提示语
	 * @param activity
	 * @param result
	 * @return
	 */
	private String getAlipayMemo(Activity activity, String result){
		String content = "";
		// 取得有效信息
		if(result != null){
			// Braces are stripped first. For example,
			// resultStatus={6001};memo={cancelled};result={} becomes
			// resultStatus=6001;memo=cancelled;result=, and getContent then takes index 23 up to
			// 32, giving "cancelled".
			result = result.replace("{", "");
			result = result.replace("}", "");
			String tagMemo = "memo=";
			String tagResult = ";result";
			content = getContent(result, tagMemo, tagResult);
			// An empty memo, including the empty string getContent returns on failure, falls back
			// to the default error text.
			if(TextUtils.isEmpty(content)){
				content = TextUtil.getString(activity, com.brivezo.library.payment.R.string.payment_error_default);
			}
		}else{
			content = TextUtil.getString(activity, com.brivezo.library.payment.R.string.payment_error_default);
		}
		return content;
	}
	
	/**
	 * Returns the text between the first startTag and the first endTag, or up to the end when
	 * endTag is null; a bad index makes substring throw, which is caught and yields an empty
	 * string.
	 */
	private String getContent(String src, String startTag, String endTag) {
		String content = "";
		int start = src.indexOf(startTag);
		start += startTag.length();
		try {
			if (endTag != null) {
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

}
