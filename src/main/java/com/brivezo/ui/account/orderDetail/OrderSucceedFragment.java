/*
 * Shows a paid order. It displays the order's QR code and message, and can show an enlarged QR
 * code or resend the order SMS. onCreateView inflates the layout and wires views. It shows the
 * clock section only when the base class's setUpZdClock accepts the button. Each onResume redraws
 * the QR image and message from mOrder. A tap on the QR image opens a lazily built dialog. The
 * resend button asks for confirmation, shows a progress indicator and calls the server, and both
 * callbacks dismiss that indicator before toasting.
 */
package com.brivezo.ui.account.orderDetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.core.StatisticComponent;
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
 * 订单详情
 * 交易成功
 */
public class OrderSucceedFragment extends OrderDetailBaseFragment implements View.OnClickListener {
    private ImageView qrCodeView;
    private View zdClockLayout;
    private ZDClockButton zdClockButton;
    private TextView messageView;
    /**
     * Built on the first QR tap and kept, so later taps reuse the same dialog.
     */
    private MovieMaskImageDialog maskImageDialog;

    public OrderSucceedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail_success_qrcode, container, false);
        initView(view);

        // The clock section's layout visibility is changed only when setUpZdClock returns true;
        // otherwise it keeps its layout default.
        if (setUpZdClock(zdClockButton)) {
            zdClockLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void initView(View view) {
        qrCodeView = (ImageView) findById(view, R.id.iv_qrcode);
        qrCodeView.setOnClickListener(this);

        zdClockLayout = view.findViewById(R.id.lay_zdclock);
        zdClockButton = (ZDClockButton) view.findViewById(R.id.btn_zd);
        // This listener only records a statistics event; it is set on the button during view
        // setup.
        zdClockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticComponent.event(mContext, "add_zdclock");
            }
        });

        messageView = (TextView) findById(view, R.id.tv_order_message);

        // The resend button shares this fragment's onClick with the QR image; the switch on view
        // id tells them apart.
        findById(view, R.id.btn_resend_sms).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOrderInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the clock button when the fragment is destroyed; it relies on onCreateView
        // having run and set zdClockButton.
        zdClockButton.recycle();
    }

    /**
     * Runs on every resume, so the QR image and message reflect the current mOrder each time the
     * screen returns.
     */
    private void refreshOrderInfo() {
        // qrcode
        QrCodeUtil.displayQrCodeImage(mContext, qrCodeView, mOrder);

        // 成功的固有信息
        messageView.setText(mOrder.getOrderMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                // The dialog holds a one-item list with the URL built from mOrder at first tap;
                // later changes to mOrder do not update it.
                if (maskImageDialog == null) {
                    List<String> qrCodeUris = new ArrayList<String>();
                    qrCodeUris.add(QrCodeUtil.createQrCodeUrl(mOrder));
                    MaskImageAdapter.SimpleMaskAdapter adapter = new MaskImageAdapter.SimpleMaskAdapter(qrCodeUris);
                    maskImageDialog = new MovieMaskImageDialog(mContext, adapter);
                    maskImageDialog.setTitle("订单二维码");
                }
                maskImageDialog.show();
                break;
            case R.id.btn_resend_sms:
                // Only the confirm button gets a listener; cancel passes null, so nothing is sent.
                DialogInterface.OnClickListener resendListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress indicator shown here is dismissed in both resendSms
                        // callbacks.
                        Progress.showProgress(mContext);
                        resendSms();
                    }
                };
                MovieDialog.showDialog(mContext,
                        "确定要重新发送订单信息到手机吗？",
                        "确定", resendListener, "取消", null);
                break;
        }
    }

    /**
     * 重新发送信息
     */
    private void resendSms() {
        // Sends the order's mobile number and order id. Success shows a fixed toast, and failure
        // toasts the server's error message.
        OrderQuery.resendOrderSMS(mContext, mOrder.getMobile(), mOrder.getOrderId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void result, HttpResponse response) {
                Progress.dismissProgress();
                toast("订单信息已发送，请注意查收");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                Progress.dismissProgress();
                toast(errorMessage);
            }
        });
    }
}
