/*
 * Collects free-text feedback and submits it. Tapping send rejects empty input, shows a progress
 * dialog, records an analytics event and posts the text through Request.FeedbackQuery.add. On
 * success the field is cleared and the screen closes; on error the returned message is shown and
 * the text stays for another try.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivezo.android.R;
import com.brivezo.util.Utility;
import com.brivezo.core.UMeng;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.UIController;
import com.brivezo.util.Progress;

/***
 * 意见反馈界面控制器
 */
public class ActivityFeedback extends ActivityBaseCommonTitle implements View.OnClickListener {
	
	private EditText edtFeedback;
	private Button btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	private void initView() {
		edtFeedback = (EditText) findViewById(R.id.edt_feedback);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Opens the soft keyboard on the feedback field each time the screen resumes, passing a
		// delay of 200.
		Utility.showSoftInputWindow(mContext, edtFeedback, 200);
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String feedback = edtFeedback.getText().toString();
			// Empty input is stopped before any progress dialog appears, so there is nothing to
			// dismiss.
			if(TextUtils.isEmpty(feedback)){
				toastShort(R.string.msg_empty_input);
				return;
			}
			Progress.showProgress(mContext);			
			sendFeedbackAdd(feedback);
			break;
		default:
			break;
		}			
	}
	
	/** 请求添加反馈的数据 */
	private void sendFeedbackAdd(String feedback){
		// The event is recorded before the request, so it counts every attempt whether or not it
		// succeeds.
		UMeng.event(mContext, "feedback_4");
		Request.FeedbackQuery.add(mContext, feedback, new SimpleOnRespondListener<Void>(){

			@Override
			public void onSuccess(Void data) {
				Progress.dismissProgress();
				toastShort(R.string.status_feedback_success);
				edtFeedback.setText("");
				UIController.finishActivity(ActivityFeedback.this);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// The progress dialog was shown before sending, so it is dismissed on both
				// outcomes.
				Progress.dismissProgress();
				toastShort(errorMessage);
			}});
	}
}
