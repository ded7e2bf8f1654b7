/*
 * Runs the recharge screen: the user types an amount, picks one of up to three payment channels
 * and presses pay. The click validates the amount and then the channel. It then creates a charge
 * order on the server; if an unpaid order already exists, that order is deleted and creation is
 * retried. Alipay first fetches the order's pay config, while other channels go straight to
 * PayHelper. PayHelper reports back through onPayStarted, which confirms the order and pays, and
 * onPayFinished, which either refreshes the account or opens a web payment page whose result
 * returns in onActivityResult. chargeOrder carries the latest created order through confirmation
 * and the web page.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.model.PayConfig;
import com.brivezo.model.order.ChargeOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.user.User;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.PayHelper;
import com.brivezo.payment.Payment;
import com.brivezo.payment.PaymentMethods;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.widget.compoundbutton.ImageCheckBox;
import com.brivezo.widget.resizerlayout.IOnResizeListener;
import com.brivezo.widget.resizerlayout.ResizeLinearLayout;

/**
 * 充值
 */
public class ActivityCharge extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener, IOnResizeListener {

	/**
	 * Resize callbacks hide the balance row while this layout is smaller and show it again when it
	 * grows.
	 */
	private ResizeLinearLayout layCharge;
	private LinearLayout layBalance;
	private TextView tvBalance;

	private EditText edtCharge;

	private Button payButton;
	private RelativeLayout[] layPayment = new RelativeLayout[3]; //该页面支付方式的容器
	/**
	 * Indexed in parallel with layPayment, DRAWABLE_RES_IDS and PAYMENTS, so index i gives the
	 * same channel's container, icon and tag; entries stay null for channels never created.
	 */
	private ImageCheckBox[] checkViews = new ImageCheckBox[3];
	
	private final int[] DRAWABLE_RES_IDS = {R.drawable.ic_alipay, R.drawable.ic_cmpay, R.drawable.ic_unionpay};
	private final String[] PAYMENTS = {Payment.ALIPAY, Payment.CMPAY, Payment.UNIONPAY};

	//最新的未支付的充值订单
	private ChargeOrder chargeOrder;
	/**
	 * Replaced with a new instance on every onResume.
	 */
	private PayHelper mPayHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);

		initView();
		initPayButton();
	}

	private void initView() {
		layCharge = (ResizeLinearLayout) findViewById(R.id.lay_charge);
		layCharge.setIOnResizeListener(this);

		layBalance = (LinearLayout) findViewById(R.id.lay_balance);
		tvBalance = (TextView) findViewById(R.id.txt_balance);

		edtCharge = (EditText) findViewById(R.id.charge_number);

		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);

		layPayment[0] = (RelativeLayout) findViewById(R.id.lay_payment1);
		layPayment[1] = (RelativeLayout) findViewById(R.id.lay_payment2);
		layPayment[2] = (RelativeLayout) findViewById(R.id.lay_payment3);
	}

	@Override
	public void onResizeLarger(int w, int h, int oldw, int oldh) {
		layBalance.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResizeSmaller(int w, int h, int oldw, int oldh) {
		layBalance.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mPayHelper = new PayHelper(this);
		
		// On each return to the screen the amount input is cleared and the balance label is
		// re-read from UserManager.
		edtCharge.setText("");
		updateBalanceInfo();
	}
	
	private void initPayButton(){
		// Site 9 creates only the index-0 box, so checkViews[1] and checkViews[2] stay null there,
		// which is why other loops test for null.
		if (UserManager.getUserSite() == 9) {
			// 该站点只提供第一种支付方式
			layPayment[0].addView(createPaymentCheckBox(0));
		}else{
			for(int i = 0; i < layPayment.length; i++){
				layPayment[i].addView(createPaymentCheckBox(i));
			}
		}
	}
	
	private View createPaymentCheckBox(int i){
		checkViews[i] = new ImageCheckBox(mContext);
		checkViews[i].setImageButtonResource(R.drawable.selector_btn_radio_payment);
		checkViews[i].setImageButtonDimensions(dp2px(20), dp2px(20));
		checkViews[i].setImageDrawable(DRAWABLE_RES_IDS[i]);
		checkViews[i].setImageDrawableDimensions(dp2px(60), dp2px(32));
		checkViews[i].setImagePaddingLeft(dp2px(24));
		checkViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		checkViews[i].setTag(PAYMENTS[i]);
		// Makes the boxes act as a radio group: checking one unchecks every other created box,
		// while unchecking changes nothing, so it is possible for no box to be selected.
		checkViews[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					for(int i = 0; i < checkViews.length; i ++){
						if(checkViews[i] != null && checkViews[i] != buttonView){
							checkViews[i].setChecked(false);
						}
					}
				}
			}
		});
		
		return checkViews[i];
	}

	private void updateBalanceInfo() {
		String balance = NumberUtil.format2Integer(UserManager.getGeneralBalance());
		tvBalance.setText("普通账户余额：" + balance + "元");
	}

	// 规范化输入的充值金额：去掉开头的0，最多保留两位小数
	private String getEdtCharge() {
		String charge = edtCharge.getText().toString().trim();

		// Traces: "" or "000" gives "0"; "00.5" loses its zeros to ".5", then becomes "0.5";
		// "007.456" becomes "7.456", the dot is at 1, end is 4, and the result is "7.45"; "1.2.3"
		// cuts at the first dot to "1.2.".
		String expr = "0*";
		if (charge.length() == 0 || charge.matches(expr)) {
			charge = "0";
		} else {
			// 首先去掉开头的0
			if (charge.startsWith("0")) {
				charge = charge.replaceFirst("0+", "");
			}
			// 左补0
			if (charge.startsWith(".")) {
				charge = "0" + charge;
			}

			int index = charge.indexOf(".");
			// After the left padding, any dot sits at index 1 or later, so this branch runs
			// whenever a dot is present, and end is clamped so short fractions like "3.5" stay
			// whole.
			if(index > 0){
				int end = index + 3;
				if(end > charge.length()){
					end = charge.length();
				}
				
				charge = charge.substring(0, end);
			}
		}
		
		return charge;
	}

	public String getChargeFee() {
		String money = getEdtCharge();
		// Only whole numbers are padded: "12" becomes "12.00", but "7.5" is sent as "7.5".
		if (money.indexOf(".") == -1) {
			money += ".00";
		}

		return money;
	}
	
	public boolean checkChargeAvailable(){

		String charge = getEdtCharge();
		boolean isavailable = true;
		// Rejects zero amounts once normalized, such as "0", "0.", "0.0" and "0.00", with the
		// empty-input message.
		if (charge.length() == 0 || charge.matches("0\\.?0{0,2}")) {
			isavailable = false;
			toastShort(R.string.msg_empty_input_charge);
		} else {
			// Accepted shapes are a whole number without a leading zero ("12") or a number with
			// one or two fraction digits ("12.5", "0.05"); "12." or "1.2." match none and get the
			// wrong-format message.
			String decimalRegex = "[1-9][0-9]*\\.[0-9]{1,2}";
			String singleDigitDecimalRegex = "[0-9]\\.[0-9]{1,2}";
			String integerRegex = "[1-9][0-9]*";
			
			if (charge.matches(decimalRegex) || charge.matches(singleDigitDecimalRegex) 
					|| charge.matches(integerRegex)) {
			} else {
				isavailable = false;
				toastShort(R.string.msg_charge_wrong_format);
			}
		}
		
		return isavailable;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pay:
			// The amount is checked before the channel, and each check shows its own toast; the
			// progress shown here is dismissed by the error or completion paths further on.
			if(checkChargeAvailable() && checkPayTypeAvailable()){
				UMeng.event(mContext, "recharge_4");
				Progress.showProgress(mContext);
				sendOrderAdd();
			}
			break;
		}
	}
	
	/**
	 * Validates only the amount, not the chosen channel.
	 */
	public boolean checkCanPay(){
		return checkChargeAvailable();
	}
	
	private boolean checkPayTypeAvailable(){
		boolean isOneChecked = false;
		for(int i = 0; i < checkViews.length; i ++){
			if(checkViews[i] != null && checkViews[i].isChecked()){
				isOneChecked = true;
			}
			// The missing-selection toast is decided once, at the last index, after every box has
			// been checked.
			if(i == checkViews.length - 1){
				if(!isOneChecked){
					toastShort(R.string.msg_charge_choose_type);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the PAYMENTS tag of the first checked box, or null if none is checked.
	 */
	private String getCheckedPayment(){
		for(int i = 0; i < checkViews.length; i ++){
			if(checkViews[i].isChecked()){
				return (String) checkViews[i].getTag();
			}
		}
		
		return null;
	}

	/******************************************************
	 * 充值操作
	 */
	private void sendOrderAdd() {
		Request.OrderQuery.addChargeOrder(mContext, null, 
				getChargeFee(), true, new IOnRespondListener() {

					@Override
					public void updateResult(int requestId, HttpResult result) {
						int status = result.getStatus();
						// Status 0 means the order was created: it is parsed from the "order"
						// field and kept in chargeOrder, which sendOrderConfirm and gotoWebsitePay
						// later read.
						if (status == 0) {
							ChargeOrder order = ParseUtil.parseObject(ParseUtil.parseString(
									ParseUtil.parseJSONObject(result.getData()), "order"), ChargeOrder.class);
							
							if (order != null) {
								chargeOrder = order;
								
								String mPayment = getCheckedPayment();
								// Alipay needs the order's pay config before a concrete Alipay
								// variant can be chosen; the other channels start immediately.
								if(mPayment == Payment.ALIPAY){
									sendQueryPayType(order);
								} else {
									//直接调用支付
									mPayHelper.startPay(mPayment, ActivityCharge.this);
								}
							}
						} else if (status == 2) {
							ChargeOrder order = ParseUtil.parseObject(ParseUtil.parseString(
									ParseUtil.parseJSONObject(result.getData()), "unpaid"), ChargeOrder.class);
							sendOrderDelete(order);
						} else {
							// Any other status ends the flow: an expired login goes to the login
							// screen, and anything else toasts the server error.
							if (RequestWrapper.isLoginExpired(result)) {
								Progress.dismissProgress();
								UIController.gotoActivityLogin(mContext);
							} else {
								Progress.dismissProgress();
								RequestWrapper.toastResultError(mContext, result);
							}
						}
					}
				});
	}
	
	private void sendOrderDelete(Order order){
		Request.OrderQuery.delete(mContext, order.getOrderId(), new SimpleOnRespondListener<Void>(){

			@Override
			public void onSuccess(Void data) {
				sendOrderAdd();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				Progress.dismissProgress();
				toastShort(errorMsg);
			}
			
		});
	}
	
	/**
	 * 查询支付宝支付类型
	 */
	private void sendQueryPayType(ChargeOrder order) {
		Request.OrderQuery.payConfig(mContext, order.getOrderId(), 
				new SimpleOnRespondListener<PayConfig>() {
					@Override
					public void onSuccess(PayConfig data) {
						final boolean alipayPluginEnable = data.isAliPayWap();// 是否支持支付宝插件
						final boolean alipayWebsiteEnable = data.isAliPayWeb();// 是否支持支付宝网页

						// Payment.ALIPAY is used only when both flags are true; every other
						// combination falls to ALIPAY_WEBSITE.
						if (alipayPluginEnable) {
							if(alipayWebsiteEnable){
								mPayHelper.startPay(Payment.ALIPAY, ActivityCharge.this);
							} else {
								mPayHelper.startPay(Payment.ALIPAY_WEBSITE, ActivityCharge.this);
							}
						} else {
							mPayHelper.startPay(Payment.ALIPAY_WEBSITE, ActivityCharge.this);
						}
					}
					
					@Override
					public void onError(int errorCode, String errorMsg) {
						Progress.dismissProgress();
						toastShort(errorMsg);
					}
				});
	}
	
	@Override
	public void onPayStarted(@PaymentMethods String payment, boolean success) {
		// A successful start moves on to startPay, which confirms the order; a failed start only
		// removes the progress.
		if(success){
			startPay(payment);
		} else {
			Progress.dismissProgress();
		}
	}

	@Override
	public void onPayFinished(@PaymentMethods String payment, boolean success, String result) {
		if(success){
			// Balance, in-app Alipay and UnionPay finish inside the app and go straight to the
			// account refresh, while website Alipay and CMPay return a URL that is opened in the
			// web payment screen; other payments and failed results do nothing here.
			switch(payment){
			case Payment.BALANCE:
			case Payment.ALIPAY_GPHONE:
			case Payment.ALIPAY_PLUGIN:
			case Payment.UNIONPAY:
				sendQueryAccount4PaySuccess();
				break;
			case Payment.ALIPAY_WEBSITE:
			case Payment.CMPAY:
				gotoWebsitePay(result);
				break;
			}
		}
	}

	/**
	 * 根据支付信息进行支付
	 */
	private void sendOrderConfirm(final String payment) {
		// Nothing happens without an order from sendOrderAdd; on success the server's PayResult is
		// handed to mPayHelper.pay, which later calls onPayFinished.
		if (chargeOrder != null) {
			Request.OrderQuery.confirm(mContext, chargeOrder.getOrderId(), 0.0, "", payment,
							new SimpleOnRespondListener<PayResult>() {
								@Override
								public void onSuccess(PayResult data) {
									mPayHelper.pay(payment, data, ActivityCharge.this);
								}
								
								@Override
								public void onError(int errorCode, String errorMsg) {
									Progress.dismissProgress();
									toastShort(errorMsg);
								}
							});
		}
	}

	/**
	 * 支付页面返回的结果：请求码不是102且带有Intent时，根据pay_result判断
	 * 1）success：查询帐户详情并提示支付成功；
	 * 2）fail或cancel：提示支付失败。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 102 are ignored; other results read "pay_result"
		// case-insensitively, and values other than success, fail or cancel are ignored.
		if (requestCode == 102) {
		} else {
			if (data != null) {
				String actionResult = data.getExtras().getString("pay_result");
				if (actionResult.equalsIgnoreCase("success")) {
					sendQueryAccount4PaySuccess();
				} else if (actionResult.equalsIgnoreCase("fail")
						|| actionResult.equalsIgnoreCase("cancel")) {
					showPayFailDialog();
				}
			}
		}
	}

	/**
	 * 发送查询帐户信息的请求，这是充值的最后一步
	 */
	private void sendQueryAccount4PaySuccess() {
		// The success dialog is shown whether or not the account query succeeds; on error only the
		// balance refresh is skipped.
		Progress.showProgress(mContext);
		Request.UserQuery.detail(mContext, new SimpleOnRespondListener<User>() {
			@Override
			public void onSuccess(User data) {
				Progress.dismissProgress();
				//刷新余额
				UserManager.updateGeneralBalance(data.getBalance());
				UserManager.updateBalance(data.getVipAccount());
				
				updateBalanceInfo();

				showPaySuccessDialog();
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				Progress.dismissProgress();
				
				showPaySuccessDialog();
			}
		});
	}

	/****************************************
	 * 界面提示
	 */
	// 显示支付成功的提示
	private void showPaySuccessDialog() {
		MovieDialog.showDialog(mContext, R.string.msg_charge_pay_success,
				R.string.txt_confirm, null, -1, null);
	}

	// 显示支付失败的提示页面
	private void showPayFailDialog() {
		MovieDialog.showDialog(mContext, R.string.msg_pay_fail,
				R.string.txt_confirm, null, -1, null);
	}

	/**********************************************
	 * 支付
	 */
	private void startPay(String payment) {
		// Each channel logs its own analytics event; website Alipay and CMPay show the progress
		// again before confirming, while the other cases do not; unlisted payments are ignored.
		switch(payment){
		case Payment.ALIPAY_PLUGIN://支付宝插件
		case Payment.ALIPAY_GPHONE:
			//目前手机支付
			UMeng.event(mContext, "recharge_alipay_plugin_4");
			sendOrderConfirm(payment);
			break;
		case Payment.ALIPAY_WEBSITE:// 网页支付
			UMeng.event(mContext, "recharge_alipay_web_4");
			Progress.showProgress(mContext);
			sendOrderConfirm(payment);
			break;
		case Payment.CMPAY:
			UMeng.event(mContext, "recharge_cmpay_4");
			Progress.showProgress(mContext);
			sendOrderConfirm(payment);
			break;
		case Payment.UNIONPAY:
			UMeng.event(mContext, "recharge_unionpay_4");
			sendOrderConfirm(payment);
			break;
		}
	}
	
	private void gotoWebsitePay(String paymentUrl){
		// Passes the returned URL, the current chargeOrder id and the Charge order type, so
		// chargeOrder must already be set by sendOrderAdd.
		com.brivezo.model.data.ExtraData extraData = new com.brivezo.model.data.ExtraData();
		extraData.setPayUrl(paymentUrl);
		extraData.setOrderId(chargeOrder.getOrderId());
		extraData.setOrderType(OrderType.Charge);

		ActivityCtrl.gotoWebsitPay(mContext, extraData);
	}
}
