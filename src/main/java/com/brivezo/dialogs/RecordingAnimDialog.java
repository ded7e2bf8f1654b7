/*
 * Shows a non-cancellable recording indicator whose ripple animation runs while the dialog is
 * visible, started in show and stopped in dismiss. An optional hint line appears only when it is
 * requested before the views are created.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.RippleBackground;

/**
 * 录音动画对话框
 *
 */
public class RecordingAnimDialog extends Dialog {
	private Context context;
	
	private RippleBackground rippleBackground;
	private TextView recordHintView;
	
	/**
	 * Read once in onCreate, so setShowRecordHint only has an effect if called before the first
	 * show.
	 */
	private boolean showRecordHint;
	public RecordingAnimDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
        setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = ViewUtil.inflate(context, R.layout.dialog_recording_anim);
		rippleBackground = (RippleBackground)root.findViewById(R.id.lay_ripple);
		recordHintView = (TextView)root.findViewById(R.id.tv_record_hint);
		if (showRecordHint){
			recordHintView.setVisibility(View.VISIBLE);
		}
		
		setContentView(root);
		getWindow().setWindowAnimations(R.style.Animation_FadeOffset);
	}

	/**
	 * 设置显示录音提示
	 */
	public void setShowRecordHint() {
		this.showRecordHint = true;
	}
	
	/**
	 * 设置录音提示文本
	 */
	public void setRecordHint(String recordHint){
		// Before onCreate the view does not exist, so the text is dropped.
		if (recordHintView != null){
			recordHintView.setText(recordHint);
		}
	}
	
	@Override
	public void show() {
		// super.show runs onCreate on first display, so rippleBackground is assigned before
		// startRipple uses it.
		super.show();
		startRipple();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		stopRipple();
	}
	
	/**
	 * 开始声音波动动画
	 */
	private void startRipple(){
		rippleBackground.startRippleAnimation();
	}
	
	/**
	 * 停止波动动画
	 */
	private void stopRipple(){
		// Guards against dismiss on a dialog that was never shown and so never created its views.
		if (rippleBackground == null) {
			return;
		}
		rippleBackground.stopRippleAnimation();
	}
}
