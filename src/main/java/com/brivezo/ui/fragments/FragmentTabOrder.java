/*
 * Shows the order tab. A signed-in user sees ticket orders and coupon orders as two groups of a
 * pull-to-refresh expandable list; anyone else sees a login form with phone/password fields and
 * third-party sign-in buttons. onResume picks the state from UserManager, and a successful login
 * reported through onLoginFinished hides the form and reloads both lists. Each list is fetched in
 * pages of 10 through Request.OrderQuery, using its own page counter: a refresh resets it to 1 and
 * each non-empty page advances it. Tapping an order awaiting payment opens the pay flow; any other
 * order opens its detail screen.
 */
package com.brivezo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterOrder;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.LoginManager;
import com.brivezo.core.UserManager;
import com.brivezo.lib.oauth.IOAuthListener;
import com.brivezo.lib.oauth.OAuth;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.activity.ActivityAccountInfo;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshExpandableListView;

import java.util.List;

public class FragmentTabOrder extends FragmentBase implements View.OnClickListener, 
		LoginManager.IOnLoginListener, ExpandableListView.OnGroupExpandListener, IOnRefreshListener {

	/** 订单页面 */
	private MarqueeTextView tvUserState;
	private RelativeLayout layLoginTitle;
	private ImageButton btnSetting;
	private TextView tvTitle;
	private PullRefreshExpandableListView lvOrder;
	private AdapterOrder mAdapterOrder;
	/** 登入注册 */
	private ScrollView svLogin;
	private EditText edtPhone;
	private EditText edtPassword;
	private Button btnLogin;
	private Button btnRegister;
	private TextView tvRetrievePsw;
	private Button btnLoginSina;
	private Button btnLoginQQ;
	private Button btnLoginTaobao;
	/**
	 * Set by onActivityResult for request 100 with result -200; the next onResume reads it once,
	 * clears it and leaves the layout untouched.
	 */
	private boolean fromKotaRegister;
	/**
	 * True from a pull refresh until that list's result arrives; onRefresh starts new queries only
	 * when both flags are false.
	 */
	private boolean isRefreshingTicketOrder;
	private boolean isRefreshingCouponOrder;
	/**
	 * Next 1-based page to request for each list; refresh resets it to 1 and each non-empty result
	 * advances it.
	 */
	private int mTicketOrderPageNo;
	private int mCouponOrderPageNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built only when absent, and initView reattaches the same instance, so
		// orders it holds outlive a recreated view.
		if (mAdapterOrder == null) {
			mAdapterOrder = new AdapterOrder(mContext);
			mAdapterOrder
					.setIAdapterOrderListener(mAdapterOrderListener);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The inflated layout holds both the order list and the login form; only one of them is
		// made visible at a time.
		final View view = inflater.inflate(
				R.layout.fragment_tab_account, container, false);
		initView(view);
		return view;
	}

	private void initView(final View view) {
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.home_tab_order);
		view.findViewById(R.id.ibtn_back).setVisibility(View.GONE);
		btnSetting = (ImageButton) view
				.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(this);
		tvUserState = (MarqueeTextView) view
				.findViewById(R.id.tv_user_state);
		// Marquee starts off; updateLoginAccountInfo turns it on only for the ALIPAY name prefix.
		tvUserState.setMarqueeEnable(false);
		layLoginTitle = (RelativeLayout) view
				.findViewById(R.id.lay_login_title);
		layLoginTitle.setOnClickListener(this);
		lvOrder = (PullRefreshExpandableListView) view
				.findViewById(R.id.lv_order);
		lvOrder.setIOnRefreshListener(this);
		lvOrder.setOnGroupClickListener(new OrderGroupClickListener());
		lvOrder.setOnChildClickListener(new OrderChildClickListener());
		lvOrder.setOnGroupExpandListener(this);
		lvOrder.setAdapter((ExpandableListAdapter) mAdapterOrder);
		svLogin = (ScrollView) view.findViewById(R.id.sv_login);
		edtPhone = (EditText) view
				.findViewById(R.id.edt_phone);
		// When focus leaves the phone field its spaces are removed, so "123 4567 8901" becomes 11
		// characters and passes the length check in checkCanSendLogin.
		edtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (!hasFocus) {
					final Editable edt = edtPhone.getText();
					if (edt != null) {
						final String text = edt.toString().replace(" ", "");
						edtPhone.setText(text);
					}
				}
			}
		});
		edtPassword = (EditText) view
				.findViewById(R.id.edt_password);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) view
				.findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		tvRetrievePsw = (TextView) view
				.findViewById(R.id.text_retrieve_psw);
		tvRetrievePsw.setOnClickListener(this);
		btnLoginSina = (Button) view
				.findViewById(R.id.btn_login_sina);
		btnLoginSina.setOnClickListener(this);
		btnLoginQQ = (Button) view.findViewById(R.id.btn_login_qq);
		btnLoginQQ.setOnClickListener(this);
		btnLoginTaobao = (Button) view
				.findViewById(R.id.btn_login_taobao);
		btnLoginTaobao.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// One-shot skip: after the result handled in onActivityResult, this resume changes nothing
		// and only resets the flag.
		if (fromKotaRegister) {
			fromKotaRegister = false;
		} else {
			if (UserManager.isLogin()) {
				performLoginState();
			} else {
				performLogoutState();
			}
			// 登入动画
			if (UserManager.isLogin()) {
				startLoginAnimation();
			}
		}
	}

	private void performLoginState() {
		updateLoginAccountInfo();
		hideLoginLayout();
		// MovieApp.sRefreshOrderList is read and then cleared here, so only the first resume after
		// it is set forces a reload of both lists.
		final boolean refresh = MovieApp.sRefreshOrderList;
		if (refresh) {
			MovieApp.sRefreshOrderList = false;
		}
		// ticket order
		if (mAdapterOrder.isTicketOrdersEmpty() || refresh) {
			mAdapterOrder.setTicketOrderData(null);
			refreshTicketData();
		}
		// coupon order
		if (mAdapterOrder.isCouponOrdersEmpty() || refresh) {
			mAdapterOrder.setCouponOrderData(null);
			refreshCouponData();
		}
	}

	private void updateLoginAccountInfo() {
		// Example: an ALIPAY user with nickname "Tom" sees "支付宝：Tom"; users on other sites see the
		// nickname alone.
		String userName = "";
		if (UserManager.getUserSite() == UserManager.Site.ALIPAY) {
			userName += "支付宝：";
			tvUserState.setMarqueeEnable(true);
		}
		userName += UserManager.getUserDetailNickname();
		tvUserState.setText(userName);
	}

	private void performLogoutState() {
		updateLogoutAccountInfo();
		showLoginLayout();
	}

	private void updateLogoutAccountInfo() {
		tvUserState.setText(R.string.status_no_login);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 returning result -200 has any effect; every other request or result
		// code just reaches the superclass.
		if (requestCode == 100) {
			if (resultCode == -200) {
				// 直接进入主页,不进行任何操作
				fromKotaRegister = true;
			}
		}
	}
	/**
	 * 开始登入动画
	 */
	private void startLoginAnimation() {
		layLoginTitle.setVisibility(View.VISIBLE);
		final Animation anim = AnimationUtils
				.loadAnimation(mContext, R.anim.slide_in_left_complete_enter);
		// The animation waits 300 ms, and posting it to the view starts it on a later pass of the
		// UI message loop rather than inside onResume.
		anim.setStartOffset(300);
		anim.setAnimationListener(new SimpleAnimationListener(){
			@Override
			public void onAnimationEnd(final Animation animation) {
				layLoginTitle.setVisibility(View.VISIBLE);
			}});
		layLoginTitle.post(new Runnable() {
			@Override
			public void run() {
				layLoginTitle.startAnimation(anim);
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			ActivityCtrl.gotoRegister(mContext);
			break;
		case R.id.btn_login:
			// checkCanSendLogin shows its own toast when input is rejected, so nothing else
			// happens in that case.
			if (checkCanSendLogin()) {
				// 按钮点击时隐藏软键盘
				Utility.hideSoftInputWindow(getActivity());
				// The progress indicator is shown before the asynchronous login; passing this
				// fragment as listener routes the outcome to onLoginFinished.
				Progress.showProgress(mContext);
				final String phone = edtPhone.getText().toString();
				final String password = edtPassword.getText().toString();
				LoginManager.getInstance().login(mContext, phone, password,
						FragmentTabOrder.this);
			}
			break;
		case R.id.btn_setting:
			ActivityCtrl.gotoSettings(mContext);
			break;
		case R.id.lay_login_title:
			performClickLogin();
			break;
		case R.id.text_retrieve_psw:
			ActivityCtrl.gotoFindPassword(mContext);
			break;
		case R.id.btn_login_qq:
			// Each third-party button passes its own site code to loginThird.
			loginThird(4);
			break;
		case R.id.btn_login_sina:
			loginThird(2);
			break;
		case R.id.btn_login_taobao:
			loginThird(3);
			break;
		default:
			break;
		}
	}

	private void loginThird(final int site) {
		// A successful authorization starts a second login with the returned uid, token and site,
		// which also ends in onLoginFinished; an empty error text is replaced by a default "login
		// failed, try again later" message.
		OAuth.authorize(mContext, site, new IOAuthListener() {
			@Override
			public void onOAuthSuccess(final String uid,
					final String accessToken, final int site) {
				Progress.showProgress(mContext);
				LoginManager.getInstance().login(mContext, uid, accessToken,
						site, FragmentTabOrder.this);
			}

			@Override
			public void onOAuthError(final int site, final String error) {
				String s = TextUtil.isEmpty(error) ? "登录失败, 请稍后重试" : error;
				toastShort(s);
			}
		});
	}

	private void sendQueryTicketOrders() {
		// Requests page mTicketOrderPageNo with a page size of 10; the result handler below
		// depends on that same 10.
		Request.OrderQuery.tickets(mContext, mTicketOrderPageNo, 10,
				new SimpleOnRespondListener<List<TicketOrder>>() {
					@Override
					public void onSuccess(final List<TicketOrder> orders) {
						handleTicketOrderResult(orders);
					}

					@Override
					public void onError(final int status, final String error) {
						// Errors are passed on as null so the loading, refreshing and
						// pull-indicator state is still reset.
						handleTicketOrderResult(null);
					}

					@Override
					public void onLoginExpired(Intent intent) {
						// prevent login
						intent.putExtra("extra_prevent_login", true);
						performLogoutState();
					}

					private void handleTicketOrderResult(
							final List<TicketOrder> orders) {
						// Page 1 means a fresh load, so existing rows are dropped before the new
						// ones are added.
						if (mTicketOrderPageNo == 1) {
							mAdapterOrder.clearTicketOrder();
						}
						mAdapterOrder.addTicketOrderData(orders);
						int size = CollectionUtil.size(orders);
						// Example: 10 orders means more may follow and the page advances; 7 orders
						// means no more, though the page still advances; a null list from an error
						// keeps "has more" true, and the page only advances when the count is
						// above zero.
						if (size < 10 && orders != null) {
							mAdapterOrder.setHasMoreTicketOrder(false);
						} else {
							mAdapterOrder.setHasMoreTicketOrder(true);
						}
						if (size > 0) {
							mTicketOrderPageNo++;
						}
						// Clearing these lets a later onRefresh or loadMore send a new query.
						mAdapterOrder.setLoadingTicketOrder(false);
						isRefreshingTicketOrder = false;
						lvOrder.onRefreshComplete();
					}
				});
	}

	private void sendQueryCouponOrders() {
		Request.OrderQuery.coupons(mContext, mCouponOrderPageNo, 10,
				new SimpleOnRespondListener<List<CouponOrder>>() {
					@Override
					public void onSuccess(final List<CouponOrder> orders) {
						handleCouponOrderResult(orders);
					}

					@Override
					public void onError(final int status, final String error) {
						handleCouponOrderResult(null);
					}

					@Override
					public void onLoginExpired(Intent intent) {
						// prevent login
						intent.putExtra("extra_prevent_login", true);
						performLogoutState();
					}

					private void handleCouponOrderResult(
							final List<CouponOrder> orders) {
						// Same paging rules as the ticket handler, applied to the coupon page
						// counter and the adapter's coupon data.
						if (mCouponOrderPageNo == 1) {
							mAdapterOrder.clearCouponOrder();
						}
						mAdapterOrder.addCouponOrderData(orders);
						int size = CollectionUtil.size(orders);
						if (size < 10 && orders != null) {
							mAdapterOrder.setHasMoreCouponOrder(false);
						} else {
							mAdapterOrder.setHasMoreCouponOrder(true);
						}
						if (size > 0) {
							mCouponOrderPageNo++;
						}
						mAdapterOrder.setLoadingCouponOrder(false);
						isRefreshingCouponOrder = false;
						lvOrder.onRefreshComplete();
					}
				});
	}

	/**
	 * show login layout and clear input view
	 */
	private void showLoginLayout() {
		// Both inputs are emptied every time the form is shown, so a logged-out user starts with
		// blank fields.
		edtPhone.setText("");
		edtPassword.setText("");
		if (svLogin.getVisibility() != View.VISIBLE) {
			svLogin.setVisibility(View.VISIBLE);
		}
		lvOrder.setVisibility(View.GONE);
	}
	/** hide login layout */
	private void hideLoginLayout() {
		if (svLogin.getVisibility() == View.VISIBLE) {
			svLogin.setVisibility(View.GONE);
		}
		lvOrder.setVisibility(View.VISIBLE);
	}
	/** 点击登入区域 */
	private void performClickLogin() {
		// Only a signed-in user opens the account screen; a tap while signed out does nothing.
		if (UserManager.isLogin()) {
			final Intent intent = new Intent(mContext,
					ActivityAccountInfo.class);
			UIController.startActivity(getActivity(), intent);
		}
	}

	private void refreshTicketData() {// 刷新
		// Page 1 makes the result handler clear the old rows; the adapter is marked loading until
		// that result arrives.
		mTicketOrderPageNo = 1;
		mAdapterOrder.setLoadingTicketOrder(true);
		sendQueryTicketOrders();
	}
	private void refreshCouponData() {// 刷新
		mCouponOrderPageNo = 1;
		mAdapterOrder.setLoadingCouponOrder(true);
		sendQueryCouponOrders();
	}

	@Override
	public void onRefresh() {
		// The pull indicator is closed at once and closed again by each result handler; a pull
		// while either list is still refreshing starts nothing new.
		lvOrder.onRefreshComplete();
		if (!isRefreshingTicketOrder && !isRefreshingCouponOrder) {
			isRefreshingTicketOrder = true;
			isRefreshingCouponOrder = true;
			refreshTicketData();
			refreshCouponData();
		}
	}

	@Override
	public void onLoginFinished(final boolean isSuccess) {
		// Only success clears the form and reloads both lists, but the account text is updated
		// either way.
		if (isSuccess) {
			clearInputLogin();
			hideLoginLayout();
			refreshTicketData();
			refreshCouponData();
		}
		updateLoginAccountInfo();
	}

	/**
	 * clear input content
	 */
	private void clearInputLogin() {
		// Null checks let this run even when the views have not been bound.
		if (edtPhone != null) {
			edtPhone.setText("");
		}
		if (edtPassword != null) {
			edtPassword.setText("");
		}
	}

	private void performCouponOrderPay(final CouponOrder order) {
		final ExtraData data = new ExtraData();
		// Cinema id and name are copied only when the order carries a cinema.
		if (order.getCinema() != null) {
			data.setCinemaId(order.getCinema().getCinemaId());
			data.setCinemaName(order.getCinema().getCinemaName());
		}
		data.setCardType(order.getMaskName());
		data.setCouponValidity(order.getCouponInfoValidDate());
		data.setCount(order.getCount());
		data.setOrderMoney(order.getMoney());
		data.setOrderId(order.getOrderId());
		// Pay method 12 opens the VIP pay screen with a per-unit price taken from the total, for
		// example money 60 over count 2 gives 30; otherwise the order's unit price goes to the
		// normal pay screen.
		if (order.getPayMethod() == 12) {
			// vip支付
			data.setOrderPrice(order.getMoney() / order.getCount()); // 折扣后价格
			gotoPayOrder(OrderType.Coupon, data, true);
		} else {
			// 普通支付
			data.setOrderPrice(order.getUnitPrice());
			gotoPayOrder(OrderType.Coupon, data, false);
		}
	}

	private void performTicketOrderPay(final TicketOrder order) {
		final ExtraData data = new ExtraData();
		data.setOrderMoney(order.getMoney());
		data.setOrderId(order.getOrderId());
		data.setCount(order.getCount());
		data.setActivityId(order.getActivityId());
		// Ticket fields come from the order's plan, and the VIP branch uses the plan's VIP price
		// rather than dividing the total.
		data.setFilmType(order.getPlan().getScreenType());
		data.setFilmName(order.getPlan().getMovie().getMovieName());
		data.setCinemaName(order.getPlan().getCinema().getCinemaName());
		data.setFeatureTime(order.getPlan().getPlanTime());
		data.setSeatinfos(ModelHelper.convertSeatInfo(order.getSeatInfo()));
		data.setHallName(order.getPlan().getHallName());
		if (order.getPayMethod() == 12) {
			// vip支付
			data.setOrderPrice(order.getPlan().getVipPrice()); // 折扣后价格
			gotoPayOrder(OrderType.Ticket, data, true);
		} else {
			// 普通支付
			data.setOrderPrice(order.getUnitPrice());
			gotoPayOrder(OrderType.Ticket, data, false);
		}
	}

	private void gotoPayOrder(final OrderType type, final ExtraData data,
			final boolean isVip) {
		if (isVip) {
			// Both branches pass the same data, order type and a final true; only the target
			// screen differs.
			ActivityCtrl.gotoVipPayOrder(mContext, data, type, true);
		} else {
			ActivityCtrl.gotoPayOrder(mContext, data, type, true);
		}
	}

	class OrderGroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(final ExpandableListView parent,
				final View v, final int groupPosition, final long id) {
			// Returning false leaves expanding and collapsing to the list itself.
			return false;
		}
	}

	class OrderChildClickListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(final ExpandableListView parent,
				final View v, final int groupPosition, final int childPosition,
				final long id) {
			// The result is false when the group is empty or no order exists at childPosition, so
			// the list treats the click as unhandled.
			boolean result = true;
			switch (groupPosition) {
			case 0:// 电影票订单
				if (!mAdapterOrder.isTicketOrdersEmpty()) {
					final TicketOrder ticketOrder = mAdapterOrder
							.getTicketOrder(childPosition);
					if (ticketOrder != null) {
						String ticketStatus = ticketOrder.getOrderStatus();
						// Status "1" goes to payment; any other status opens the order detail
						// screen.
						if ("1".equals(ticketStatus)) {// "1"等待付款
							// 立即支付
							performTicketOrderPay(ticketOrder);
						} else {
							ActivityCtrl.gotoOrderDetail(mContext,
									ticketOrder, OrderType.Ticket);
						}
					} else {
						result = false;
					}
				} else {
					result = false;
				}
				break;
			case 1:// 优惠券订单
				if (!mAdapterOrder.isCouponOrdersEmpty()) {
					final CouponOrder couponOrder = mAdapterOrder
							.getCouponOrder(childPosition);
					if (couponOrder != null) {
						String couponStatus = couponOrder.getOrderStatus();
						if ("1".equals(couponStatus)) {// 等待付款
							// 立即支付
							performCouponOrderPay(couponOrder);
						} else {
							ActivityCtrl.gotoOrderDetail(mContext,
									couponOrder, OrderType.Coupon);
						}
					} else {
						result = false;
					}
				} else {
					result = false;
				}
				break;
			// Groups other than 0 and 1 leave the result true without doing anything.
			default:
				break;
			}
			return result;
		}
	}

	@Override
	public void onGroupExpand(final int groupPosition) {
		// Collapses every other group, so at most one group is expanded at a time.
		int len = mAdapterOrder.getGroupCount();
		for (int i = 0; i < len; i++) {
			if (i != groupPosition) {
				lvOrder.collapseGroup(i);
			}
		}
	}

	/**
	 * The adapter calls this with true for the ticket group; the query uses the page counter that
	 * the last non-empty result already advanced.
	 */
	private AdapterOrder.IAdapterOrderListener mAdapterOrderListener = new AdapterOrder.IAdapterOrderListener() {
		@Override
		public void loadMore(final boolean loadTicketOrder) {
			if (loadTicketOrder) {
				sendQueryTicketOrders();
			} else {
				sendQueryCouponOrders();
			}
		}
	};

	@Override
	public void loadMore() {
	}

	/**
	 * 判断是否可以发送登入请求
	 */
	private boolean checkCanSendLogin() {
		boolean canSend = false;
		// The phone must be exactly 11 characters and the password at least 6; only the first
		// failing rule shows a toast.
		if (edtPhone.getText().length() != 11) {
			toastShort(R.string.msg_phone_number_wrong);
		} else if (edtPassword.getText().length() < 6) {// 密码最少6位数
			toastShort(R.string.msg_password_length);
		} else {
			canSend = true;
		}
		return canSend;
	}

}
