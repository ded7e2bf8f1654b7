/*
 * Lets the user top up the member account in one of two ways: a fixed-fee charge order paid
 * through a chosen payment method, or a prepaid card code plus password. The pay path runs
 * sendOrderAdd, then sendQueryPayType when needed, then PayHelper.startPay, the onPayStarted
 * callback, startPay, sendOrderConfirm, PayHelper.pay and finally onPayFinished. The card path
 * runs sendVipOrderAdd, sendVipCardAddOrder and then sendConfirmVipCardOrder. Both paths can end
 * in sendQueryAccountInfo, which refreshes UserManager and the balance text and shows the success
 * dialog. chargeOrder is the shared state: the pay path stores it when the order is created, and
 * sendOrderConfirm and gotoWebsitePay read it later.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.log.Log;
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

/**
 * 充值会员卡
 * 
 */
public class ActivityChargeVipAccount extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener {
	
	private EditText edtCardCode;
	private EditText edtPassword;
	
	private Button btnChargeVip;
	
	private TextView tvVipBalance;
	private Button payButton;
	/**
	 * Rebuilt in every onResume, so each time the screen returns it has a new helper bound to this
	 * activity as its pay listener.
	 */
	private PayHelper mPayHelper;
	/**
	 * Set only by sendOrderAdd when an order is created. sendOrderConfirm skips its request while
	 * this is null, and gotoWebsitePay reads its id.
	 */
	private ChargeOrder chargeOrder;
	
	/**
	 * layPayment, checkViews, DRAWABLE_RES_IDS and PAYMENTS are parallel by index, so index i
	 * pairs a layout slot with its icon and its payment code. checkViews entries stay null for
	 * slots that never get a box.
	 */
	private RelativeLayout [] layPayment = new RelativeLayout[3];
    private ImageCheckBox[] checkViews = new ImageCheckBox[3];
    private final int[] DRAWABLE_RES_IDS = new int[]{R.drawable.ic_alipay, R.drawable.ic_cmpay, R.drawable.ic_unionpay};
    private final String[] PAYMENTS = new String[]{Payment.ALIPAY, Payment.CMPAY, Payment.UNIONPAY};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_vip_account);
		
		initView();
		initPayButton();
	}

	private void initView() {
		tvVipBalance = (TextView) findViewById(R.id.tv_vip_balance);
		
		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);
		btnChargeVip = (Button) findViewById(R.id.btn_charge_vip);
		btnChargeVip.setOnClickListener(this);
		
		layPayment[0] = (RelativeLayout) findViewById(R.id.lay_payment1);
		layPayment[1] = (RelativeLayout) findViewById(R.id.lay_payment2);
		layPayment[2] = (RelativeLayout) findViewById(R.id.lay_payment3);
		
		edtCardCode = (EditText) findViewById(R.id.edt_card_code);
		edtPassword = (EditText) findViewById(R.id.edt_card_password);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPayStarted and onPayFinished are called back through this helper, so it must exist
		// before either button can start a payment.
		mPayHelper = new PayHelper(this);
		updateBalanceInfo();
	}
	
	/**
	 * When the site id is 9, only slot 0 gets a box and checkViews[1] and checkViews[2] stay null.
	 * Every later loop over checkViews has to allow for that.
	 */
	private void initPayButton(){
        // 该站点只提供第一种支付方式
        if (UserManager.getUserSite() == 9) {
            layPayment[0].addView(createPaymentCheckBox(0));            
        } else {
            for (int i = 0; i < layPayment.length; i++) {
                layPayment[i].addView(createPaymentCheckBox(i));
            }
        }
    }
    
    /**
     * Builds one selectable payment row for slot index and stores it in checkViews. Its tag holds
     * the payment code that getCheckedPayment later returns.
     */
    private View createPaymentCheckBox(int index) {
        checkViews[index] = new ImageCheckBox(mContext);
        checkViews[index].setImageButtonResource(R.drawable.selector_btn_radio_payment);
        checkViews[index].setImageButtonDimensions(dp2px(20), dp2px(20));
        checkViews[index].setImageDrawable(DRAWABLE_RES_IDS[index]);
        checkViews[index].setImageDrawableDimensions(dp2px(60), dp2px(32));
        checkViews[index].setImagePaddingLeft(dp2px(24));
        checkViews[index].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        checkViews[index].setTag(PAYMENTS[index]);
        // Makes the boxes act like a radio group: checking one unchecks all the others. Those
        // uncheck calls fire this listener with isChecked false, which does nothing, so the calls
        // do not chain.
        checkViews[index].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < checkViews.length; i++) {
                        if (checkViews[i] != null && checkViews[i] != buttonView) {
                            checkViews[i].setChecked(false);
                        }                        
                    }
                }                
            }
        });
        
        return checkViews[index];
    }

	private void updateBalanceInfo() {
		// The amount comes from UserManager.getBalance, formatted as an integer. After a charge,
		// sendQueryAccountInfo stores the member account value there.
		String availablePoint = NumberUtil.format2Integer(UserManager.getBalance());
		tvVipBalance.setText("淡定会员帐户：" + availablePoint + "元");
	}
	
	/**
	 * Fixed amount used for each payment-method charge. It is passed as a string straight into
	 * addChargeOrder.
	 */
	public String getChargeFee(){
		return "200";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Nothing is sent unless a payment box is checked, so getCheckedPayment has a
			// selection to return once the order comes back.
			if(checkPayTypeAvailable()){
				UMeng.event(mContext, "recharge_4");
				Progress.showProgress(mContext);
				sendOrderAdd(getChargeFee());
			}
			break;
		case R.id.btn_charge_vip:
			// Both the card number and the password must be non-empty before any request goes out.
			if(checkVipCardAvailable()){
				Progress.showProgress(mContext);
				sendVipOrderAdd();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 第一步，检测
	 */
	private void sendVipOrderAdd(){
		// Checks the card code with type "c". On status 0 it reads the first entry of the "values"
		// array and passes its "value" field on as the amount for the charge order.
		Request.CouponQuery.checkValue(mContext, getCardCode(), "c", new IOnRespondListener() {
			@Override
			public void updateResult(int token, HttpResult result) {
				Log.e("test", String.valueOf(result));
				 if(result.getStatus() == 0){
					 JSONObject jsonObject = ParseUtil.parseJSONObject(result.getData());
					 JSONArray jsonArray = ParseUtil.parseJSONArray(jsonObject, "values");
					 // An empty or missing values array ends the flow here with a generic network
					 // toast.
					 if(jsonArray != null && jsonArray.size() > 0){
						 jsonObject = ParseUtil.parseJSONObject(jsonArray,0);
						 
						 String value = ParseUtil.parseString(jsonObject, "value");
						 sendVipCardAddOrder(value);
					 } else {
						 Progress.dismissProgress();
						 toastShort("网络连接错误, 请稍后重试..");
					 }
					 
				 } else {
					 Progress.dismissProgress();
				 	RequestWrapper.toastResultError(mContext, result);
				 }
			}
	    });
	}
	
	/**
	 * 第二部 创建订单
	 */
	private void sendVipCardAddOrder(String value){
		// Creates a charge order for the card's value. A parsed order goes straight on to
		// confirmation with the card password. Status -99 sends the user to the login screen.
		Request.OrderQuery.addChargeOrder(mContext, null,  value, false, new IOnRespondListener() {
			@Override
			public void updateResult(int token, HttpResult result) {
				int status = result.getStatus();
				if (status == 0){ // 添加订单成功
					ChargeOrder order = ParseUtil.parseObject(ParseUtil.parseString(
							ParseUtil.parseJSONObject(result.getData()), "order"), ChargeOrder.class);
					if(order != null){
						sendConfirmVipCardOrder(order);
						}
				} else if( status == -99){  // 登录已过期
					Progress.dismissProgress();
					UIController.gotoActivityLogin(mContext);
				}else {
					Progress.dismissProgress();
					RequestWrapper.toastResultError(mContext, result);
				}
			}
		});
	}
	
	/**
	 * 第三部 确认充值卡订单
	 */
	private void sendConfirmVipCardOrder(ChargeOrder order){
		// Confirms with amount 0.0, the password as the extra argument and no payment method. A
		// result status of 0 means the card was applied.
		Request.OrderQuery.confirm(mContext, order.getOrderId(), 0.0, getCardPassword(), null, new SimpleOnRespondListener<PayResult>() {
			@Override
			public void onSuccess(PayResult model) {
				 if(model.status == 0){
					 sendQueryAccountInfo();
				 }else{
					 showPayFailDialog();
				 }
			}
			@Override
			public void onError(int status, String message) {
				Progress.dismissProgress();
				toastShort(message);
			}
		});
	}
	
	private String getCardCode(){
		return edtCardCode.getText().toString();
	}
	
	private String getCardPassword(){
		return edtPassword.getText().toString();
	}
	
	private boolean checkVipCardAvailable() {
		if(edtCardCode.getText().length() == 0) {
			toastShort("请输入会员充值卡卡号");
			return false;
		} else if (edtPassword.getText().length() == 0) {
			toastShort("请输入会员充值卡密码");
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true as soon as the loop finishes with any box checked. The check at the last index
	 * shows the hint toast only when no non-null box was checked. Example: at site 9 only index 0
	 * exists; if it is unchecked, indexes 1 and 2 are skipped as null and i == 2 triggers the
	 * toast.
	 */
	private boolean checkPayTypeAvailable() {
        boolean canPay = false;
        for (int i = 0; i < checkViews.length; i++) {
            if (checkViews[i] != null && checkViews[i].isChecked()) {
                canPay = true;
            }
            if (i == checkViews.length-1 && !canPay) {
                toastShort(R.string.msg_charge_choose_type);
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Returns the tag of the first checked box, or null when none is checked.
     */
    private String getCheckedPayment() {
        for (int i = 0; i < checkViews.length; i++) {
            if (checkViews[i].isChecked()) {
                return (String) checkViews[i].getTag();
            }
        }
        
        return null;
    }
	
	/**
	 * Handles three outcomes. Status 0 creates the order and starts payment. Status 2 means an
	 * unpaid order already exists: that order is deleted and sendOrderDelete calls this method
	 * again with the same fixed fee. An expired login opens the login screen.
	 */
	private void sendOrderAdd(final String fee) {
		Request.OrderQuery.addChargeOrder(mContext, null, fee, false, new IOnRespondListener() {
			@Override
			public void updateResult(int token, HttpResult result) {
				int status = result.getStatus();
				if (status == 0) { // 添加订单成功
					ChargeOrder order = ParseUtil.parseObject(ParseUtil.parseString(
                               ParseUtil.parseJSONObject(result.getData()), "order"), ChargeOrder.class);
					if(order != null){
						// Stored before payment starts, because the confirm and website-pay steps
						// that run later in callbacks need this order id.
						chargeOrder = order;
						String payment = getCheckedPayment();
						// ALIPAY first asks the server which variant to use. Every other method
						// goes straight to the helper.
						if(payment == Payment.ALIPAY){
							sendQueryPayType(order);
						}else{
							mPayHelper.startPay(payment, ActivityChargeVipAccount.this);
						}
					}
					} else if (status == 2) { // 存在未支付的订单
					ChargeOrder unpaidOrder = ParseUtil.parseObject(ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()),"unpaid"), ChargeOrder.class);
					// After deletion succeeds, a fresh order is requested. If deletion fails, the
					// flow stops with the error message.
					sendOrderDelete(unpaidOrder);
				}else if (RequestWrapper.isLoginExpired(result)) {
					Progress.dismissProgress();
					UIController.gotoActivityLogin(mContext);
				}else {
					Progress.dismissProgress();
					RequestWrapper.toastResultError(mContext, result);
				}
			}
		});
	}
	
	private void sendOrderDelete(Order order) {
		Request.OrderQuery.delete(mContext, order.getOrderId(), new SimpleOnRespondListener<Void>() {
			@Override
			public void onSuccess(Void model) {
				sendOrderAdd(getChargeFee());
			}
			@Override
			public void onError(int status, String message) {
				Progress.dismissProgress();
				toastShort(message);
			}
		});
	}

	private void sendQueryPayType(ChargeOrder order) {
		Request.OrderQuery.payConfig(mContext, order.getOrderId(), new SimpleOnRespondListener<PayConfig>() {
					@Override
					public void onSuccess(PayConfig model) {
						// Only when both flags are true is Payment.ALIPAY used. Any other
						// combination, for example wap true and web false, falls back to
						// ALIPAY_WEBSITE.
						boolean isPlugin = model.isAliPayWap();
						boolean isHtml5 = model.isAliPayWeb();

						if (isPlugin) {
							if (isHtml5) {
								mPayHelper.startPay(Payment.ALIPAY, ActivityChargeVipAccount.this);
							} else {
								mPayHelper.startPay(Payment.ALIPAY_WEBSITE, ActivityChargeVipAccount.this);
							}
						} else {
							mPayHelper.startPay(Payment.ALIPAY_WEBSITE, ActivityChargeVipAccount.this);
						}
					}
					@Override
					public void onError(int status, String message) {
						Progress.dismissProgress();
						toastShort(message);
					}
				});
	}

	/**
	 * Asks the server to confirm chargeOrder with the chosen method. The PayResult it returns is
	 * handed to the helper, whose completion arrives later in onPayFinished.
	 */
	private void sendOrderConfirm(final String payment) {
		if (chargeOrder != null) {
			Request.OrderQuery.confirm(mContext, chargeOrder.getOrderId(), 0.0, "", payment,
					new SimpleOnRespondListener<PayResult>() {
						@Override
						public void onSuccess(PayResult payResult) {
							mPayHelper.pay(payment, payResult,ActivityChargeVipAccount.this);
						}
						@Override
						public void onError(int status, String message) {
							Progress.dismissProgress();
							toastShort(message);
						}
					});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 102 are ignored. For other codes, the "pay_result" extra is
		// compared without case: "success" refreshes the account, "fail" or "cancel" shows the
		// failure dialog, and any other value does nothing.
		if (requestCode == 102) {
			return;
		}
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				sendQueryAccountInfo();
			} else if (payResult.equalsIgnoreCase("fail")
					|| payResult.equalsIgnoreCase("cancel")) {
				showPayFailDialog();
			}
		}
	}
	
	/**
	 * 充值后获取用户信息
	 */
	private void sendQueryAccountInfo(){
    	// On success, the member flag, general balance and member account are all written to
    	// UserManager before the label is redrawn. A failed refresh still shows the success dialog
    	// but leaves the balance text unchanged.
    	Progress.showProgress(mContext);
    	Request.UserQuery.detail(mContext, new SimpleOnRespondListener<User>() {
			@Override
			public void onSuccess(User model) {
				Progress.dismissProgress();
				UserManager.updateVipAccount(model.isVip());
				UserManager.updateGeneralBalance(model.getBalance());
				// updateBalance receives the member account value, which is what updateBalanceInfo
				// reads back through getBalance.
				UserManager.updateBalance(model.getVipAccount());
				updateBalanceInfo();
				showPaySuccessDialog();
			}
			@Override
			public void onError(int status, String message) {
				Progress.dismissProgress();
				showPaySuccessDialog();
			}
		});
    }
	
	private void showPaySuccessDialog() {
    	MovieDialog.showDialog(mContext, R.string.msg_charge_pay_success, R.string.txt_confirm, null, -1, null);
	}
	
	private void showPayFailDialog() {
    	MovieDialog.showDialog(mContext, R.string.msg_pay_fail, R.string.txt_confirm, null, -1, null);
	}
	
	/**
	 * Logs an analytics event per method and then confirms the order. Only ALIPAY_WEBSITE and
	 * CMPAY show the progress indicator here. A payment value not listed matches no case and does
	 * nothing.
	 */
	private void startPay(String payment) {
		switch (payment) {
        case Payment.ALIPAY_WEBSITE:
        	UMeng.event(mContext, "recharge_alipay_web_4");
        	Progress.showProgress(mContext);
        	sendOrderConfirm(payment);
            break;
        case Payment.ALIPAY_GPHONE:
        case Payment.ALIPAY_PLUGIN:
        	UMeng.event(mContext, "recharge_alipay_plugin_4");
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
        default:
            break;
        }
	}
	
	/**
	 * Callback from PayHelper.startPay. If the helper could not start, the progress indicator is
	 * closed and the flow ends.
	 */
	@Override
	public void onPayStarted(@PaymentMethods String payment, boolean success) {
		if(success){
			startPay(payment);
		} else {
			Progress.dismissProgress();
		}
	}

	@Override
	public void onPayFinished(@PaymentMethods String payment, boolean success, String serialNo) {
		// Unsuccessful results are ignored. UNIONPAY, the two plugin variants and BALANCE refresh
		// the account directly. ALIPAY_WEBSITE and CMPAY open a web payment page using serialNo.
		if(success){
			switch (payment) {
			case Payment.UNIONPAY:
			case Payment.ALIPAY_PLUGIN:
			case Payment.ALIPAY_GPHONE:
			case Payment.BALANCE:
				sendQueryAccountInfo();
				break;
			case Payment.ALIPAY_WEBSITE:
			case Payment.CMPAY:
				gotoWebsitePay(serialNo);
			default:
				break;
			}
		}
	}
	
	/**
	 * serialNo is passed on as the pay URL together with chargeOrder's id and the Charge order
	 * type, so chargeOrder must already be set.
	 */
	private void gotoWebsitePay(String serialNo){
		com.brivezo.model.data.ExtraData extras = new com.brivezo.model.data.ExtraData();
		extras.setPayUrl(serialNo);
		extras.setOrderId(chargeOrder.getOrderId());
		extras.setOrderType(OrderType.Charge);
		ActivityCtrl.gotoWebsitPay(mContext, extras);
	}
	
}
