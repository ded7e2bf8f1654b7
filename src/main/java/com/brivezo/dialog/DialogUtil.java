/*
 * Turns message and button texts into BrivezoAlertDialog instances. The int overloads resolve
 * string ids through TextUtil and then delegate to the CharSequence or String versions.
 * createDialog only builds the dialog, while the String showDialog also shows it.
 */
package com.brivezo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivezo.util.TextUtil;

/**
 * 对话框辅助工具
 * 
 */
public final class DialogUtil {

	public static Dialog createDialog(Context context, int message,
			int positiveText, DialogInterface.OnClickListener positiveListener,
			int negativeText, DialogInterface.OnClickListener negativeListener) {

		return createDialog(context, TextUtil.getString(context, message),
				TextUtil.getString(context, positiveText), positiveListener,
				TextUtil.getString(context, negativeText), negativeListener);
	}

	public static Dialog createDialog(Context context, CharSequence message,
			CharSequence positiveText,
			DialogInterface.OnClickListener positiveListener,
			CharSequence negativeText,
			DialogInterface.OnClickListener negativeListener) {

		BrivezoAlertDialog.Builder builder = new BrivezoAlertDialog.Builder(context);
		
		Dialog dialog;
		// For an Activity that is finishing, an empty dialog with no message or buttons is built
		// and returned instead, so callers still get a non-null Dialog.
		if(context instanceof Activity && ((Activity) context).isFinishing()) {
			dialog = builder.create();
		} else {
			builder.setMessage(message);
			builder.setPositiveButton(positiveText, positiveListener);
			builder.setNegativeButton(negativeText, negativeListener);
			
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * 只有确认按钮的对话框
	 */
	public static Dialog showDialog(Context context, int message,
			int positiveText, DialogInterface.OnClickListener positiveListener) {
		return showDialog(context, TextUtil.getString(context, message),
				TextUtil.getString(context, positiveText), positiveListener);
	}

	public static Dialog showDialog(Context context, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener) {
		// Null negative text makes the builder hide the negative button and the vertical divider,
		// leaving only the confirm button and the horizontal divider.
		return showDialog(context, message, positiveText, positiveListener, null, null);
	}

	public static Dialog showDialog(Context context, int message,
			int positiveText, DialogInterface.OnClickListener positiveListener,
			int negativeText, DialogInterface.OnClickListener negativeListener) {

		return showDialog(context, TextUtil.getString(context, message),
				TextUtil.getString(context, positiveText), positiveListener,
				TextUtil.getString(context, negativeText), negativeListener);
	}
	
	public static Dialog showDialog(Context context, String message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {

		BrivezoAlertDialog.Builder builder = new BrivezoAlertDialog.Builder(context);
		
		BrivezoAlertDialog dialog;
		// Same finishing-Activity check as createDialog; here the empty dialog is returned without
		// show being called.
		if(context instanceof Activity && ((Activity) context).isFinishing()) {
			dialog = builder.create();
		} else {
			builder.setMessage(message);
			builder.setPositiveButton(positiveText, positiveListener);
			builder.setNegativeButton(negativeText, negativeListener);
			
			dialog = builder.create();
			// Only this branch calls show, after create has bound the views and sized the window.
			dialog.show();
		}
		return dialog;
	}
}
