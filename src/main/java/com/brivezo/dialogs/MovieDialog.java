/*
 * Static helpers build a BrivezoDialog, a message dialog with up to two buttons, from either text
 * or string resource ids, and all but createDialog show it at once. Each helper first checks the
 * context: if it is an Activity that is already finishing, the dialog is created but left
 * unconfigured and unshown, yet still returned. The setters store texts and listeners in fields
 * and also update the views when they exist, while onCreate inflates the layout and replays the
 * stored values through updateViews, so setup may happen before or after creation. A button with
 * empty text is hidden, and the divider shows only when both buttons are visible.
 */
package com.brivezo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;

public final class MovieDialog {
    
    /**创建dialog，不show*/
    public static Dialog createDialog(Context context, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener posClickListener, CharSequence negtiveText, DialogInterface.OnClickListener negtClickListener){
        // Sets the dialog up exactly like the two-button showDialog but leaves show() to the
        // caller, returning it typed as a plain Dialog.
        BrivezoDialog dialog = new BrivezoDialog(context);
        // Skips setup when the context is an Activity that is already finishing; the returned
        // dialog is then blank and not showing, but it is never null.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, posClickListener);
            dialog.setNegativeButton(negtiveText, negtClickListener);
        }
        return dialog;
    }
    
    
	/**只显示一个按钮*/
    public static BrivezoDialog showDialog(Context context, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener posClickListener){
        BrivezoDialog dialog = new BrivezoDialog(context);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, posClickListener);
            dialog.show();
        }
        return dialog;
    }
	
    /**只显示两个按钮*/
	public static BrivezoDialog showDialog(Context context, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener posClickListener, CharSequence negtiveText, DialogInterface.OnClickListener negtClickListener){
        BrivezoDialog dialog = new BrivezoDialog(context);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, posClickListener);
            dialog.setNegativeButton(negtiveText, negtClickListener);
            dialog.show();
        }
        return dialog;
    }
	
	/**只显示一个按钮*/
	public static BrivezoDialog showDialog(Context context, int messageId, int positiveTextId, DialogInterface.OnClickListener posClickListener){
		// Passing -1 as the negative text id fails the id > 0 test in setNegativeButton(int, ...),
		// so the cancel text becomes empty and that button is hidden, leaving a single positive
		// button.
		return showDialog(context, messageId, positiveTextId, posClickListener, -1, null);
	}
	
	/**显示两个按钮*/
	public static BrivezoDialog showDialog(Context context, int messageId, int positiveTextId, DialogInterface.OnClickListener posClickListener, int negtiveTextId, DialogInterface.OnClickListener negtClickListener){
        BrivezoDialog dialog = new BrivezoDialog(context);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(messageId);
            dialog.setPositiveButton(positiveTextId, posClickListener);
            dialog.setNegativeButton(negtiveTextId, negtClickListener);
            dialog.show();
        }
        return dialog;
	}
	
    /**显示两个按钮*/
    public static BrivezoDialog showDialog(Context context, CharSequence message, int positiveTextId, DialogInterface.OnClickListener posClickListener, int negtiveTextId, DialogInterface.OnClickListener negtClickListener){
        BrivezoDialog dialog = new BrivezoDialog(context);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveTextId, posClickListener);
            dialog.setNegativeButton(negtiveTextId, negtClickListener);
            dialog.show();
        }
        return dialog;
    }
	
    /**显示两个按钮、自定义宽度(相对于屏幕宽度)*/
    public static BrivezoDialog showDialog(Context context, float widthRatio, CharSequence message, int positiveTextId, DialogInterface.OnClickListener posClickListener, int negtiveTextId, DialogInterface.OnClickListener negtClickListener){
        // widthRatio replaces the 0.85 default; onCreate multiplies the display width by it, so
        // 0.7 on a 1080-pixel-wide display gives a 756-pixel window.
        BrivezoDialog dialog = new BrivezoDialog(context, widthRatio);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveTextId, posClickListener);
            dialog.setNegativeButton(negtiveTextId, negtClickListener);
            dialog.show();
        }
        return dialog;
    }
	
    /**显示两个按钮*/
    public static BrivezoDialog showDialog(Context context, CharSequence title, CharSequence message,
                                          CharSequence positiveText, DialogInterface.OnClickListener posClickListener,
                                          CharSequence negtiveText, DialogInterface.OnClickListener negtClickListener){
        BrivezoDialog dialog = new BrivezoDialog(context);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.setMessage(message);
            dialog.setPositiveButton(positiveText, posClickListener);
            dialog.setNegativeButton(negtiveText, negtClickListener);
            dialog.show();
        }
        return dialog;
    }

	/**拦截按钮点击，返回true时不再执行默认处理*/
	public interface IOnClickDialogInterfaceListener{
		/**
		 * which is DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE, matching the button that
		 * was pressed.
		 */
		boolean onClickDialogInterface(DialogInterface dialog, int which);
	}
	/**
	 * Dialog built from R.layout.dialog_default with a message line and cancel and commit buttons;
	 * it handles its own button clicks and keeps texts and listeners in fields so they are kept
	 * until the views exist.
	 */
	public static class BrivezoDialog extends Dialog implements View.OnClickListener{

		private TextView messageView;
		private View dividerView;
		private Button cancelButton;
		private Button commitButton;

		private CharSequence message;

		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		/**
		 * Optional interceptor that is consulted before either button listener; see onClick.
		 */
		private IOnClickDialogInterfaceListener clickListener;

		/**
		 * Used to inflate the layout and to resolve string ids in setMessage(int) and the int
		 * button setters.
		 */
		private Context context;
        
		private int messageTextSize;
		
		/**相对于屏幕宽度*/
        private float widthRatio = 0.85f; // 宽度缩放比例
		
		public BrivezoDialog(Context context) {
			super(context, R.style.Dialog);
			this.context = context;
		}
        
        public BrivezoDialog(Context context, float widthRatio) {
            super(context, R.style.Dialog);
            this.context = context;
            this.widthRatio = widthRatio;
        }

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Views are created here, when the dialog is first created or shown, not in the
			// constructor; until then every view field is null, which is why the setters check for
			// null.
			View contentView = View.inflate(context, R.layout.dialog_default, null);
            messageView = (TextView) contentView.findViewById(R.id.message);
            dividerView = contentView.findViewById(R.id.view_divider);
            cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
            // Both buttons go to this dialog's onClick, which tells them apart by view id.
            cancelButton.setOnClickListener(this);
            
            commitButton = (Button) contentView.findViewById(R.id.btn_commit);
            commitButton.setOnClickListener(this);
            
            // Applies the message and button texts stored before creation; it must run after all
            // the findViewById calls because it touches every view.
            updateViews();
            
            setContentView(contentView);
            
            // The window width is a fraction of the display width: 1080 pixels at the default 0.85
            // gives 918 pixels, and the height wraps the content.
            int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽度
            int targetW = (int) (screenW * widthRatio);
            getWindow().setLayout(targetW, LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(R.style.Animation_SimpleDialog);
            
            setCanceledOnTouchOutside(false);
		}
		
		/**
		 * Mirrors the setters for state stored before the views existed: null or empty text hides
		 * a view, otherwise the view is shown with that text. The divider is decided last because
		 * it depends on the visibility of both buttons.
		 */
		private void updateViews(){
            if(!TextUtils.isEmpty(message)){
            	messageView.setVisibility(View.VISIBLE);
            	messageView.setText(message);
            }else{
            	messageView.setVisibility(View.GONE);
            }
            
            if(messageTextSize > 0) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);
            }
            
            if(!TextUtils.isEmpty(positiveText)){
            	commitButton.setVisibility(View.VISIBLE);
            	commitButton.setText(positiveText);
            }else{
            	commitButton.setVisibility(View.GONE);
            }
            
            if(!TextUtils.isEmpty(negativeText)){
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeText);
            }else{
                cancelButton.setVisibility(View.GONE);
            }
            
            updateDividerVisibility();
		}
		
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:{
                    // The interceptor runs first; if it returns true, the listener and the dismiss
                    // are both skipped and the dialog stays open. Otherwise the listener runs, and
                    // dismiss is called only if the dialog is still showing, since the listener
                    // may already have dismissed it.
                    if(clickListener==null||!clickListener.onClickDialogInterface(this, DialogInterface.BUTTON_NEGATIVE)){
                        if(negativeListener != null){
                            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
                break;

                case R.id.btn_commit:{
                    // Same order as the cancel branch, reported as BUTTON_POSITIVE.
                    if(clickListener==null||!clickListener.onClickDialogInterface(this, DialogInterface.BUTTON_POSITIVE)){
                        if(positiveListener != null){
                            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
                break;
                
                default:
                    break;
            }
            
        }
        
        public Dialog setMessage(int messageId){
        	// getText keeps any styling from the resource; the id must exist, or Resources throws.
        	return setMessage(context.getText(messageId));
        }
		
        public Dialog setMessage(CharSequence message){
        	this.message = message;
        	// Before onCreate only the field is set, and updateViews applies it later.
        	if(messageView != null){
        		messageView.setText(message);
        		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        	}
        	return this;
        }
		
        public Dialog setPositiveButton(int buttonTextId, DialogInterface.OnClickListener listener){
            // An id of 0 or below maps to empty text, which hides the button; this is how the int
            // overloads ask for no button.
            return setPositiveButton(buttonTextId > 0 ? context.getText(buttonTextId) : "", listener);
        }

        public Dialog setPositiveButton(CharSequence buttonText, DialogInterface.OnClickListener listener){
            positiveText = buttonText;
            positiveListener = listener;
            
            if(commitButton != null){
                if(!TextUtils.isEmpty(positiveText)){
                    commitButton.setVisibility(View.VISIBLE);
                    commitButton.setText(positiveText);
                }else{
                    commitButton.setVisibility(View.GONE);
                }
            }
            // Called even when the views are missing; it does nothing until all three views exist.
            updateDividerVisibility();
            return this;
        }

        public Dialog setNegativeButton(int buttonTextId, DialogInterface.OnClickListener listener){
            // As with the positive button, an id of 0 or -1 gives empty text and a hidden cancel
            // button.
            return setNegativeButton(buttonTextId > 0 ? context.getText(buttonTextId) : "", listener);
        }
        
        public Dialog setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener listener){
            this.negativeText = negativeText;
            negativeListener = listener;
            
            if(cancelButton != null){
                if(!TextUtils.isEmpty(this.negativeText)){
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(this.negativeText);
                }else{
                    cancelButton.setVisibility(View.GONE);
                }
            }
            updateDividerVisibility();
            return this;
        }
        
        /**取消按钮与确定按钮都显示时显示分隔条，否则隐藏*/
        private void updateDividerVisibility(){
            // The null checks make this a no-op before onCreate; updateViews calls it again once
            // the views are bound.
            if(commitButton != null && cancelButton != null && dividerView != null){
                boolean commitButtonVisible = commitButton.getVisibility() == View.VISIBLE;
                boolean cancelButtonVisible = cancelButton.getVisibility() == View.VISIBLE;
                
                if(commitButtonVisible && cancelButtonVisible){
                    dividerView.setVisibility(View.VISIBLE);
                }else{
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
        
        /**
         * Returns this for chaining; passing null removes the interceptor.
         */
        public BrivezoDialog setIOnClickDialogInterfaceListener(IOnClickDialogInterfaceListener listener){
        	this.clickListener = listener;
        	return this;
        }
        
        
        /**
         * commitButton is assigned only in onCreate, so call this after the dialog has been
         * created or shown, or it throws a NullPointerException.
         */
        public void setPostiveButtonTextColor(int color){
        	commitButton.setTextColor(color);
        }
        /**
         * Same precondition as the positive color setter: cancelButton exists only after onCreate.
         */
        public void setBtnNegativeTextColor(int color){
        	cancelButton.setTextColor(color);
        }
        
	}
	
}
