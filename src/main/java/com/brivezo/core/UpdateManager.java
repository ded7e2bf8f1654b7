/*
 * Asks the server for the latest app version and, when it is newer, offers an update that
 * downloads and installs the APK through LoadingDialog. checkUpdate is the silent path: the static
 * hadQueryVersion flag allows one request per process, and it shows something only when an update
 * exists. queryNewVersion is the user-started path; it also reports errors and an already-current
 * version, and it dismisses the shared Progress. Both paths compare versions with compareVersion
 * and show UI only while the activity is not finishing.
 */
package com.brivezo.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivezo.android.R;
import com.brivezo.dialog.LoadingDialog;
import com.brivezo.model.app.AppVersion;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.app.dialog.MovieDialog;

/**
 * APP更新
 */
public class UpdateManager {
	// 检查版本请求标识
	public static boolean hadQueryVersion = false;

	/**
	 * The asynchronous callbacks read this after the request returns, so each one checks
	 * isFinishing before showing any UI.
	 */
	private Activity mActivity;
	private LoadingDialog mLoadingDialog;
	
	private UpdateManager(Activity activity){
		this.mActivity = activity;
	}
	
	public static UpdateManager newInstance(Activity activity){
		return new UpdateManager(activity);
	}
	
	/********************************************
	 * 							应用程序更新										*
	 ********************************************/
	public void checkUpdate(){
		// The flag is set before the request is sent, so a failed or unanswered query is not
		// retried by later checkUpdate calls.
		if (!hadQueryVersion){
			hadQueryVersion = true;
			sendQueryVersion();
		}
	}
	
	/**
	 * 更新应用程序
	 * 
	 * @param url
	 */
	private void updateApp(String url) {
		showLoadingProgress();
		mLoadingDialog.startDownload(url);
	}

	/**
	 * 显示更新进度
	 */
	private void showLoadingProgress() {
		// A new dialog is built on each call. Its views do not exist yet, so the message is stored
		// and applied in its onCreate.
		if (!mActivity.isFinishing()) {
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setMessage(R.string.msg_progress_download_app);
			mLoadingDialog.show();
		}
	}
	
	/********************************************
	 * 							发送HTTP请求										*
	 ********************************************/
	public void queryNewVersion() {
		Request.AppQuery.queryVersion(mActivity, new SimpleOnRespondListener<AppVersion>() {

			@Override
			public void onSuccess(AppVersion version) {
				String strLatestVersion = version.getVersion();
				String strCurVersion = Configurators.getAppVersionName(mActivity);

				if (!mActivity.isFinishing()) {
					if (compareVersion(strLatestVersion, strCurVersion) > 0) {
						showUpdateDialog(version.isForceUpdate(), version.getDownloadLink());
					} else {
						ToastUtil.showShort(mActivity, "当前版本已是最新版本");
					}
				}

				Progress.dismissProgress();
			}
			
			@Override
			public void onError(int errorCode, String msg) {
				Progress.dismissProgress();
				if (!mActivity.isFinishing()) {
					ToastUtil.showShort(mActivity, msg);
				}
			}
			
		});
	}
	
	private void sendQueryVersion(){
		Request.AppQuery.queryVersion(mActivity, new SimpleOnRespondListener<AppVersion>() {

			@Override
			public void onSuccess(AppVersion version) {
				String strLatestVersion = version.getVersion();
				String strCurVersion = Configurators.getAppVersionName(mActivity);

				if (compareVersion(strLatestVersion, strCurVersion) > 0) {
					if (!mActivity.isFinishing()) {
						showUpdateDialog(version.isForceUpdate(), version.getDownloadLink());
					}
				}
			}
		});
	}

	/**
	 * 按段比较版本号，返回值大于0表示a较新
	 */
	private static int compareVersion(String a, String b) {
		// Versions are split on dots. In each segment, everything from the first non-digit on is
		// dropped and leading zeros are stripped, so a longer digit string is larger and equal
		// lengths compare as text, which matches numeric order. Example: "1.10.2" vs "1.9" gives 1
		// equals 1, then "10" vs "9" gives 2-1=1, so a is newer. A missing segment counts as
		// empty, so "1.0" equals "1", and null counts as no segments.
		String[] pa = a == null ? new String[0] : a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
			String sb = i < pb.length ? pb[i].replaceAll("\\D.*$", "").replaceFirst("^0+", "") : "";
			if (sa.length() != sb.length()) {
				return sa.length() - sb.length();
			}
			int c = sa.compareTo(sb);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 显示版本更新对话框
	 * 
	 * @param isForce
	 * @param updateUrl
	 */
	private void showUpdateDialog(boolean isForce, final String updateUrl) {
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateApp(updateUrl);
			}
		};
		
		DialogInterface.OnClickListener clickedCancel = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		};
		
		try {
			// For a forced update the dialog cannot be dismissed and cancelling ends the app
			// process. The optional dialog has no cancel action.
			if (isForce) {
				MovieDialog.showDialog(mActivity, 
							R.string.msg_app_update_force,
							R.string.txt_update_confirm, clickedOk, 
							R.string.txt_update_cancel, clickedCancel)
					.setCancelable(false);
			}else {
				MovieDialog.showDialog(mActivity, 
						R.string.msg_app_update,
						R.string.txt_update_confirm, clickedOk, 
						R.string.txt_update_cancel, null);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
