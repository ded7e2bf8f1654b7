/*
 * Shows an order awaiting payment from the member card balance and lets the user pay it, top up
 * the card or delete the order. onResume reads the order, its type and an origin flag from the
 * launching intent, and mounts a ticket or coupon order fragment once. It then shows the stored
 * card balance and refreshes it from the server. Paying is a chain: the pay button calls
 * PayHelper.startPay, onPayStarted confirms the order with the server, the confirm reply goes to
 * PayHelper.pay, and onPayFinished shows a success or failure dialog. A progress indicator spans
 * the chain, and every callback that ends or hands off the chain dismisses it.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.user.User;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.PayHelper;
import com.brivezo.payment.Payment;
import com.brivezo.payment.PaymentMethods;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.fragments.FragmentOrderInfoBase;
import com.brivezo.ui.fragments.FragmentOrderInfoVipCoupon;
import com.brivezo.ui.fragments.FragmentOrderInfoVipTicket;
import com.brivezo.util.FragmentUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;

/**
 * 会员卡支付订单页面
 */
public class ActivityVipPayOrder extends ActivityBaseCommonTitle implements
        View.OnClickListener, IOnPayListener {

    /**
     * Reports back to this activity through IOnPayListener: onPayStarted after startPay, and
     * onPayFinished after pay.
     */
    private PayHelper mPayHelper;

    private ScrollView mScrollView;
    private FrameLayout layOrderInfo;

    private TextView tvVipBanlance;
    private Button btnChage, btnCancel, btnPay;

    // 决定删除订单后返回的页面
    private boolean fromAccount;

    /**
     * Order read from the extra_data intent extra on each resume. It supplies the order id and
     * amount for confirm and delete, the fragment's arguments and the order detail bundle.
     */
    private com.brivezo.model.data.ExtraData mData;
    /**
     * Chooses which order fragment is mounted and is passed on to the order detail page after a
     * successful payment.
     */
    private OrderType mOrderType;

    /**
     * Built once. Being non-null stops later resumes from rebuilding or re-adding the fragment, so
     * a different order type read on a later resume does not swap it.
     */
    private FragmentOrderInfoBase mFragmentOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay_order);

        if (mPayHelper == null) {
            mPayHelper = new PayHelper(this);
        }

        initViews();
    }

    private void initViews() {
        mScrollView = (ScrollView) findViewById(R.id.sv);
        layOrderInfo = (FrameLayout) findViewById(R.id.lay_order_info);

        tvVipBanlance = (TextView) findViewById(R.id.tv_vip_balance);

        btnChage = (Button) findViewById(R.id.btn_charge);
        btnChage.setOnClickListener(this);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are re-read on every resume; mData and mOrderType must be set before
        // initilizeFragments uses them.
        Intent intent = getIntent();
        fromAccount = intent.getBooleanExtra("extra_from_account", false);
        mData = intent.getParcelableExtra("extra_data");
        mOrderType = (OrderType) intent
                .getSerializableExtra("extra_order_type");

        initilizeFragments();

        // initlize helper
        mPayHelper = new PayHelper(this);

        // Each return to the page starts from the top and shows the stored balance at once, then
        // replaces it when the account query answers. This also picks up a top-up made through the
        // charge button.
        mScrollView.scrollTo(0, 0);
        updateVipBalanceInfo();
        sendQueryAccountInfo();
    }

    private void initilizeFragments() {
        if (mFragmentOrder == null) {
            // Coupon orders get the coupon fragment; Ticket and every other type get the ticket
            // fragment.
            switch (mOrderType) {
                case Ticket:
                    mFragmentOrder = new FragmentOrderInfoVipTicket();
                    break;
                case Coupon:
                    mFragmentOrder = new FragmentOrderInfoVipCoupon();
                    break;
                default:
                    mFragmentOrder = new FragmentOrderInfoVipTicket();
                    break;
            }
            // The order is handed to the fragment under key_data.
            Bundle argsOrder = new Bundle();
            argsOrder.putParcelable("key_data", mData);

            mFragmentOrder.setArguments(argsOrder);

            // Clears any views already in the container before the fragment is placed into it.
            layOrderInfo.removeAllViews();
            FragmentUtil.replace(mManager, R.id.lay_order_info,
                    mFragmentOrder, argsOrder);
        }
    }

    /**
     * 刷新并查询账户信息
     */
    private void sendQueryAccountInfo() {
        Request.UserQuery.detail(mContext, new SimpleOnRespondListener<User>() {

            public void onSuccess(User user) {
                // Both balances are stored app-wide before the label is refreshed, because
                // updateVipBalanceInfo reads them back from UserManager.
                UserManager.updateGeneralBalance(user.getBalance());
                UserManager.updateBalance(user.getVipAccount());
                updateVipBalanceInfo();
            }
        });
    }

    private void updateVipBalanceInfo() {
        // Formats the member balance held by UserManager, so the label is only as fresh as the
        // last updateBalance call.
        String vipBanlance = NumberUtil.format2Integer(UserManager
                .getBalance());
        tvVipBanlance.setText(string(R.string.txt_money_unit_yuan,
                vipBanlance));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Progress stays up until onPayStarted or a later step of the chain dismisses it.
            case R.id.btn_pay:
                Progress.showProgress(mContext);
                mPayHelper.startPay(Payment.VIP, this);
                break;
            case R.id.btn_charge:
                // No result is awaited here; the balance is refreshed when this page resumes.
                ActivityCtrl.gotoChargeVip(mContext);
                break;
            case R.id.btn_cancel:
                // Deletion runs only from the dialog's confirm button. The cancel choice has no
                // listener and leaves the order as it is.
                DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Progress.showProgress(mContext);
                        sendOrderDelete();
                    }
                };
                MovieDialog.showDialog(mContext, "确定要删除该订单吗？", "确定",
                        clickedOk, "取消", null);
                break;
            default:
                break;
        }
    }

    /**
     * 确认订单，支付方式强制为会员卡支付，再做支付流程。
     */
    private void sendOrderConfirm() {
        // Runs only after startPay has reported success. The server's PayResult for the VIP method
        // is passed straight to PayHelper.pay, which then reports to onPayFinished.
        Request.OrderQuery.confirm(mContext, mData.getOrderId(),
                mData.getOrderMoney(), null, Payment.VIP,
                new SimpleOnRespondListener<PayResult>() {

                    public void onSuccess(PayResult payResult) {
                        Progress.dismissProgress();
                        mPayHelper.pay(Payment.VIP, payResult,
                                ActivityVipPayOrder.this);
                    }

                    @Override
                    public void onError(int status, String error) {
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
    }

    /**
     * 删除订单
     */
    private void sendOrderDelete() {
        // Progress was shown by the confirm dialog's listener, and both replies dismiss it.
        Request.OrderQuery.delete(mContext, mData.getOrderId(),
                new SimpleOnRespondListener<Void>() {

                    @Override
                    public void onSuccess(Void t) {
                        Progress.dismissProgress();
                        toastShort("已取消该订单");
                        // Opened from the account page: return home on the personal centre tab, where the orders are. Otherwise
                        // return to the default home tab.
                        if (fromAccount) {
                            UIController.gotoAccount(ActivityVipPayOrder.this);
                        } else {
                            UIController.returnHomepage(ActivityVipPayOrder.this);
                        }
                    }

                    @Override
                    public void onError(int status, String error) {
                        Progress.dismissProgress();
                        toastShort(error);
                    }
                });
    }

    // ---------Pay Methods----------//
    public void onPayStarted(@PaymentMethods String payment, boolean isSuccess) {
        // A failed start ends the chain quietly: progress is dismissed, and the order is neither
        // confirmed nor paid.
        if (isSuccess) {
            UMeng.event(mContext, "pay_vip_4");
            sendOrderConfirm();
        } else {
            Progress.dismissProgress();
        }
    }

    public void onPayFinished(@PaymentMethods String payment, boolean isSuccess,
                              String result) {
        // Dismissed here as the last step of the chain, whichever way the payment went.
        Progress.dismissProgress();
        if (isSuccess) {
            showPaySuccessDialog();
        } else {
            showPayFailDialog();
        }
    }

    private void showPayFailDialog() {
        // Nothing navigates on failure, so the user stays on this page and may press pay again.
        MovieDialog.showDialog(mContext, R.string.msg_pay_fail,
                R.string.txt_confirm, null, -1, null);
    }

    private void showPaySuccessDialog() {
        DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button leads on, to the order detail page built from the order
                // type and the order data.
                Bundle extra = UIController.generateBundleOrderDetail(mOrderType, mData);
                UIController.gotoOrderDetail(ActivityVipPayOrder.this, extra);
            }
        };
        MovieDialog.showDialog(mContext, R.string.msg_order_pay_success,
                R.string.txt_confirm, clickedOk, -1, null);
    }

}
