/*
 * Builds and shows a confirm-style dialog with a message and up to two buttons, either through the
 * static showDialog helpers or by using BrivezoDialog directly. The setters store text and
 * listeners in fields and only touch the views once onCreate has inflated them. onCreate then
 * pushes every stored value into the views through fillData. A button with empty text is hidden,
 * and the divider shows only while both buttons are visible.
 */
package com.brivezo.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;

public final class MovieDialog
{
	/**
	 * Returns the dialog even when it was not set up or shown, so callers get a non-null object
	 * for a finishing Activity too.
	 */
	public static BrivezoDialog showDialog(Context context , CharSequence msg,
			CharSequence okButton, DialogInterface.OnClickListener clickedOk, 
			CharSequence cancelButton, DialogInterface.OnClickListener clickedCancel)
	{
		BrivezoDialog dialog = new BrivezoDialog(context);
		// A plain Context always passes; an Activity passes only if it is not finishing, since
		// showing a window for a closing activity can fail.
		if (!( context instanceof Activity ) || 
				!((Activity) context).isFinishing()) { 
				
				dialog.setMessage(msg);
				dialog.setPositiveButton(okButton, clickedOk);		
				dialog.setNegativeButton(cancelButton, clickedCancel);			
				dialog.show(); 
		}

		return dialog;
	}
	
	/**
	 * Same as the CharSequence variant, but with string resource ids; a button id of 0 or less
	 * hides that button.
	 */
	public static BrivezoDialog showDialog(Context context , int msgId,
			int okResId, DialogInterface.OnClickListener clickedOk, 
			int cancelResId, DialogInterface.OnClickListener clickedCancel)
	{
		BrivezoDialog dialog = new BrivezoDialog(context);
		if (!( context instanceof Activity ) || 
				!((Activity) context).isFinishing()) { 
				
				dialog.setMessage(msgId);
				dialog.setPositiveButton(okResId, clickedOk);		
				dialog.setNegativeButton(cancelResId, clickedCancel);			
				dialog.show(); 
		}

		return dialog;
	}
	
	/**
	 * Values set before show() are kept in fields and applied in onCreate, so the setters may be
	 * called in any order before or after the dialog is created.
	 */
	public static class BrivezoDialog extends Dialog implements View.OnClickListener
	{

		private Context mContext;
		private DialogInterface.OnClickListener mClickPositiveListener;
		private DialogInterface.OnClickListener mClickNegativeListener;
		
		private TextView tvMessage;
		private CharSequence message;
		
		private Button btnPositive;
		private CharSequence positiveText;
		private Button btnNegative;
		private CharSequence negativeText;
		
		private View viewDivider;
		
		/**
		 * Message size in sp; 0 or less keeps the size from the layout.
		 */
		private int textSize;
		
		public BrivezoDialog(Context context) 
		{
			super(context, R.style.Style_Dialog);
			
			mContext = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{	
			// The views stay null until here, which is why every setter null-checks them.
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_default, null);
			tvMessage = (TextView) contentView.findViewById(R.id.message);
			viewDivider = contentView.findViewById(R.id.view_divider);
			btnNegative = (Button) contentView.findViewById(R.id.btn_cancel);
			btnNegative.setOnClickListener(this);
			btnPositive = (Button) contentView.findViewById(R.id.btn_confirm);
			btnPositive.setOnClickListener(this);
			
			// Must run after all findViewById calls, because it writes to those views and then
			// recomputes the divider from their visibility.
			fillData();
			
			setContentView(contentView);
			
			WindowManager wManager = getWindow().getWindowManager();
			// Window width is 80% of the display width, e.g. 1080 px gives 864 px; the height
			// wraps the content.
			int width = (int)(wManager.getDefaultDisplay().getWidth()*0.8);
			getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
			
			getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
			// A touch outside does not close it, so the dialog is closed by the buttons or by the
			// default cancel path.
			setCanceledOnTouchOutside(false);
		}
		
		private void fillData()
		{
			if(!TextUtils.isEmpty(message)){
				tvMessage.setVisibility(View.VISIBLE);
				tvMessage.setText(message);
			}else{
				tvMessage.setVisibility(View.GONE);
			}
			
			// Only a positive size is applied, so the default of 0 leaves the layout's text size
			// in place.
			if(textSize>0){
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			
			if(!TextUtils.isEmpty(positiveText)){
				btnPositive.setVisibility(View.VISIBLE);
				btnPositive.setText(positiveText);
			}else{
				btnPositive.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(negativeText)){
				btnNegative.setVisibility(View.VISIBLE);
				btnNegative.setText(negativeText);
			}else{
				btnNegative.setVisibility(View.GONE);
			}
			
			// 两个按钮都显示时才能显示分割线
			toggleDividerVisible();
		}

		@Override
		public void onClick(View v)
		{
			// Each button first notifies its listener and then dismisses; the isShowing check
			// avoids a second dismiss if the listener already closed the dialog.
			switch (v.getId())
			{
				case R.id.btn_cancel:
					if(mClickNegativeListener!=null){
						mClickNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
					}
					if(isShowing()){
						dismiss();
					}
					break;
				case R.id.btn_confirm:
					if(mClickPositiveListener!=null){
						mClickPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
					}
					if(isShowing()){
						dismiss();
					}
					break;
			}
		}
		
		/**
		 * Resolves the resource into the message field so that fillData can use it if the view
		 * does not exist yet.
		 */
		public Dialog setMessage(int msgId)
		{
			message = mContext.getText(msgId);
			
			if(tvMessage!=null){
				tvMessage.setText(msgId);
			}
			
			return this;
		}
		
		public Dialog setMessage(CharSequence message)
		{
			this.message = message;
			
			if(tvMessage!=null){
				tvMessage.setText(message);
			}
			
			return this;
		}
		
		/**
		 * An id of 0 or less becomes empty text, which hides the button; e.g. passing 0 leaves
		 * only the other button.
		 */
		public Dialog setPositiveButton(int positiveResId, DialogInterface.OnClickListener clickedPositive)
		{
			CharSequence text = "";
			if(positiveResId > 0){
				text = mContext.getText(positiveResId);
			}
			return setPositiveButton(text, clickedPositive);
		}
		
		/**
		 * Empty or null text hides the button, and a null listener still lets the button dismiss
		 * the dialog.
		 */
		public Dialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener clickedPositive)
		{
			positiveText = text;
			mClickPositiveListener = clickedPositive;
			
			if(btnPositive!=null){
				if(!TextUtils.isEmpty(text)){
					btnPositive.setVisibility(View.VISIBLE);
					btnPositive.setText(text);
				}else{
					btnPositive.setVisibility(View.GONE);
				}
			}
			
			// 两个按钮都显示时才能显示分割线
			toggleDividerVisible();
			
			return this;
		}
		
		public Dialog setNegativeButton(int negativeResId, DialogInterface.OnClickListener clickedNegative)
		{
			CharSequence text = "";
			if(negativeResId > 0){
				text = mContext.getText(negativeResId);
			}
			return setNegativeButton(text, clickedNegative);
		}
		
		public Dialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener clickedNegative)
		{
			negativeText = text;
			mClickNegativeListener = clickedNegative;
			
			if(btnNegative!=null){
				if(!TextUtils.isEmpty(text)){
					btnNegative.setVisibility(View.VISIBLE);
					btnNegative.setText(text);
				}else{
					btnNegative.setVisibility(View.GONE);
				}
			}
			
			// 两个按钮都显示时才能显示分割线
			toggleDividerVisible();
			
			return this;
		}
		
		public Dialog setTextSize(int size)
		{
			this.textSize = size;
			
			if(tvMessage!=null){
				tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			
			return this;
		}
		
		/**
		 * Before onCreate the views are null and this returns early; fillData calls it again once
		 * the views exist.
		 */
		private void toggleDividerVisible(){
			if(btnPositive == null || btnNegative == null || viewDivider == null){
				return;
			}
			
			boolean positiveVisible = btnPositive.getVisibility()==View.VISIBLE;
			boolean negativeVisible = btnNegative.getVisibility()==View.VISIBLE;
			if(positiveVisible && negativeVisible){
				viewDivider.setVisibility(View.VISIBLE);
			}else{
				viewDivider.setVisibility(View.GONE);
			}
		}
	}
}
