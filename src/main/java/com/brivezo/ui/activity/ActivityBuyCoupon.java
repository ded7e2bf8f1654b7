/*
 * Lets the user buy a coupon for a cinema, priced as member or regular by an intent flag. Each
 * onResume reloads the plan, coupon and flag from the intent, fills the price and validity text
 * and prefills the phone field. The minus and plus buttons change count, and the pay button is
 * shown only while the phone field holds exactly 11 characters. Paying creates the order through
 * Request.OrderQuery.addCouponOrder. A successful order saves the phone, opens the member or
 * regular payment page and sets MovieApp.sRefreshOrderList; an error dismisses the progress and
 * shows the server message.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;

/**
 * 优惠券购买页
 */
public class ActivityBuyCoupon extends ActivityBaseCommonTitle implements View.OnClickListener,TextWatcher {
	/**
	 * Intent extra key for the member flag; when it is absent the regular price is used.
	 */
	public static final String EXTRA_IS_VIP = "extra_is_vip";

	private TextView tvTicketTitle;
	private TextView tvTitleAccount;
	private TextView tvCouponIntro;
	
	private TextView tvTicketCount;
	private TextView tvUnitPrice;
	private TextView tvValidTime;
	
	private Button btnCountReduce;
	private Button btnCountAdd;
	
	private EditText edtPhone;
	private Button btnPay;
	
	/**
	 * Quantity sent with the order; the minus button keeps it at 1 or more and nothing here caps
	 * it.
	 */
	private int count = 1;
	
	private MoviePlan mPlan;
	private Coupon mCoupon;
	private boolean isVip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_coupon);
		
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Extras are reread on every resume, so the page reflects the latest intent.
		mPlan = intent.getParcelableExtra("extra_plan");
		mCoupon = (Coupon) intent.getParcelableExtra("extra_coupon");
		isVip = intent.getBooleanExtra(EXTRA_IS_VIP, false);

		setTitleText(mPlan.getCinema().getCinemaName());

		updateAccountTypeTitle();
		fillOrderInfo();
		// Prefilling only an empty field keeps whatever the user typed before leaving the page.
		if (edtPhone.length() == 0) {
			edtPhone.setText(getSavedPhone());
		}
		// Covers the case where the field was not empty, so setText was skipped and
		// afterTextChanged did not run.
		updatePayButtonVisible();
	}

	/**
	 * 根据是否是vip更新账户类型的标题
	 */
	private void updateAccountTypeTitle() {
		if(isVip){
			tvTitleAccount.setBackgroundResource(R.drawable.buy_coupon_vip_title);
			tvTitleAccount.setTextColor(color(R.color.white));
			tvTitleAccount.setText("淡定会员价");
		}else{
			tvTitleAccount.setBackgroundResource(R.drawable.buy_coupon_general_title);
			tvTitleAccount.setTextColor(Color.rgb(0x40, 0x40, 0x40));
			tvTitleAccount.setText("普通价");
		}
	}
	
	/**
	 * 更新支付按钮是否显示的信息
	 */
	private void updatePayButtonVisible(){
		String inputPhone = getInputPhone();
		// Only length counts: an 11-character entry shows the button, and a 10- or 12-character
		// one hides it.
		if (inputPhone != null && inputPhone.length() == 11) {
			btnPay.setVisibility(View.VISIBLE);
		} else {
			btnPay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化布局
	 */
	@SuppressWarnings("deprecation")
	private void initView(){
		tvTicketTitle = (TextView) findViewById(R.id.tv_ticket_title);
		tvTicketTitle.getPaint().setFakeBoldText(true);
		
		tvTitleAccount = (TextView) findViewById(R.id.tv_title_account);
		
		tvCouponIntro = (TextView) findViewById(R.id.tv_coupon_intro);

		tvTicketCount = (TextView) findViewById(R.id.tv_ticket_count);
		tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
		tvValidTime = (TextView) findViewById(R.id.tv_valid_time);
		
		btnCountReduce = (Button) findViewById(R.id.btn_count_reduce);
		btnCountReduce.setOnClickListener(this);
		
		btnCountAdd = (Button) findViewById(R.id.btn_count_add);
		btnCountAdd.setOnClickListener(this);
		
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		edtPhone.addTextChangedListener(this);
		
		btnPay = (Button) findViewById(R.id.btn_pay_now);
		btnPay.setOnClickListener(this);
		
		// 初始情况下没有输入电话 隐藏购买按钮
		btnPay.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Same 11-character rule as updatePayButtonVisible, applied on every edit.
		if (s.length() == 11) {
			btnPay.setVisibility(View.VISIBLE);
		} else {
			btnPay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 填充数据
	 */
	private void fillOrderInfo(){
		tvTicketTitle.setText(mCoupon.getMaskName());
		tvCouponIntro.setText(mCoupon.getDescription());
		
		String unitPrice;
		// The member flag picks the vip price; either value is formatted as an integer before
		// going into the unit-price string.
		if(isVip){
			unitPrice = NumberUtil.format2Integer(mCoupon.getVipPrice());
		}else{
			unitPrice = NumberUtil.format2Integer(mCoupon.getPrice());
		}
		unitPrice = string(R.string.buy_coupon_unit_price, unitPrice);		//~ 元
		tvUnitPrice.setText(unitPrice);
		
		String validTime = string(R.string.buy_coupon_validity, mCoupon.getValidTime());		//有效期至~
		tvValidTime.setText(validTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_count_reduce:
			count--;
			// Pressing minus at 1 makes count 0, which is reset to 1.
			if (count <= 0) {
				count = 1;
			}
			setTicketCount(count);
			break;
		case R.id.btn_count_add:
			count++;
			setTicketCount(count);
			break;
		case R.id.btn_pay_now:
			// The progress dialog is dismissed in the error callback; the success path leaves for
			// the payment page without dismissing it here.
			if (checkPhoneAvailable()) {
				Progress.showProgress(mContext);
				sendBuyCoupon();
			}
			break;
		}
	}

	/**
	 * 跳转到订单支付页
	 * @param order 已创建的优惠券订单
	 */
	private void gotoPayOrder(CouponOrder order) {
		UMeng.event(mContext, "buy_coupon_4");
		final com.brivezo.model.data.ExtraData data = new com.brivezo.model.data.ExtraData();
		data.setCinemaId(mPlan.getCinema().getCinemaId());
		data.setCinemaName(mPlan.getCinema().getCinemaName());
		// 卡券相关的信息
		data.setCardType(mCoupon.getMaskName());
		data.setCouponValidity(mCoupon.getValidTime());
		// 公用数据
		data.setOrderPrice(order.getUnitPrice());
		data.setCount(order.getCount());
		data.setOrderMoney(order.getMoney());
		data.setOrderId(order.getOrderId());

		// 判断是否是vip 若是 则跳转到会员支付页面
		if (isVip) {
			data.setOrderPrice(mCoupon.getVipPrice());
			ActivityCtrl.gotoVipPayOrder(mContext, data, OrderType.Coupon, false);
		} else {
			data.setOrderPrice(order.getUnitPrice());
			ActivityCtrl.gotoPayOrder(mContext, data, OrderType.Coupon, false);
		}
	}

	/**
	 * 创建优惠券订单
	 */
	private void sendBuyCoupon(){
		 // Sends the coupon's card type, the typed phone, count, an empty string and the member
		 // flag.
		 Request.OrderQuery.addCouponOrder(mContext, mCoupon.getCardType(),
				getInputPhone(), count, "", isVip, new SimpleOnRespondListener<CouponOrder>() {
					@Override
					public void onSuccess(CouponOrder order) {
						// The phone is saved only after an order is created, so failed attempts
						// are not remembered.
						saveInputPhone();
						gotoPayOrder(order);
						MovieApp.sRefreshOrderList = true;
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						Progress.dismissProgress();
						toastShort(errorMsg);
					}
				});
	}

	/**
	 * 购票前 检测输入手机是否合法
	 * 
	 * @return 如果手机号码输入正确 则返回true;否则 返回false
	 */
	private boolean checkPhoneAvailable() {
		String phone = getInputPhone();
		// Checks length only, not that the characters are digits.
		if (phone == null || phone.length() != 11) {
			toastShort(R.string.msg_phone_number_wrong);
			return false;
		}
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nothing to do
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing to do
	}
	
	/**
	 * 获取用户输入的手机号码
	 */
	private String getInputPhone(){
		return edtPhone.getText().toString();
	}
	
	/**
	 * 设置购票张数
	 * @param count
	 */
	private void setTicketCount(int count){
		tvTicketCount.setText(count + "");
	}

	/**
	 * 获取上次保存的电话号码,或直接从账户信息中获取, 若没有则返回空字符串
	 * 
	 * @return
	 */
	private String getSavedPhone() {
		// 若从已登录的支付宝账户中获取手机号码
		if(UserManager.isLogin() && UserManager.getUserSite() == 9){
			// For logged-in users with site 9 the account mobile is used only if it has 11
			// characters; otherwise the method returns an empty string without reading the saved
			// preference.
			String alipayPhoneNo = UserManager.getUserMobile();
			if(alipayPhoneNo != null && alipayPhoneNo.length() == 11){
				return alipayPhoneNo;
			}
		}else{
			// Reads the activity's private preference file, the same one saveInputPhone writes.
			String savedPhone = getPreferences(MODE_PRIVATE).getString("phone", "");
			if (!TextUtil.isEmpty(savedPhone)) {
				return savedPhone;
			}
			
			// 若昵称是手机号码则从中提取号码
			if(UserManager.getUserSite() == 1){
				String nickName = UserManager.getUserDetailNickname();
				// The nickname is used only if it is exactly 11 digits; a nickname with any letter
				// is skipped.
				if (nickName != null && nickName.matches("\\d{11}")) {
					return nickName;
				}
			}
		}

		return "";
	}

	/**
	 * 保存输入的手机号码
	 */
	private void saveInputPhone() {
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putString("phone", getInputPhone());
		// commit writes synchronously before returning.
		editor.commit();
	}
}
