/*
 * Downloads a file from a URL into the app cache directory through AsyncDownloadTask and shows the
 * progress as a bar, a size text in K or M, and a percentage. On success it dismisses itself and
 * opens the package installer on the downloaded file. Download callbacks store scaled values and
 * post a message to ProgressHandler, which redraws the views on the handler's thread. A title or
 * message set before onCreate is kept in fields and applied once the views exist. Dismissing or
 * cancelling resets progress, cancels the task and notifies the registered listener.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.framework.R;
import com.brivezo.log.Log;
import com.brivezo.net.async.AsyncDownloadTask;
import com.brivezo.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog implements AsyncDownloadTask.IAsyncDownloadTaskListener {

	private static final String TAG = "widget.LoadingDialog";
	
	/**
	 * Percent formatter, so a ratio of 0.5 is shown as "50%".
	 */
	private static final NumberFormat NF = NumberFormat.getPercentInstance();
	private static final DecimalFormat DF = new DecimalFormat("##0.00");
	private static final int K = 1024;
	private static final int M = 1024 * 1024;
	/**
	 * Last whole percent drawn; the handler skips redraws while the percent is unchanged.
	 */
	private int prev = 0;
	/**
	 * Divisor for byte counts, either K or M; the handler also uses it to choose the "K" or "M"
	 * suffix.
	 */
	private int middle = K;
	
	/**
	 * Both values are already divided by middle, so they are in K or M, not bytes.
	 */
	private double dMax;
	private double dProgress;
	private ProgressBar mProgressBar;
	private TextView mProgressNumber;
	private TextView mProgressPercent;
	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private Handler mViewUpdateHandler;
	private IOnCancelDialogListener mListener;
	private AsyncDownloadTask task;
	private CharSequence title;
	private CharSequence message;

	private Context mContext;
	
	public LoadingDialog(Context context) {
		super(context, R.style.Style_Dialog);
		mContext = context;
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created here, so setDProgress must not run before onCreate. It is bound
		// to the looper of the thread running onCreate, so progress drawing happens on that
		// thread.
		mViewUpdateHandler = new ProgressHandler(this);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lib_core_loading_dialog_progress, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
		mProgressBar.setMax(100);
		mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
		mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
		mProgressPercent.setText("0%");
		mTitleTextView = (TextView) view.findViewById(R.id.title);
		if(title != null) {
			mTitleTextView.setText(title);
		}else {
			mTitleTextView.setText("下载提示");
		}
		mMessageTextView = (TextView) view.findViewById(R.id.message);
		if(message != null) {
			mMessageTextView.setText(message);
			mMessageTextView.setVisibility(View.VISIBLE);
		}else {
			mMessageTextView.setText("");
			mMessageTextView.setVisibility(View.GONE);
		}
		setContentView(view);
		
		Window dialogWindow = getWindow();
		WindowManager  m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog takes 85% of the display width, for example 918 px on a 1080 px wide screen.
		lp.width = (int) (d.getWidth() * 0.85); 
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		
		// With dMax and dProgress both 0 the ratio is NaN, which casts to 0 and equals prev, so
		// nothing is redrawn yet.
		onProgressChanged();
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				initProgress();
				cancleDownload();
				if(mListener != null) {
					mListener.onCancelDialog();
				}
			}
		});
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				initProgress();
				cancleDownload();
				if(mListener != null) {
					mListener.onCancelDialog();
				}
			}
		});
	}
	
	public static interface IOnCancelDialogListener {
		/**
		 * 取消对话框后回调
		 */
		public void onCancelDialog();
	}
	
	public void setOnCancelDialogListener(IOnCancelDialogListener l) {
		this.mListener = l;
	}
	
	/**
	 * Does nothing when startDownload was never called.
	 */
	private void cancleDownload() {
		if(task != null) {
			task.cancel(true);
		}
	}
	
	private void initProgress() {
		this.dMax = 0;
		this.dProgress = 0;
		mProgressBar.setProgress(0);
		title = null;
		message = null;
	}
	
	private void onProgressChanged() {
		mViewUpdateHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 获得最大值
	 */
	public double getDMax() {
		return this.dMax;
	}
	
	/**
	 * 设置最大值，超过1M时以M为单位，否则以K为单位
	 */
	public void setDMax(double max) {
		// A max of 2097152 bytes is above M, so dMax becomes 2.0 in M. A max of 512000 gives 500.0
		// in K, and exactly 1048576 stays in K as 1024.0.
		if(max > M) {
			middle = M;
		}else {
			middle = K;
		}
		this.dMax = max / middle;
	}
	
	/**
	 * 获得进度值
	 */
	public double getDProgress() {
		return this.dProgress;
	}
	
	/**
	 * 设置进度值
	 */
	public void setDProgress(double progress) {
		// Divides by the current middle, so progress uses the unit chosen by the most recent
		// setDMax.
		this.dProgress = progress / middle;
		Log.w(TAG, "progress: " + dProgress);
		onProgressChanged();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Before onCreate the text is only stored, and onCreate applies it.
		if(mTitleTextView != null) {
			mTitleTextView.setText(title);
		}else {
			this.title = title;
		}
	}
	
	public void setMessage(int msgId) {
		setMessage(TextUtil.getString(mContext, msgId));
	}
	
	public void setMessage(CharSequence msg) {
		if(mMessageTextView != null) {
			// A null or empty message hides the view instead of showing blank space.
			if(msg != null && msg.length() > 0) {
				mMessageTextView.setVisibility(View.VISIBLE);
				mMessageTextView.setText(msg);
			}else {
				mMessageTextView.setVisibility(View.GONE);
			}
		}else {
			this.message = msg;
		}
	}
	
	public void startDownload(String url) {
		// The download target is the app cache directory, with a trailing separator.
		String cachePath = mContext.getCacheDir().getAbsolutePath() + File.separator;
		task = new AsyncDownloadTask(mContext, url, cachePath, false);
		task.setIAsyncDownloadTaskListener(this);
		task.execute();
	}
	
	/******************************************
	 * 							Custom Handler 									*
	 ******************************************/
	private static class ProgressHandler extends Handler {
		private WeakReference<LoadingDialog> mDialog;

		public ProgressHandler(LoadingDialog dialog) {
			this.mDialog = new WeakReference<LoadingDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null) {
				LoadingDialog dialog = mDialog.get();
				if (dialog != null && dialog.isShowing()) {
					// For example, dProgress 1.5 and dMax 3.0 give 0.5, so the bar is set to 50,
					// the number reads "1.50/3.00M" and the percent reads "50%".
					double precent = dialog.dProgress / dialog.dMax;
					if (dialog.prev != (int) (precent * 100)) {
						dialog.mProgressBar.setProgress((int) (precent * 100));
						dialog.mProgressNumber.setText(DF.format(dialog.dProgress)
								+ "/" + DF.format(dialog.dMax) + (dialog.middle == K ? "K" : "M"));
						dialog.mProgressPercent.setText(NF.format(precent));
						dialog.prev = (int) (precent * 100);
					}
				}
			}
		}

	}
	
	/******************************************
	 * 							IAsyncDownloadTask 							*
	 ******************************************/
	
	@Override
	public void onProgressUpdate(long downLength, long contentLength) {
		// Progress is set before the maximum, so the progress value is scaled by the unit chosen
		// on the previous callback.
		setDProgress(downLength);
		setDMax(contentLength);
	}

	@Override
	public void onFinished(boolean isSuccess, String filePath) {
		// On failure nothing is done and the dialog stays open.
		if(isSuccess) {
			dismiss();
			updateApp(filePath);
		}
	}
	
	/**
	 * 安装下载完成的APK
	 * 
	 * @param path
	 */
	private void updateApp(String path) {
		chmod("644", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the installer. The read grant lets the
		// installer open the content uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// From Android 7 a file:// uri may not leave the app, so the installer reads the package through the FileProvider.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext,
				mContext.getString(R.string.file_provider_authority), new File(path)) : Uri.parse("file://" + path);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
	
	/**
	 * 提升APK运行权限
	 * 
	 * @param permission
	 * @param path
	 */
	private void chmod(String permission, String path) {
		try {
			// The command runs in a separate process that is not waited on, and its exit status is
			// ignored.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
