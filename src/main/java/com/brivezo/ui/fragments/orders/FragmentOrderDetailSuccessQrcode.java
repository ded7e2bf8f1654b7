/*
 * Detail screen for an issued ticket: it shows the order QR code and message, opens a larger QR
 * dialog on tap, and can resend the order SMS after a confirmation. The reminder layout is shown
 * only when the base setUpZdClock accepts the button. The QR code and message are redrawn on every
 * resume.
 */
package com.brivezo.ui.fragments.orders;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.Progress;
import com.brivezo.utils.QrCodeUtil;
import com.brivezo.widget.mask.MaskImageAdapter;
import com.torvonix.android.zdclock.sdk.widget.ZDClockButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 出票成功后的二维码Fragment
 */
public class FragmentOrderDetailSuccessQrcode extends FragmentOrderDetailBase
		implements View.OnClickListener {
	
	private ImageView qrcodeView;
	private TextView orderMessageView;

	private View zdClockLayout;
	private ZDClockButton clockButton;
	
	private MovieMaskImageDialog maskImageDialog;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_detail_success_qrcode, container, false);

    	initViews(rootView);
    	
    	// initViews must run first so that clockButton exists; on failure the reminder layout
    	// keeps the visibility set in the layout file.
    	if(setUpZdClock(clockButton))
			zdClockLayout.setVisibility(View.VISIBLE);
    	
        return rootView;
    }

	private void initViews(View rootView) {
		qrcodeView = (ImageView) findById(rootView, R.id.iv_qrcode);
		qrcodeView.setOnClickListener(this);
		
		zdClockLayout = rootView.findViewById(R.id.lay_zdclock);
		clockButton = (ZDClockButton) rootView.findViewById(R.id.btn_zd);
		// This listener only records a statistics event.
		clockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** statistics */
				StatisticComponent.event(mContext, "add_zdclock");
			}
		});
		
		orderMessageView = (TextView) findById(rootView, R.id.tv_order_message);

		// The resend button shares onClick with the QR image, and the two are told apart by view
		// id.
		findById(rootView, R.id.btn_resend_sms).setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Drawn in onResume rather than onCreateView, so the image and message are set again each
		// time the fragment comes back.
		showQrcode();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		clockButton.recycle();
	}

	private void showQrcode() {
		QrCodeUtil.displayQrCodeImage(mContext, qrcodeView, mOrder);
		orderMessageView.setText(mOrder.getOrderMessage());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qrcode:
			// The dialog is built on the first tap and the same instance is shown on later taps.
			if(maskImageDialog == null) {
				List<String> data = new ArrayList<String>();
				data.add(QrCodeUtil.createQrCodeUrl(mOrder));

				MaskImageAdapter.SimpleMaskAdapter adapter = new MaskImageAdapter.SimpleMaskAdapter(data);
				maskImageDialog = new MovieMaskImageDialog(mContext, adapter);
				maskImageDialog.setTitle("订单二维码");
			}
			maskImageDialog.show();
			break;
		case R.id.btn_resend_sms:
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress indicator is shown before the request, and both callbacks
					// dismiss it.
					Progress.showProgress(mContext);
					resendOrderSms();
				}
			};
			// The negative button has no listener, so cancelling only closes the dialog.
			MovieDialog.showDialog(mContext, "确定要重新发送订单信息到手机吗？", "确定", listener, "取消", null);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送订单信息到手机
	 */
	private void resendOrderSms() {
		OrderQuery.resendOrderSMS(mContext, mOrder.getMobile(),
				mOrder.getOrderId(), new Callback<Void>() {
					@Override
					public void onSuccess(@NonNull Void result,
							HttpResponse response) {
						Progress.dismissProgress();

						toast("订单信息已发送，请注意查收");
					}

					@Override
					public void onFailure(int errorCode, String message,
							HttpResponse response) {
						Progress.dismissProgress();

						// The server message is shown as is.
						toast(message);
					}
				});
	}
}
