/*
 * Shows modal progress dialogs in two styles. The showProgress overloads share one dialog tracked
 * in a static weak reference: repeated calls while it is showing return that same dialog, and
 * dismissProgress closes it. The showProgressDialog overloads build a new dialog on every call and
 * leave the caller to keep it and pass it to dismissProgressDialog. Both styles make the dialog
 * cancelable by the back key but not by a touch outside it, return null when the Activity is
 * finishing or creation throws, and log failures instead of throwing.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.brivezo.app.dialog.BrivezoProgressDialog;
import com.brivezo.log.Log;

import java.lang.ref.WeakReference;

public final class Progress {

	private static final String TAG = "kkz.util.Progress";
	
	/**
	 * Holds only the dialog from the shared showProgress path, weakly, so this static field does
	 * not by itself keep the dialog or its Context alive.
	 */
	private static WeakReference<BrivezoProgressDialog> progressDialogRef;

	public static Dialog showProgress(@NonNull Context context) {
		return showProgress(context, null);
	}
	
	public static Dialog showProgress(@NonNull Context context, @StringRes int resId) {
		return showProgress(context, TextUtil.getString(context, resId));
	}

	@Nullable
	public static Dialog showProgress(@NonNull Context context, String text) {
		// A finishing Activity is no place to open a new window, so no dialog is attempted and
		// null is returned.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}

		// reuse the dialog that is already showing
		if (progressDialogRef != null 
				&& progressDialogRef.get() != null 
				&& progressDialogRef.get().isShowing()) {
			return progressDialogRef.get();
		}

		try {
			// show progress dialog
			BrivezoProgressDialog progressDialog = new BrivezoProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(text);
			progressDialog.show();
			
			progressDialogRef = new WeakReference<BrivezoProgressDialog>(progressDialog);
			// The local progressDialog still holds the dialog strongly at this point, so reading
			// it back through the reference does not yield null.
			return progressDialogRef.get();
		} catch (Exception e) {
			Log.e(TAG, "showProgress failed:\n" + e);
			return null;
		}
	}

	/**
	 * Acts only on the shared dialog; dialogs returned by showProgressDialog are untouched and
	 * must go through dismissProgressDialog.
	 */
	public static void dismissProgress() {
		try {
			if (progressDialogRef != null 
					&& progressDialogRef.get() != null 
					&& progressDialogRef.get().isShowing()) {
				progressDialogRef.get().dismiss();
			}
		} catch (Exception e) {
			Log.e(TAG, "dismissProgress failed:\n" + e);
		}
	}
	
	@Nullable
	public static Dialog showProgressDialog(@NonNull Context context) {
		return showProgressDialog(context, null);
	}
	
	public static Dialog showProgressDialog(@NonNull Context context, @StringRes int resId) {
		return showProgressDialog(context, TextUtil.getString(context, resId));
	}
	
	@Nullable
	public static Dialog showProgressDialog(@NonNull Context context, String text) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		
		try {
			// show progress dialog
			BrivezoProgressDialog progressDialog = new BrivezoProgressDialog(context);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(text);
			progressDialog.show();
			
			return progressDialog;
		} catch (Exception e) {
			Log.e(TAG, "showProgressDialog failed:\n" + e);
			return null;
		}
	}
	
	public static void dismissProgressDialog(Dialog dialog) {
		try {
			// dismiss the dialog if it is showing
			if (dialog != null 
					&& dialog.isShowing()) {
				dialog.dismiss();
			}

		} catch (Exception e) {
			Log.e(TAG, "dismissProgressDialog failed:\n" + e);
		}
	}
}
