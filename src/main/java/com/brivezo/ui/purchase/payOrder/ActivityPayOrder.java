/*
 * Runs the payment screen for a locked ticket order, taking the user from the order summary to a
 * paid order or a cancelled one. onCreate reads the order extra, builds the views, starts a
 * 15-minute countdown and fires independent requests for order detail, promotion, cinema notice,
 * red packet amounts, bound coupons, prefilled phone and payment methods. The amounts shown come
 * from shared state (usedCoupons, the red packet switch, availableRedpacketAmount, the checked
 * payment), and refreshPrices recomputes them after any change; coupons and the red packet never
 * both deduct. Paying runs validateAndPay, startPay, confirmOrder, then PayHelp with payListener,
 * and success goes through refreshAfterPay to the finish screen.
 */
package com.brivezo.ui.purchase.payOrder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.FragmentUtils;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.PaymentHelper;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.pay.PayHelp;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.Promotion;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.data.CouponResultData;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.order.PaymentConfig;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.redpacket.AvailableBanlace;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.query.RedPacketQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.payment.uppay.UnionPayer;
import com.brivezo.payment.wappay.jdpay.JdPayer;
import com.brivezo.payment.yipay.YiPayer;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.account.charge.ActivityChargeAccount;
import com.brivezo.ui.common.ActivityWapPay;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.BigDecimalUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.SwitchButton;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.flat.FlatButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 确认支付（订单支付）页面
 */
public class ActivityPayOrder extends CommonActivity 
	implements View.OnClickListener, PaymentLayout.IPaymentLayoutListener, SwitchButton.IOnSwitchChangedListener {
	/**
	 * Delay before scrollToBottom reads the order info container's bottom edge, giving the
	 * fragment time to lay itself out.
	 */
	private static final int scrollDelayMillis = 800; // 毫秒
	private PayOrderExtra mData;
	private TicketOrderInfoFragment ticketOrderInfoFragment;  // 订单概要信息
	private PaymentLayout paymentLayout;
	private PayCountDownTimer payCountDownTimer;
	
	private View layActivity; // 优惠活动布局
	private TextView tvActivityTitle;
	private TextView tvActivity;
	
	/**
	 * Set by loadUsableRedpacket, and reset to 0 when that request fails; it drives whether the
	 * red packet row and switch are enabled and how much getRedpacketDeduction returns.
	 */
	private double availableRedpacketAmount;
	
	private FrameLayout layOrderInfo;
	private View layPayments;
	private EmptyLayout layEmpty;
	private EditText edtPhone;
	private FlatButton btnPay;
	private ScrollView svOrder;
	private TextView tvNotice;
	
	private View layEcardPay; // 兑换券布局
	private TextView tvUsedEcardCount;
	
	private View layRedpacketPay; // 使用红包布局
	private SwitchButton switchRedpacket;
	private TextView tvRedpacketMoney;// 红包余额
	private TextView tvValidRedpacketMoney;//可使用的红包金额
	private String sourceActivity;
	/**
	 * Replaced by the coupon chooser's result, and set to null when the chooser returns a non-OK
	 * result or the user picks the red packet over coupons.
	 */
	private ArrayList<Coupon> usedCoupons;
	
	private TextView tvValidCouponMoney; // 兑换券抵扣金额
	
	private TextView tvOrderMoney; //订单金额
	private TextView tvDiscountActivity; // 活动优惠金额
	private TextView tvDiscountCoupon; // 兑换券抵扣金额
	private TextView tvDiscountRedPacket; // 红包抵扣金额
	
	private TextView tvPayAgio; // 支付金额
	private TextView tvPayAgio2; // 按钮上显示的支付金额
	private TextView tvPayCountDown; // 倒计时
	/**
	 * Only ever set to true, in applyOrderDetail; once set, the red packet row is hidden.
	 */
	private boolean hasActivity;
	/**
	 * Set by refreshPrices to whether the coupon deduction is above zero; passed to trackPayChoice
	 * as its discount flag.
	 */
	private boolean hasValidRedpacket = false; // 是否有使用兑换券
	
	/**
	 * The order matters: the views must exist before refreshAmounts and refreshPrices write to
	 * them, and payInfo must exist before confirmOrder calls setStatus on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		Intent intent = getIntent();
		mData = intent.getParcelableExtra("extra_order");
		sourceActivity = intent.getStringExtra("extra_source_activity");
		initViews();
		payInfo = new PayInfo();
		refreshAmounts();
		setupOrderInfoFragment();
		refreshPrices();
		// One-shot listener: the first layout of the order info container schedules the delayed
		// scroll, then removes itself so later relayouts do not scroll again.
		layOrderInfo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				scrollToBottom();
				layOrderInfo.removeOnLayoutChangeListener(this);
			}
		});
		loadData();
		// Registers for BindValidCouponEvent; the matching unregister is in onDestroy.
		EventBusManager.register(this);
		// 埋点（进入支付订单）
		BuryPoint.sendPoint(mContext, "pay-order", null, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, e.g. from the recharge screen opened by
		// validateAndPay, so balance-dependent button text and prices are recomputed.
		refreshBalances();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching this activity's views after it is
		// destroyed.
		if (payCountDownTimer != null) {
			payCountDownTimer.cancel();
			payCountDownTimer = null;
		}
		EventBusManager.unregister(this);
	}
	
	/**
	 * Each request updates only its own part of the screen, so no order between their callbacks is
	 * needed; the promotion query is skipped when the order has no promotion id.
	 */
	private void loadData() {
		loadOrderDetail();
		if (!TextUtil.isEmpty(mData.getPromotionId())) {
			loadOrderPromotion();
		}
		loadCinemaNotice();
		loadUsableRedpacket();
		loadRedBalance();
		loadBindedCoupons();
		loadOrderMobile();
	}
	
	/**
	 * 兑换券绑定成功
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedBindValidCouponEvent(Events.BindValidCouponEvent event) {
		// The count lives in the view's tag as an Integer (initialised to 0 by initViews via
		// showCouponCount); it is read back through its string form and incremented once per bind
		// event.
		showCouponCount(NumberUtil.parseInt(tvUsedEcardCount.getTag().toString()) + 1);
	}
	
	/**
	 * 加载订单预填的手机号码
	 */
	private void loadOrderMobile() {
		// The server's number replaces the locally saved last trade phone only if it passes the
		// phone number check.
		OrderQuery.orderMobile(mContext, new Callback<String>() {
			@Override
			public void onSuccess(String data, HttpResponse response) {
				super.onSuccess(data, response);
				if (VerifyUtil.isPhoneNumber(data)) {
					edtPhone.setText(data);
				}
			}
		});
	}
	
	/**
	 * 加载影院公告
	 */
	private void loadCinemaNotice() {
		CinemaQuery.detail(mContext, mData.getCinemaId(), new Callback<Cinema>() {
			@Override
			public void onSuccess(Cinema data, HttpResponse response) {
				String notice = data.getNotice();
				applyNotice(notice);
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				applyNotice("");
			}
			
			// "\r\n" is replaced before "\n" so a Windows line break becomes a single <br> rather
			// than a stray "\r" plus <br>; e.g. "A\r\nB" becomes "A<br>B". Html.fromHtml would
			// otherwise collapse the raw newlines. A failed request shows an empty notice.
			private void applyNotice(String notice) {
				if (TextUtil.isEmpty(notice)) {
					tvNotice.setText("");
				} else {
					if (notice.contains("\r\n")) {
						notice = notice.replace("\r\n", "<br>");
					}
					if (notice.contains("\n")) {
						notice = notice.replace("\n", "<br>");
					}
					tvNotice.setText(Html.fromHtml(notice));
				}
			}
		});
	}
	
	/**
	 * 加载已使用的兑换券
	 */
	private void loadBindedCoupons() {
		CouponQuery.binded(mContext, mData.getOrderId(), new Callback<CouponResultData>() {
			@Override
			public void onSuccess(CouponResultData data, HttpResponse response) {
				// Only the rightCoupon list is counted; a failed request shows 0.
				applyCouponCount(CollectionUtil.size(data.getRightCoupon()));
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				applyCouponCount(0);
			}
			
			private void applyCouponCount(int couponCount) {
				showCouponCount(couponCount);
			}
		});
	}
	
	/**
	 * 显示已使用兑换券数量
	 * 
	 * @param couponCount
	 */
	private void showCouponCount(int couponCount) {
		// The tag keeps the numeric count so onReceivedBindValidCouponEvent can add one to it.
		tvUsedEcardCount.setTag(couponCount);
		tvUsedEcardCount.setText(getString(R.string.count_unit_zhang, couponCount));
	}
	
	// 确认信息滚动至底部
	private int scrollOffset;
	private void scrollToBottom() {
		// The timer emits once after 800 ms on a background scheduler; observeOn moves the view
		// reads and the scroll to the main thread.
		Observable.timer(scrollDelayMillis, TimeUnit.MILLISECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<Long>() {
			@Override
			public void onNext(Long aLong) {
				scrollOffset = layOrderInfo.getBottom();
				svOrder.smoothScrollTo(0, scrollOffset);
			}
		});
	}
	
	private void refreshAmounts() {
		// 优惠总金额
		tvDiscountActivity.setText(getString(R.string.money_unit_symbol_, mData.getDiscountAmount() + ""));
		// 单价 * 份数 = 订单金额
		tvOrderMoney.setText(getString(R.string.money_unit_symbol, "" + mData.getUnitPrice() * mData.getCount()));
		// Reloads payment methods and drops any selected method before prices are recomputed.
		refreshPayments();
		paymentLayout.clearCheckedPayment();
		refreshPrices();
	}
	
	/**
	 * 加载订单优惠信息
	 */
	private void loadOrderPromotion() {
		OrderQuery.queryOrderPromotion(mContext, mData.getOrderId(), mData.getPromotionId(), new Callback<String>() {
			@Override
			public void onSuccess(String data, HttpResponse response) {
				if (!TextUtil.isEmpty(data)) {
					// A dialog appears only when the server returns non-empty promotion text.
					MovieDialog.showDialog(mContext, data, getString(com.brivezo.core.R.string.confirm), null);
				}
			}
		});
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		// 初始化电话号码
		edtPhone = (EditText) findViewById(R.id.edt_phone);
		// Prefilled with the last phone used for a payment; loadOrderMobile may overwrite it
		// later.
		String phone = UserManager.getLastTradePhone();
		edtPhone.setText(phone);
		// Caps input at 11 characters.
		edtPhone.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(11)
		});
		
		layActivity = findViewById(R.id.lay_activity);
		
		tvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
		tvActivity = (TextView) findViewById(R.id.tv_activity);
		
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
		titleLayout.setTitle(R.string.title_pay_order);
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonPressed();
			}
		});
		svOrder = (ScrollView) findViewById(R.id.sv);
		
		// 倒计时使用时钟字体
		tvPayCountDown = (TextView) findViewById(R.id.tv_pay_count_down);
		Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(), "QuartzRegular.ttf");//设置字体
		tvPayCountDown.setTypeface(typeFace);
		tvPayCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_large));
		
		layOrderInfo = (FrameLayout) findViewById(R.id.lay_order_info);
		layPayments = findViewById(R.id.lay_payments);
		
		layEcardPay = findViewById(R.id.lay_ecard_pay);
		layEcardPay.setOnClickListener(this);
		tvUsedEcardCount = (TextView) findViewById(R.id.tv_used_ecard_count);
		showCouponCount(0);
		
		layRedpacketPay = findViewById(R.id.lay_redpacket_pay);
		layRedpacketPay.setOnClickListener(this);
		// The red packet row and switch start disabled; updateRedpacketState enables them only
		// when a positive amount is available.
		layRedpacketPay.setEnabled(false);
		tvValidCouponMoney = (TextView) findViewById(R.id.tv_valid_coupon_money);
		tvRedpacketMoney = (TextView) findViewById(R.id.tv_redpacket_money);
		tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		tvDiscountActivity = (TextView) findViewById(R.id.tv_discount_activity);
		tvDiscountCoupon = (TextView) findViewById(R.id.tv_discount_coupon);
		tvDiscountRedPacket = (TextView) findViewById(R.id.tv_discount_red_packet);
		tvPayAgio = (TextView) findViewById(R.id.tv_pay_agio);
		tvPayAgio2 = (TextView) findViewById(R.id.tv_pay_agio2);
		tvValidRedpacketMoney = (TextView) findViewById(R.id.tv_valid_redpacket_money);
		tvValidRedpacketMoney.setText(getString(R.string.pay_order_redpacket_valid, "0"));
		
		switchRedpacket = (SwitchButton) findViewById(R.id.swbtn_used_redpacket);
		switchRedpacket.setIOnSwitchChangedListener(this);
		switchRedpacket.setSwitched(false);
		switchRedpacket.setEnabled(false);
		
		paymentLayout = (PaymentLayout) findViewById(R.id.lay_payment);
		paymentLayout.setIPaymentLayoutListener(this);
		// 支付方式加载时显示
		layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
		layEmpty.setLoadingText("正在加载，请稍候...");
		layEmpty.setNoDataContent("试试点击叫醒它");
		// Tapping the no-data tip retries both balances and the payment method list.
		layEmpty.setNoDataTipClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layEmpty.showLoadingProgress();
				refreshBalances();
				refreshPayments();
			}
		});
		btnPay = (FlatButton) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
	}
	
	private String getPhone() {
		return edtPhone.getText().toString();
	}
	
	/**
	 * The null check means the fragment and countdown are created once per activity instance.
	 */
	private void setupOrderInfoFragment() {
		if (ticketOrderInfoFragment == null) {
			ticketOrderInfoFragment = new TicketOrderInfoFragment();
			// 如果没有，第一次创建
			if (Preferences.getOrderCreateTime(this, mData.getOrderId()) == 0) {
				Preferences.saveOrderCreateTime(this, mData.getOrderId(), System.currentTimeMillis());
			}
			long orderCreateTime = Preferences.getOrderCreateTime(this, mData.getOrderId());
			// Remaining time = 15 minutes minus time elapsed since the stored creation; e.g. 4
			// minutes elapsed gives 660000 ms. When over 15 minutes have passed, the duration is
			// negative and CountDownTimer goes straight to onFinish.
			payCountDownTimer = new PayCountDownTimer((15 * 60 * 1000) - (System.currentTimeMillis() - orderCreateTime),
					1000);
			payCountDownTimer.start();
			Bundle args = new Bundle();
			args.putParcelable("key_data", mData);
			ticketOrderInfoFragment.setArguments(args);
			// Clears the container before the fragment transaction puts the order summary fragment
			// into it.
			layOrderInfo.removeAllViews();
			FragmentUtils.replace(mManager, R.id.lay_order_info, ticketOrderInfoFragment, args);
		}
	}
	
	/**
	 * 查询订单详情
	 */
	private void loadOrderDetail() {
		OrderQuery.detail(mContext, mData.getOrderId(), new Callback<TicketOrder>() {
			@Override
			public void onSuccess(TicketOrder data, HttpResponse response) {
				applyOrderDetail(data);
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				applyOrderDetail(null);
			}
			
			// A failed request passes null, which leaves hasActivity as it was and hides the
			// promotion row. An activity counts only when its id is non-empty and not "0".
			private void applyOrderDetail(TicketOrder order) {
				if (order != null && !TextUtil.isEmpty(order.getActivityId()) 
					&& !"0".equals(order.getActivityId())) {
					// 存在优惠活动,隐藏红包支付
					hasActivity = true;
				}
				hideRedpacketIfActivity();
				Promotion promotion = order == null ? null : order.getPromotion();
				if (promotion != null) {
					String promotionTitle = promotion.getPromotionTitle(); // 优惠标题（主题）
					String promotionTitleName = promotion.getPromotionTitleName(); // 优惠标题详情
					tvActivityTitle.setText(promotionTitle);
					// The row is hidden only when both title strings are empty; the detail line is
					// shown only when the title name is present.
					if (TextUtil.isEmpty(promotionTitle) // 标题为空 
							&& TextUtil.isEmpty(promotionTitleName)) {
						layActivity.setVisibility(View.GONE);
					} else {
						layActivity.setVisibility(View.VISIBLE);
						if (!TextUtil.isEmpty(promotionTitleName)) {
							tvActivity.setText(getString(R.string.pay_activity_title, promotionTitleName));
							tvActivity.setVisibility(View.VISIBLE);
						} else {
							tvActivity.setVisibility(View.GONE);
						}
					}
				} else {
					layActivity.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void refreshPayments() {
		showLoading();
		loadPaymentConfigs();
	}
	
	private void showNoDataTip() {
		layPayments.setVisibility(View.GONE);
		layEmpty.showNoDataTip();
	}
	
	private void showLoading() {
		layPayments.setVisibility(View.GONE);
		layEmpty.showLoadingProgress();
	}
	
	/**
	 * 查询订单支持的付款方式
	 */
	private void loadPaymentConfigs() {
		if (mData != null) {
			OrderQuery.paymentConfig(mContext, mData.getOrderId(), 
					new Callback<List<PaymentConfig>>() {
						@Override
						public void onSuccess(List<PaymentConfig> data, HttpResponse response) {
							applyPaymentConfigs(data);
						}
						
						@Override
						public void onFailure(int code, String message, HttpResponse response) {
							applyPaymentConfigs(null);
						}
						
						private void applyPaymentConfigs(List<PaymentConfig> configs) {
							// An empty list or a failed request both show the no-data tip, whose
							// tap handler retries.
							if (CollectionUtil.isEmpty(configs)) {
								showNoDataTip();
							} else {
								// 支付配置排序
								CollectionUtil.sort(configs, new Comparator<PaymentConfig>() {
									@Override
									public int compare(PaymentConfig lhs, PaymentConfig rhs) {
										return Double.compare(rhs.getSort(), lhs.getSort());
									}
								});
								showPaymentConfigs(configs);
							}
						}
					});
		}
	}
	
	/**
	 * 显示支付方式
	 * @param configs
	 */
	private void showPaymentConfigs(List<PaymentConfig> configs) {
		layPayments.setVisibility(View.VISIBLE);
		layEmpty.setVisibility(View.GONE);
		// 优惠券可用
		if (PaymentHelper.isCouponEnable(configs)) {
			layEcardPay.setVisibility(View.VISIBLE);
		} else {
			layEcardPay.setVisibility(View.GONE);
		}
		paymentLayout.configPayment(configs);
		// Reprices after the payment layout is rebuilt so its balance info and the pay button
		// match the new methods.
		refreshPrices();
	}
	
	private void hideRedpacketIfActivity() {
		if (hasActivity) { // 根据订单信息，是否有优惠信息
			layRedpacketPay.setVisibility(View.GONE);
		}
	}
	
	private void refreshBalances() {
		// Only the success path is handled here: the stored balance is updated from the VIP
		// account before prices and the button are recomputed.
		UserManager.updateBalances(mContext, new Callback<User>() {
			@Override
			public void onSuccess(User data, HttpResponse response) {
				UserManager.updateBalance(data.getVipAccount());
				refreshPrices();
			}
		});
	}
	
	private void updateRedpacketState() {
		// Row and switch are enabled only for a positive amount; the label uses two decimals, e.g.
		// 5 becomes "5.00".
		layRedpacketPay.setEnabled(availableRedpacketAmount > 0);
		switchRedpacket.setEnabled(availableRedpacketAmount > 0);
		String money = NumberUtil.formatDouble(availableRedpacketAmount, "0.00");
		tvValidRedpacketMoney.setText(getString(R.string.pay_order_redpacket_valid, money));
	}
	
	
	/**
	 * 红包余额查询
	 */
	private void loadRedBalance() {
		RedPacketQuery.redBalance(mContext, 1, 1, new Callback<Void>() {
			@Override
			public void onSuccess(Void data, HttpResponse response) {
				// The amount is read straight from the raw response JSON at data.totalAmount
				// rather than from the typed result; a failure shows 0.
				double totalAmount = ParseUtil.parseDouble(
						ParseUtil.parseJSONObject(ParseUtil.parseJSONObject(response.data), "data"), "totalAmount");
				showRedBalance(totalAmount);
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				showRedBalance(0);
			}
			
			private void showRedBalance(double totalAmount) {
				tvRedpacketMoney.setText(getString(R.string.money_unit_yuan, totalAmount + ""));
			}
		});
	}
	
	/**
	 * 查询订单可用红包
	 */
	private void loadUsableRedpacket() {
		RedPacketQuery.orderUsableMoney(mContext, mData.getOrderMoney(), mData.getOrderId(), 
				new Callback<AvailableBanlace>() {
					@Override
					public void onSuccess(AvailableBanlace data, HttpResponse response) {
						// Success also reprices, because a switched-on red packet now has an
						// amount to deduct; failure resets the amount to 0 and updates only the
						// row and switch state.
						availableRedpacketAmount = data.getAvailableAmount();
						updateRedpacketState();
						refreshPrices();
					}
					
					@Override
					public void onFailure(int code, String message, HttpResponse response) {
						availableRedpacketAmount = 0;
						updateRedpacketState();
					}
				});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_ecard_pay: // 使用兑换券
			// With the red packet in use, choosing coupons first asks for confirmation, because
			// coupons replace the red packet deduction.
			if (switchRedpacket.isSwitchOn()) { // 红包开启(使用中)
				confirmCancelEcard(); // 确认使用兑换券将取消红包支付
			} else {
				gotoChooseCoupon(); // 选择兑换券支付
			}
			break;
		case R.id.lay_redpacket_pay: // 使用红包
			switchRedpacket.toggle();
			break;
		case R.id.btn_pay: // 支付按钮
			validateAndPay();
			// 埋点（支付方式及是否有优惠）
			trackPayChoice(checkedPayment, hasValidRedpacket);
			break;
		}
	}
	
	/**
	 * 兑换券支付，跳转界面参数（选择兑换券）
	 */
	private void gotoChooseCoupon() {
		Intent intent = new Intent(mContext, ActivityPayByCoupon.class);
		intent.putExtra("extra_order", mData);
		// Passes the current coupon list so the chooser starts from it; the result returns through
		// onActivityResult.
		intent.putExtra("extra_ecodes", usedCoupons);
		startActivityForResult(intent, ActivityPayByCoupon.REQUEST_ECODE_PAY);
	}
	
	/**
	 * 校验并支付
	 */
	private void validateAndPay() {
		// 首先验证输入的手机号码是否合法
		edtPhone.clearFocus();
		// Checks in order: an invalid phone scrolls back to the field; no method with money still
		// owed asks for one; balance payment with too little balance opens the recharge screen;
		// anything else pays. A null method with nothing owed is allowed, e.g. a 40 order fully
		// covered by coupons.
		if (VerifyUtil.isPhoneLegal(mContext, edtPhone)) {
			double amount = getRemainingMoney().doubleValue();
			final String payment = paymentLayout.getCheckedPayment();
			if (payment == null && amount > 0) {
				toast("请选择支付方式");
			} else if ("balance".equalsIgnoreCase(payment) && UserManager.getBalance() < amount) {
				ActivityCtrl.gotoActivitySimple(mContext, ActivityChargeAccount.class);
			} else {
				StatisticComponent.event(this, "pay_order", "method", payment);
				if ("from_movie".equals(sourceActivity)) {
					StatisticComponent.event(this, "pay_order_from_movie");
				} else {
					StatisticComponent.event(this, "pay_order_from_cinema");
				}
				startPay(payment);
			}
		} else { // 滚动至电话输入框
			// Puts the cursor at the end of the phone text before scrolling back to the captured
			// offset.
			int position = edtPhone.getText().length();
			edtPhone.setSelection(position);
			svOrder.smoothScrollTo(0, scrollOffset);
		}
	}
	
	/**
	 * 删除订单
	 */
	private void deleteOrder() {
		OrderQuery.delete(mContext, mData.getOrderId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void data, HttpResponse response) {
				finishDelete();
			}
			
			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				finishDelete();
			}
			
			// Success and failure end the same way: the delete event carries only the order id,
			// and the screen closes with RESULT_CANCELED even when the server delete failed.
			private void finishDelete() {
				Progress.dismissProgress();
				TicketOrder order = new TicketOrder();
				order.setOrderId(mData.getOrderId());
				EventBusManager.postEvent(new Events.DeleteOrderEvent(order));
				performBack(RESULT_CANCELED);
			}
		});
	}
	
	/**
	 * Text and style are reset on every call, then overridden: owed money with no method gets the
	 * PayOrder style; balance payment with too little balance gets the recharge label, matching
	 * validateAndPay's recharge branch; nothing owed clears the selected method.
	 */
	private void updatePayButton() {
		BigDecimal amount = getRemainingMoney();
		btnPay.setText(R.string.action_pay_immediately);
		btnPay.setStyle(R.style.Widget_Flat_Orange);
		if (amount.doubleValue() > 0) {
			String payment = paymentLayout.getCheckedPayment();
			if (TextUtil.isEmpty(payment)) {
				btnPay.setStyle(R.style.Widget_Flat_PayOrder);
			} else {
				if ("balance".equalsIgnoreCase(payment) && UserManager.getBalance() < amount.doubleValue()) {
					btnPay.setText("充值购票");
				}
			}
		} else {
			paymentLayout.clearCheckedPayment();
		}
	}
	
	/** 当前选择的支付方式 balance=余额 */
	private String checkedPayment = ""; 
	
	@Override
	public void onCheckedPaymentChanged(String payment) {
		checkedPayment = payment;
		// Repricing updates the pay button text and style for the newly selected method.
		refreshPrices();
	}
	
	/**
	 * Recomputes every price label from the current coupons, switch state and red packet amount;
	 * it is called after any of these change. Example: order 60 with coupons worth 25 gives coupon
	 * 25, red packet 0 (coupons win) and 35 to pay.
	 */
	private void refreshPrices() {
		// 使用兑换券的金额
		BigDecimal ecardValue = getCouponValue();
		// 红包抵扣
		BigDecimal redpacketPay = getRedpacketDeduction();
		// 剩余金额
		BigDecimal amount = getRemainingMoney();
		if (amount.doubleValue() < 0) {
			amount = new BigDecimal("0");
		}
		
		if (ecardValue.doubleValue() > 0) {
			hasValidRedpacket = true;
			tvValidCouponMoney.setText(getString(R.string.pay_order_redpacket_valid, ecardValue.doubleValue() + ""));
		} else {
			hasValidRedpacket = false;
			tvValidCouponMoney.setText(R.string.pay_order_unavailable);
		}
		tvDiscountCoupon.setText(getString(R.string.money_unit_symbol_, ecardValue.doubleValue() + "")); // 兑换券抵扣金额
		tvDiscountRedPacket.setText(getString(R.string.money_unit_symbol_, redpacketPay.doubleValue() + "")); // 使用红包
		String payAgio = getString(R.string.money_unit_symbol, String.valueOf(amount));
		tvPayAgio.setText(payAgio); // 支付总金额
		tvPayAgio2.setText(payAgio); // 支付总金额
		// Gives the payment layout the amount still owed so it can update its balance display.
		paymentLayout.updateBalanceInfo(amount.doubleValue());
		
		updatePayButton();
	}
	
	private BigDecimal getDeductedTotal() {
		// At most one of the two parts is non-zero, because the red packet deduction is zero
		// whenever coupons have value.
		return BigDecimalUtil.add(new BigDecimal[]{getCouponValue(), getRedpacketDeduction()});
	}
	
	private BigDecimal getRemainingMoney() {
		// The double goes through its string form so BigDecimal keeps its decimal digits instead
		// of the binary expansion.
		BigDecimal totalAmount = new BigDecimal("" + mData.getOrderMoney());
		BigDecimal deductedAmount = getDeductedTotal();
		BigDecimal remaining = totalAmount.subtract(deductedAmount);
		double amount = remaining.doubleValue();
		// Results of zero or less become 0; e.g. order 30 with coupons capped at 30 leaves 0, and
		// order 30 with red packet 8.5 leaves 21.5.
		if (amount <= 0) {
			remaining = new BigDecimal("0");
		}
		return remaining;
	}
	
	/**
	 * 兑换券优惠金额
	 * 
	 * @return
	 */
	private BigDecimal getCouponValue() {
		// Sums each coupon's value as a BigDecimal built from its string form, then caps the total
		// at the order money; e.g. two coupons of 20 on a 35 order give 40, capped to 35.
		BigDecimal value = new BigDecimal("0");
		// 已使用兑换券的数量
		int size = CollectionUtil.size(usedCoupons);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Coupon coupon = usedCoupons.get(i);
				value = BigDecimalUtil.add(new BigDecimal[]{value, new BigDecimal(coupon.getValue() + "")});
			}
			if (value.doubleValue() > mData.getOrderMoney()) {
				value = new BigDecimal(String.valueOf(mData.getOrderMoney()));
			}
		}
		return value;
	}
	
	/**
	 * 使用红包金额
	 * 
	 * @return
	 */
	private BigDecimal getRedpacketDeduction() {
		// The deduction is the whole available amount, and only when no coupon has value, the
		// switch is on and the amount is positive; loadUsableRedpacket fetched that amount for
		// this order's money.
		BigDecimal value = new BigDecimal("0");
		// 使用兑换券时不使用红包
		if (!(getCouponValue().doubleValue() > 0) 
				&& switchRedpacket.isSwitchOn() // 开启中
				&& availableRedpacketAmount > 0) {
			value = new BigDecimal(availableRedpacketAmount + "");
		}
		return value;
	}
	
	private void startPay(String payment) {
		// The progress shown here is dismissed by confirmOrder's callbacks, the pay listener, or
		// loadOrderAfterPay.
		Progress.showProgress(mContext);
		confirmOrder(payment);
	}
	
	private void confirmOrder(final String payment) {
		String ecodes = ModelHelper.getUsedCoupons(usedCoupons);
		// 余额支付
		double balanceDeduction = 0;
		if ("balance".equalsIgnoreCase(payment)) {
			balanceDeduction = getBalanceDeduction().doubleValue();
		}
		double redpacketDeduction = getRedpacketDeduction().doubleValue();
		OrderQuery.confirm(mContext, getPhone(), mData.getOrderId(),
				balanceDeduction, redpacketDeduction, ecodes, payment, new Callback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data, HttpResponse response) {
						// A null method means nothing is owed, so the flow skips the payment
						// plugin and goes straight to the plugin success handler.
						if (payment != null) {
							Progress.dismissProgress();
							// The status is reset on the existing object first; when the response
							// has no payInfo key, that previous object is what PayHelp receives.
							payInfo.setStatus(0);
							if (data.containsKey("payInfo")) {
								payInfo = (PayInfo) ParseUtil.parse(data.get("payInfo"), PayInfo.class);
							}
							PayHelp.pay(ActivityPayOrder.this, payment, payInfo, payListener);
						} else {
							payListener.onPayPluginSucceed(null, "");
						}
					}
					
					@Override
					public void onFailure(int code, String message, HttpResponse response) {
						Progress.dismissProgress();
						toast(message);
					}
				});
	}
	
	/**
	 * 余额支付抵扣
	 * 
	 * @return
	 */
	private BigDecimal getBalanceDeduction() {
		// Returns 0 when coupons and red packet cover the order; otherwise the rest of the order,
		// capped at the balance. Example: order 50, red packet 10, balance 25 gives min(40, 25) =
		// 25.
		BigDecimal totalAmount = new BigDecimal("" + mData.getOrderMoney());
		BigDecimal deductedAmount = getDeductedTotal();
		if (totalAmount.doubleValue() <= deductedAmount.doubleValue()) {
			return new BigDecimal("0");
		}
		BigDecimal balance = new BigDecimal("" + UserManager.getBalance());
		BigDecimal balanceDeduction = totalAmount.subtract(deductedAmount);
		if (balanceDeduction.doubleValue() > balance.doubleValue()) {
			balanceDeduction = balance;
		}
		return balanceDeduction;
	}
	
	/**
	 * Shared between confirmOrder, which fills it, and onPayWapSucceed, which hands it to the web
	 * pay screen.
	 */
	private PayInfo payInfo;
	/**
	 * 支付结果回调监听
	 */
	private IOnPayListener payListener = new IOnPayListener() {
		@Override
		public void onPayPluginSucceed(String payment, String message) {
			statPaySuccess();
			UserManager.saveTradePhone(getPhone());
			refreshAfterPay();
			
			Preferences.put(mContext, "pay_result", "success");
			Preferences.put(mContext, "pay_channel", payment);
		}
		
		@Override
		public void onPayWapSucceed(String payment, String message) {
			Progress.dismissProgress();
			Intent intent = new Intent(mContext, ActivityWapPay.class);
			intent.putExtra("extra_payment", payment);
			intent.putExtra("extra_pay_info", payInfo);
			startActivityForResult(intent, 47);
			
			Preferences.put(mContext, "pay_result", "success");
			Preferences.put(mContext, "pay_channel", payment);
		}
		
		@Override
		public void onPayFailure(String payment, String message) {
			
			StatisticComponent.event(mContext, "pay_order_failure");
			Preferences.put(mContext, "pay_result", "failure");
			Preferences.put(mContext, "pay_channel", payment);
			
			Progress.dismissProgress();
			toast(message);
		}

		@Override
		public void onPayCancel(String payment) {
			Preferences.put(mContext, "pay_result", "unknown");
			Preferences.put(mContext, "pay_channel", payment);
		}
	};
	
	/**
	 * Results from the coupon chooser update usedCoupons (no data leaves it unchanged, RESULT_OK
	 * replaces it, any other result clears it) and always reprice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ActivityPayByCoupon.REQUEST_ECODE_PAY) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					usedCoupons = data.getParcelableArrayListExtra("extra_ecodes");
				} else {
					usedCoupons = null;
				}
			}
			refreshPrices();
		} else {
			// Other request codes, including the web pay screen's 47, go to YiPayer or JdPayer
			// when their checks claim the code, else to UnionPayer; a result of 0 is treated as
			// paid.
			boolean isYipayResult = YiPayer.isYiPayActivityResult(requestCode);
			boolean isJdpayResult = JdPayer.isJdPayActivityResult(requestCode);
			int result = isYipayResult ? YiPayer.onActivityResult(requestCode, resultCode, data)
					: isJdpayResult ? JdPayer.onActivityResult(requestCode, resultCode, data)
					: UnionPayer.onActivityResult(requestCode, resultCode, data);
			if (result == 0) {
				refreshAfterPay();
			}
		}
	}
	
	/**
	 * Shows progress, refreshes balances with an empty callback, posts RefreshOrderEvent for other
	 * screens, then reloads this order to decide the finish screen.
	 */
	private void refreshAfterPay() {
		Progress.showProgress(mContext);
		UserManager.updateBalances(mContext, new Callback<>());
		EventBusManager.postEvent(new Events.RefreshOrderEvent());
		loadOrderAfterPay();
	}
	
	/**
	 * Success saves the order to "ticketorder.dat" and counts a ticket success only when its
	 * status is "4". Failure still opens the finish screen with a stub order that has only the id
	 * and status "3".
	 */
	private void loadOrderAfterPay() {
		OrderQuery.detail(mContext, mData.getOrderId(), new Callback<TicketOrder>() {
			@Override
			public void onSuccess(TicketOrder data, HttpResponse response) {
				applyOrder(data);
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				Progress.dismissProgress();
				statPaySuccess();
				TicketOrder faultOrder = new TicketOrder();
				faultOrder.setOrderId(mData.getOrderId());
				faultOrder.setOrderStatus("3");
				ActivityCtrl.gotoPayOrderFinish(mContext, faultOrder, sourceActivity);
			}
			
			private void applyOrder(TicketOrder order) {
				Progress.dismissProgress();
				ObjectSaveUtil.writeParcelable(mContext, "ticketorder.dat", order);
				statPaySuccess();
				if ("4".equals(order.getOrderStatus())) {
					statBuyTicketSuccess();
				}
				ActivityCtrl.gotoPayOrderFinish(mContext, order, sourceActivity);
			}
		});
	}
	
	/**
	 * Always returns true. The left button only closes the dialog; the right one deletes the
	 * order, which releases the locked seats and closes this screen.
	 */
	public boolean onBackButtonPressed() {
		DialogInterface.OnClickListener ctrlOnRight = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				deleteOrder();
			}
		};
		MovieDialog.showDialog(mContext, "返回将立即取消您锁定的座位，真的要这样做吗？！", "留在本页", null, "返回上一页", ctrlOnRight);
		return true;
	}
	
	/**
	 * Besides the general event, only "from_movie" and "from_cinema" add a source event;
	 * validateAndPay, by contrast, counts any source other than "from_movie" as cinema.
	 */
	private void statBuyTicketSuccess() {
		StatisticComponent.event(this, "pay_order_buy_ticket_success");
		if ("from_movie".equals(sourceActivity)) {
			StatisticComponent.event(this, "pay_order_buy_ticket_success_from_movie");
		} else if ("from_cinema".equals(sourceActivity)) {
			StatisticComponent.event(this, "pay_order_buy_ticket_success_from_cinema");
		}
	}
	
	private void statPaySuccess() {
		StatisticComponent.event(this, "pay_order_success");
		if ("from_movie".equals(sourceActivity)) {
			StatisticComponent.event(this, "pay_order_success_from_movie");
		} else if ("from_cinema".equals(sourceActivity)) {
			StatisticComponent.event(this, "pay_order_success_from_cinema");
		}
	}
	
	/**
	 * 确认使用红包将取消兑换券支付
	 */
	private void confirmCancelRedpacket() {
		DialogInterface.OnClickListener ctrlOnRight = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				usedCoupons = null;
				refreshPrices();
			}
		};
		DialogInterface.OnClickListener ctrlOnLeft = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchRedpacket.setSwitched(false);
			}
		};
		MovieDialog.showDialog(mContext, "使用红包余额将取消您使用的兑换券，真的要这样做吗？！", "取消", 
				ctrlOnLeft, "使用红包余额", ctrlOnRight);
	}
	/**
	 * 使用兑换券将取消红包支付
	 */
	private void confirmCancelEcard() {
		DialogInterface.OnClickListener ctrlOnLeft = null;
		DialogInterface.OnClickListener ctrlOnRight = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchRedpacket.setSwitched(false);
				gotoChooseCoupon();
			}
		};
		MovieDialog.showDialog(mContext, "使用兑换券将取消您使用的红包余额，真的要这样做吗？！", "取消", 
				ctrlOnLeft, "使用兑换券", ctrlOnRight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to the cancel-order dialog, so hardware back
        // cannot leave without confirming.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	consumed = true;
        	onBackButtonPressed();
        } else {
        	consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
	}
	
	private String formatCountDown(long millis) {
		// Integer division truncates to whole seconds, then prints minutes (mod 60) and
		// zero-padded seconds; e.g. 659500 ms gives 659 s, shown as "10:59".
		long second = millis / 1000;
		return TextUtil.formatStrings("%1$d:%2$02d",
				second / 60 % 60, second % 60);
	}
	
	/**
	 * Ticks once per second into the clock-font label; on expiry it disables the pay button and
	 * relabels it, while the rest of the screen stays usable.
	 */
	class PayCountDownTimer extends CountDownTimer {

		PayCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvPayCountDown.setText(formatCountDown(millisUntilFinished));
		}

		@Override
		public void onFinish() {
			// Switches to the smaller content size because the expiry text is longer than a clock
			// value.
			tvPayCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_content));
			tvPayCountDown.setText("支付过期");
			btnPay.setEnabled(false);
			btnPay.setText("已取消");
		}
	}

	@Override
	public void onSwitchChanged(SwitchButton button, boolean switchOn) {
		switch (button.getId()) {
		case R.id.swbtn_used_redpacket: // 使用红包
			// Turning the switch on while coupons apply asks first and skips repricing; the
			// dialog's handlers handle the rest. The missing break is deliberate, so every other
			// case falls through to refreshPrices.
			if (getCouponValue().doubleValue() > 0 && switchOn) { // 使用兑换券，确定取消
				confirmCancelRedpacket();
				break;
			}
			// 否则与其它开关一样刷新价格
		default:
			refreshPrices();
			break;
		}
		
	}
	
	
	/**
	 * 埋点
	 * 用户执行支付行为（确认支付）
	 */
	private void trackPayChoice(String payment, boolean hasDiscount) {
		// Maps the five known method ids to a point with a "favorable" or "only" suffix; other
		// values, null included, send no method point. The comparison is case-sensitive, unlike
		// validateAndPay's balance check. "confirm-pay" is always sent.
		if (hasDiscount) { // 是否有优惠
			if ("balance".equals(payment)) {
				BuryPoint.sendPoint(this, "balance-favorable", null, null);
			} else if ("alipay_plugin".equals(payment)) {
				BuryPoint.sendPoint(this, "alipay-favorable", null, null);
			} else if ("unionpay".equals(payment)) {
				BuryPoint.sendPoint(this, "ebank-favorable", null, null);
			} else if ("weixin".equals(payment)) {
				BuryPoint.sendPoint(this, "wechat-favorable", null, null);
			} else if ("yipay".equals(payment)) {
				BuryPoint.sendPoint(this, "yipay-favorable", null, null);
			}
		} else {
			if ("balance".equals(payment)) {
				BuryPoint.sendPoint(this, "balance-only", null, null);
			} else if ("alipay_plugin".equals(payment)) {
				BuryPoint.sendPoint(this, "alipay-only", null, null);
			} else if ("unionpay".equals(payment)) {
				BuryPoint.sendPoint(this, "ebank-only", null, null);
			} else if ("weixin".equals(payment)) {
				BuryPoint.sendPoint(this, "wechat-only", null, null);
			} else if ("yipay".equals(payment)) {
				BuryPoint.sendPoint(this, "yipay-only", null, null);
			}
		}
		BuryPoint.sendPoint(this, "confirm-pay", null, null);
	}
}
