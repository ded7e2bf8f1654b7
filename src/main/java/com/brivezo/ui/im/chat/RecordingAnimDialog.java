/*
 * A modal dialog that plays a ripple animation during recording, optionally with a hint line. Its
 * view is built in onCreate, which Dialog runs on the first show. show therefore starts the ripple
 * only after super.show has created it, and dismiss stops it.
 */
package com.brivezo.ui.im.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.RippleBackground;

public class RecordingAnimDialog extends Dialog {

	private TextView recordHintView;
	private RippleBackground rippleBackground;

	private boolean recordHintVisible;
	
	public RecordingAnimDialog(Context context) {
		super(context, R.style.Dialog);
		// Neither an outside touch nor the back key closes the dialog; only a call to dismiss
		// does.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = ViewUtil.inflate(getContext(), R.layout.dialog_recording_anim);
		rippleBackground = (RippleBackground) view.findViewById(R.id.lay_ripple);
		
		recordHintView = (TextView) view.findViewById(R.id.tv_record_hint);
		// This flag is read only here, so setShowRecordHint takes effect only if it is called
		// before the first show.
		if (recordHintVisible)
			recordHintView.setVisibility(View.VISIBLE);
		
		setContentView(view);
		
		if (getWindow() != null)
			getWindow().setWindowAnimations(R.style.Animation_FadeOffset);
	}
	
	public void setShowRecordHint() {
		recordHintVisible = true;
	}
	
	public void setRecordHint(String hint) {
		// Before the first show the view does not exist yet, so the text is dropped.
		if (recordHintView != null)
			recordHintView.setText(hint);
	}

	@Override
	public void show() {
		super.show();
		startRipple();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		stopRipple();
	}
	
	private void startRipple() {
		rippleBackground.startRippleAnimation();
	}
	
	private void stopRipple() {
		// This covers dismiss being called before the dialog was ever shown, when onCreate has not
		// run.
		if (rippleBackground == null) {
			return;
		}
		rippleBackground.stopRippleAnimation();
	}
}
