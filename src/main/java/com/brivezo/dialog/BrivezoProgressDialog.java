/*
 * Shows a progress dialog in a fixed style with an optional line of text. Text set before onCreate
 * is stored and applied when the layout is inflated, and text set afterwards goes straight to the
 * view.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivezo.core.R;

/**
 * 带提示文字的进度对话框
 * 
 */
public class BrivezoProgressDialog extends Dialog {

	private Context context;
	private TextView messageView;
	private CharSequence message;

	public BrivezoProgressDialog(Context context) {
		super(context, R.style.Style_Dialog_Progress);

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View parent = View.inflate(getContext(),
				R.layout.lib_core_progress_dialog, null);
		messageView = (TextView) parent.findViewById(R.id.message);

		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		setContentView(parent);
		setCanceledOnTouchOutside(false);
	}

	public BrivezoProgressDialog setMessage(int messageId) {
		// An id of zero or less goes to setMessage(null), which changes nothing.
		return (messageId > 0 ? setMessage(context.getText(messageId)) : setMessage(null));
	}

	public BrivezoProgressDialog setMessage(CharSequence message) {
		// Empty or null text is ignored, so these setters cannot clear a message once it is set.
		if (!TextUtils.isEmpty(message)) {
			this.message = message;
			if (messageView != null) {
				messageView.setText(message);
			}
		}
		return this;
	}
}
