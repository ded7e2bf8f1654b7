/*
 * Shows a successful order's message and lets the user resend the order SMS, with an optional
 * ZDClock button. onCreateView inflates the layout, binds the views and reveals the ZDClock area
 * only when the base's setUpZdClock accepts the button. The resend button first asks for
 * confirmation, then shows a progress indicator and calls resendSms, whose two callbacks both
 * dismiss that indicator before showing a toast.
 */
package com.brivezo.ui.fragments.orders;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UMeng;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.net.Request.OrderQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.util.Progress;
import com.torvonix.android.zdclock.sdk.widget.ZDClockButton;

/**
 * Des: 订单成功
 */
public class FragmentOrderDetailSuccess extends FragmentOrderDetailBase implements View.OnClickListener {
	private TextView messageView;

	private ZDClockButton zdClockButton;
	private View zdClockLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail_success, container,
				false);
		bindViews(view);
		// This code only turns the ZDClock area on; when setUpZdClock returns false, the layout's
		// own visibility stands.
		if(setUpZdClock(zdClockButton)) {
			zdClockLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void updateMessage() {
		messageView.setText(mOrder.getOrderMessage());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the message on each resume rather than once at view creation shows mOrder's
		// current message whenever the fragment comes back.
		updateMessage();
	}

	private void bindViews(View view) {
		messageView = (TextView) view.findViewById(R.id.tv_order_message);
		zdClockLayout = view.findViewById(R.id.lay_zdclock);
		zdClockButton = (ZDClockButton) view.findViewById(R.id.btn_zd);
		zdClockButton.setOnClickListener(this);
		view.findViewById(R.id.btn_resend_sms).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_zd:
			// This handler only records a UMeng event for the ZDClock click.
			UMeng.event(mContext, "add_zdclock");
			break;
		case R.id.btn_resend_sms:
			MovieDialog.showDialog(mContext, "确定要重新发送订单信息到手机吗？", "确定", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Progress.showProgress(mContext);
					resendSms();
				}
			}, "取消", null);
			break;
		}
	}

	/**
	 * 重新发送短信
	 */
	final void resendSms() {
		OrderQuery.resendOrderSMS(mContext, mOrder.getMobile(),
				mOrder.getOrderId(), new SimpleRespondListener<Void>() {
					@Override
					public void onSuccess(Void data, HttpResult result) {
						// Both outcomes dismiss the progress, because the dialog shows it before
						// every resendSms call.
						Progress.dismissProgress();
						toastShort("订单信息已发送，请注意查收");
					}

					@Override
					public void onFailure(int statusCode, String errorMessage, HttpResult result) {
						Progress.dismissProgress();
						toastShort(errorMessage);
					}
				});
	}
}
