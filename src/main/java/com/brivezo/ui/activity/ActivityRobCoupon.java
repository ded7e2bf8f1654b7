/*
 * Screen where a user picks one coupon type for a promotion, sets a quantity, enters an 11-digit
 * phone number and places a coupon order, then moves on to payment. onResume reads the Privilege
 * from the intent. While no coupons are loaded, it shows a spinner and 300 ms later sends the
 * coupon-list and activity-detail requests. Their callbacks rebuild one row per coupon and refresh
 * the header text and the register button. ChildOnClickListener, sendOrderAdd and gotoPayOrder
 * share the selection through postion and count. A curtain-opening animation and the phone prefill
 * run on the first resume only, and the title-bar share button builds share data from the
 * promotion image and activity id.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.Privilege;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.OrderType;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.social.ShareHelper;
import com.brivezo.social.ShareUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.dialog.AbsShareDialog;

import java.util.Date;
import java.util.List;

/**
 * 抢票代码券
 */
public class ActivityRobCoupon extends ActivityBaseCommonTitle implements View.OnClickListener {
	// 所选代码券在列表中的位置，默认值-1
	private int postion = -1;
	// 所选代码券的数量，默认值0
	private int count;

	private TextView tvPrivilegeTime;
	private TextView tvPrivilegePrice;
	private TextView tvPrivilegeRemain;
	private TextView tvPrivilegeCount;
	private TextView tvPrivilegeCity;
	private ImageView ivPrivilege;
	/**
	 * 显示代码券信息的容器,每种代码券显示一个子view
	 */
	private LinearLayout couponTypes;
	private EditText editPhone;
	private Button btnRob;

	private Button btnPrivilege;

	private RelativeLayout layBuy;
	private LinearLayout layProgressBar;
	private LinearLayout layNodataTip;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity; the
	 * delayed requests in onResume therefore run on that thread.
	 */
	private Handler mHandler = new Handler();

	private View mCurtainLeftView;
	private View mCurtainRightView;
	private View mCurtainLeftFloatView;
	private View mCurtainRightFloatView;

	/**
	 * Stays null until the first successful list response. Rows in couponTypes are added in the
	 * same order, so postion indexes both this list and the row views.
	 */
	private List<Coupon> mCoupons;
	private Privilege mPrivilege;
	private CouponOrder couponOrder;
	private RobCouponShareDialog mShareDialog;

	/**
	 * Set after the first onResume, so a later resume of the same instance does not replay the
	 * curtain or overwrite the phone the user typed.
	 */
	private boolean shownCurtainAnim;
	/**
	 * Filled from the "registered" field of the detail response, or set to true after a successful
	 * register call; it decides whether the register button is enabled.
	 */
	private boolean isActivityRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMarqueeTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_coupon);

		initView();
		displayExtraButton(R.drawable.btn_title_bar_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                performShare();
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		tvPrivilegeTime = (TextView) findViewById(R.id.tv_privilege_time);
		tvPrivilegePrice = (TextView) findViewById(R.id.tv_privilege_price);
		tvPrivilegeRemain = (TextView) findViewById(R.id.tv_privilege_remain);
		tvPrivilegeCount = (TextView) findViewById(R.id.tv_privilege_count);
		tvPrivilegeCity = (TextView) findViewById(R.id.tv_privilege_city);
		ivPrivilege = (ImageView) findViewById(R.id.iv_privilege);

		couponTypes = (LinearLayout) findViewById(R.id.lin_coupon_types);

		editPhone = (EditText) findViewById(R.id.edit_phone);
		btnRob = (Button) findViewById(R.id.btn_rob);
		btnRob.setOnClickListener(this);

		mCurtainLeftView = findViewById(R.id.view_curtain_left);
        mCurtainRightView = findViewById(R.id.view_curtain_right);
        mCurtainLeftFloatView = findViewById(R.id.view_curtain_left_float);
        mCurtainRightFloatView = findViewById(R.id.view_curtain_right_float);

		btnPrivilege = (Button) findViewById(R.id.btn_privilege);
		btnPrivilege.setOnClickListener(this);

		layBuy = (RelativeLayout) findViewById(R.id.lay_buy);
		layProgressBar = (LinearLayout) findViewById(R.id.lay_progress_bar);
		layNodataTip = (LinearLayout) findViewById(R.id.lay_no_data_tip);
		layNodataTip.setVisibility(View.GONE);
		layNodataTip.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume replaces mPrivilege with the intent extra. The extra must be present,
		// because each request below reads its activity id.
		mPrivilege = getIntent().getParcelableExtra("extra_privilege");
		// The lists load only while no coupons are held, so coming back from the payment screen
		// keeps the rows. count is reset because new rows display it as their starting value.
		if(CollectionUtil.isEmpty(mCoupons)){
			count = 0;
			showProgress();

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendQueryActivityCoupon();
					sendQueryActivityDetail();
				}
			}, 300);
		}

		if (!shownCurtainAnim) {
			editPhone.setText(getSavedPhone());
			initCurtainViews();
			startCurtainAnim();
			shownCurtainAnim = true;
		}
	}

	/**
	 * Runs only after the detail response; it fills the header from the server copy of the
	 * Privilege, and the price is shown through format2Integer.
	 */
	private void updatePromotionDetail() {
		setTitleText(mPrivilege.getActivityTitle());
		tvPrivilegeCount.setText(string(R.string.privilege_amount_count, mPrivilege.getCount()));
		tvPrivilegeRemain.setText(string(R.string.privilege_remain_count, mPrivilege.getRemainCount()));

		String startTime = TimeUtil.formatTime(mPrivilege.getStartTimeLong(), "M月d日 HH:mm");
		tvPrivilegeTime.setText(startTime);

		String cityInfo = string(R.string.privilege_city, AreaManager.getSelectedCityName());
		tvPrivilegeCity.setText(cityInfo);

		String price = NumberUtil.format2Integer(mPrivilege.getActivityPrice());
		String priceText = string(R.string.privilege_price, price);
		tvPrivilegePrice.setText(priceText);

		ImageLoader.getInstance().displayImage(mPrivilege.getPicSmall(), ivPrivilege);
	}

	private void sendQueryActivityDetail() {
		Request.ActivityQuery.detail(mContext, mPrivilege.getActivityId(), new IOnRespondListener() {

			@Override
			public void updateResult(int token, HttpResult result) {
				// Status 0 is the success case. The "activity" field holds the Privilege as JSON
				// text and is parsed a second time. When that parse yields null, nothing is
				// updated, and any other status is ignored without a message.
				if (result.getStatus() == 0) {
					JSONObject object = ParseUtil.parseJSONObject(result.getData());
					String text = ParseUtil.parseString(object, "activity");
					Privilege privilege = ParseUtil.parseObject(text, Privilege.class);
					if (privilege != null) {
						mPrivilege = privilege;
						isActivityRegistered = ParseUtil.parseBoolean(object, "registered");
						updatePromotionDetail();
						updateRegisteredInfo();
					}
				}
			}
		});

	}

	/**
	 * 获取代码券列表
	 */
	private void sendQueryActivityCoupon() {
		Request.ActivityQuery.coupons(mContext, mPrivilege.getActivityId(), new SimpleOnRespondListener<List<Coupon>>() {
			@Override
			public void onSuccess(List<Coupon> coupons) {
				// The spinner is hidden on both paths. Which panel appears next depends on whether
				// the list has entries: a null or empty list shows the no-data tip and hides the
				// buy area.
				dismissProgress();

				mCoupons = coupons;
				// Old rows are cleared before inflating, so a retry from the no-data tip does not
				// duplicate rows.
				couponTypes.removeAllViews();
				int size = CollectionUtil.size(coupons);
				if(size > 0){
					couponTypes.setVisibility(View.VISIBLE);
					hideNoDataTip();

					LayoutInflater inflater = LayoutInflater.from(mContext);
					for (int i = 0; i < coupons.size(); i++) {
						View child = inflater.inflate(R.layout.layout_rob_code, null);
						fillChildView(child, coupons.get(i));
						couponTypes.addView(child);
					}
				}else{
					showNoDataTip();
				}
			}
			@Override
			public void onError(int status, String error) {
				dismissProgress();

				showNoDataTip();
			}
		});
	}

	/**
	 * 报名参加活动
	 */
	private void sendActivityRegister(){
		Request.ActivityQuery.register(mContext, mPrivilege.getActivityId(), new SimpleOnRespondListener<Void>() {

			@Override
			public void onSuccess(Void t) {
				// Static flag read elsewhere so the promotion list reloads after a registration.
				MovieApp.sRefreshPromotionList = true;

				toastShort(R.string.status_privilege_register_success);
				isActivityRegistered = true;
				updateRegisteredInfo();
			}

			@Override
			public void onError(int status, String errorInfo) {
				toastShort(errorInfo);
			}
		});
	}

	/**
	 * 抢票代码券逻辑
	 */
	private void sendOrderAdd() {
		// An order needs a row with a positive count; postion alone is not enough, because a row
		// stays selected after its count is reduced to 0. For example, row 1 with count 2 sends
		// that row's card type, the trimmed phone and 2. Each path dismisses the progress dialog
		// that onClick opened.
		if(count > 0 && postion != -1){
			final Coupon coupon = (Coupon) couponTypes.getChildAt(postion).getTag();
			Request.OrderQuery.addCouponOrder(mContext, coupon.getCardType(), getInputPhone(), count,
					mPrivilege.getActivityId(), false, new SimpleOnRespondListener<CouponOrder>() {
				@Override
				public void onSuccess(CouponOrder order) {
					Progress.dismissProgress();

					couponOrder = order;
					// The phone is saved only once an order object comes back; a null order leaves
					// the screen unchanged without a message.
					if(couponOrder != null){
						gotoPayOrder(couponOrder);
						MovieApp.sRefreshOrderList = true;
						saveInputPhone();
					}
				}
				@Override
				public void onError(int status, String error) {
					Progress.dismissProgress();

					toastShort(error);
				}
			});
		}else{
			Progress.dismissProgress();
			toastShort(R.string.msg_need_choose_code);
		}
	}

	/**
	 * 填充view
	 */
	private void fillChildView(View child, Coupon coupon) {

		// Every row shows the promotion's activity price rather than a per-coupon price. The count
		// label starts from the shared count, which is 0 after onResume resets it.
		TextView tvCodeName = (TextView) child.findViewById(R.id.tv_code_name);
		tvCodeName.setText(coupon.getMaskName());

		TextView tvPrice = (TextView) child.findViewById(R.id.tv_price);
		String price = NumberUtil.format2Integer(mPrivilege.getActivityPrice());
		tvPrice.setText(string(R.string.txt_money_unit_yuan, price));
		TextView tvCount = (TextView) child.findViewById(R.id.tv_count);
		tvCount.setText(string(R.string.txt_count_unit_zhang, count));

		// One listener per row, bound to that row's count label, so the listener can find which
		// row was tapped by comparing labels.
		ChildOnClickListener listener = new ChildOnClickListener(tvCount);

		Button btnCountReduce = (Button) child.findViewById(R.id.btn_count_reduce);
		btnCountReduce.setOnClickListener(listener);
		Button btnCountAdd = (Button) child.findViewById(R.id.btn_count_add);
		btnCountAdd.setOnClickListener(listener);
		// The tag is how sendOrderAdd gets back from a row index to its Coupon.
		child.setTag(coupon);
	}

	/**
	 * The button is hidden once the current time passes the end time or no places remain.
	 * Otherwise it is shown, and enabled only when not yet registered: remaining 5 and not
	 * registered gives an enabled button with the register text.
	 */
	private void updateRegisteredInfo(){
		if(mPrivilege != null){
			long nowl = new Date().getTime();
			long endTimeLong = mPrivilege.getEndTimeLong();
			if(nowl > endTimeLong){
				btnPrivilege.setVisibility(View.GONE);
			}else{
				if(mPrivilege.getRemainCount() == 0){
					btnPrivilege.setVisibility(View.GONE);
				}else{
					btnPrivilege.setVisibility(View.VISIBLE);
					if (isActivityRegistered) {
						updatePromotionButton(false);
					}else {
						updatePromotionButton(true);
					}
				}
			}
		}
	}

	private void updatePromotionButton(boolean enabled){
		btnPrivilege.setEnabled(enabled);
		if(enabled){
			btnPrivilege.setText(R.string.privilege_action_register);
		}else{
			btnPrivilege.setText(R.string.privilege_registered);
		}
	}

	/**
	 * Hides every other panel while loading. dismissProgress hides only the spinner, leaving the
	 * callbacks to choose between the buy area and the no-data tip.
	 */
	private void showProgress(){
		layProgressBar.setVisibility(View.VISIBLE);
		layBuy.setVisibility(View.GONE);
		layNodataTip.setVisibility(View.GONE);
		couponTypes.setVisibility(View.GONE);
	}
	private void dismissProgress(){
		layProgressBar.setVisibility(View.GONE);
	}

	private void showNoDataTip(){
		layNodataTip.setVisibility(View.VISIBLE);
		layBuy.setVisibility(View.GONE);
	}
	private void hideNoDataTip(){
		layNodataTip.setVisibility(View.GONE);
		layBuy.setVisibility(View.VISIBLE);
	}

	/**
	 * A single count is shared by all rows, so only the selected row shows it and the others show
	 * 0.
	 */
	class ChildOnClickListener implements View.OnClickListener {
		private TextView tvCount;
		public ChildOnClickListener(TextView tvCount) {
			this.tvCount = tvCount;
		}
		@Override
		public void onClick(View v) {
			editPhone.clearFocus();

			// Reduce is clamped at 0, and add has no upper limit here.
			switch (v.getId()) {
			case R.id.btn_count_reduce:
				count--;
				if(count<0){
					count = 0;
				}
				break;
			case R.id.btn_count_add:
				count++;
				break;
			}

			for (int i = 0; i < couponTypes.getChildCount(); i++) {
				TextView tvChild = (TextView) couponTypes.getChildAt(i).findViewById(R.id.tv_count);
				if (tvChild != tvCount) {
					tvChild.setText(string(R.string.txt_count_unit_zhang, 0));
				}else{
					// Switching rows discards the old quantity. With row 0 at count 2, tapping add
					// on row 1 first makes count 3, then resets row 0's label to 0, selects row 1
					// and sets count to 1. Tapping reduce on a new row selects it with count 0.
					if(postion != i){
						postion = i;
						if(v.getId() == R.id.btn_count_reduce){
							count = 0;
						}else{
							count = 1;
						}
					}
					tvCount.setText(string(R.string.txt_count_unit_zhang, count));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry reloads only the coupon list; the detail is not requested again.
		case R.id.lay_no_data_tip:
			sendQueryActivityCoupon();
			layProgressBar.setVisibility(View.VISIBLE);
			layNodataTip.setVisibility(View.GONE);
			break;
		case R.id.btn_privilege:
			if(UserManager.checkLogin(mContext)){
				sendActivityRegister();
			}
			break;
		case R.id.btn_rob:
			// The phone is checked before login, and the && skips the login check when the number
			// is invalid.
			if (checkPhoneAvailable() && UserManager.checkLogin(mContext)) {
				Progress.showProgress(mContext);
				sendOrderAdd();
			}
			break;
		}
	}

	/**
	 * 跳转到支付订单
	 */
	private void gotoPayOrder(CouponOrder order) {
		// sendOrderAdd has already excluded -1, and the size check covers a list that was replaced
		// after the row was chosen. Coupon name and validity come from the list, while price,
		// count, money and id come from the server order.
		if(mCoupons != null && postion < mCoupons.size()){
			com.brivezo.model.data.ExtraData data = new com.brivezo.model.data.ExtraData();
			data.setCardType(mCoupons.get(postion).getMaskName());
			data.setCouponValidity(mCoupons.get(postion).getValidTime());
			data.setOrderPrice(order.getUnitPrice());
			data.setCount(order.getCount());
			data.setOrderMoney(order.getMoney());
			data.setOrderId(order.getOrderId());
			ActivityCtrl.gotoPayOrder(mContext, data, OrderType.Coupon, false);
		}
	}

	/**
	 * 手机号码验证
	 */
	private boolean checkPhoneAvailable(){
		boolean correct = true;
		// Only the length after trimming is checked, so any 11 characters pass.
		if(getInputPhone().length() != 11){
			toastShort(R.string.msg_phone_number_wrong);
			correct = false;
		}
		return correct;
	}

	private String getInputPhone(){
		return editPhone.getText().toString().trim();
	}

	/**
	 * 开始拉开窗帘的动画
	 */
	private void startCurtainAnim(){
		// Each half slides outward by half the screen minus 25dp, leaving a 25dp strip at each
		// edge. For example, a 1080px screen at density 3 gives 540 - 75 = 465px. The slide starts
		// after a 500 ms post plus a 600 ms start offset and lasts 800 ms.
		final int screenWidth = Configurators.getScreenWidth(mContext);
		int centerX = screenWidth / 2;

		// 计算窗帘滑动到消失的偏移量
		int leftCurtainDistance = centerX - dp2px(25);
		final Animation leftCurtainAnim = new TranslateAnimation(0, -leftCurtainDistance, 0, 0);
		leftCurtainAnim.setInterpolator(new AccelerateInterpolator());
		leftCurtainAnim.setStartOffset(600);
		leftCurtainAnim.setDuration(800);
		leftCurtainAnim.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation moves only the drawing, and the view returns to its place
				// when the animation ends. Swapping in the float view keeps the curtain looking
				// open.
				mCurtainLeftView.setVisibility(View.GONE);
				mCurtainLeftFloatView.setVisibility(View.VISIBLE);
			}
		});
		final Animation rigthCurtainAnim = new TranslateAnimation(0, leftCurtainDistance, 0, 0);
		rigthCurtainAnim.setInterpolator(new AccelerateInterpolator());
		rigthCurtainAnim.setStartOffset(600);
		rigthCurtainAnim.setDuration(800);
		rigthCurtainAnim.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				mCurtainRightView.setVisibility(View.GONE);
				mCurtainRightFloatView.setVisibility(View.VISIBLE);
			}
		});

		mCurtainLeftView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCurtainLeftView.startAnimation(leftCurtainAnim);
				mCurtainRightView.startAnimation(rigthCurtainAnim);
			}
		}, 500);
	}

	private void initCurtainViews(){

		final int screenWidth = Configurators.getScreenWidth(mContext);
		// Each curtain covers half the screen; the right one copies the left one's size and is
		// aligned to the parent's right edge.
		int curtainWidth = screenWidth / 2;

		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(curtainWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		mCurtainLeftView.setLayoutParams(leftParams);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) leftParams);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mCurtainRightView.setLayoutParams(rightParams);

		// Resets the sliding and float views to their closed-curtain state before startCurtainAnim
		// runs.
		mCurtainLeftView.setVisibility(View.VISIBLE);
        mCurtainRightView.setVisibility(View.VISIBLE);
        mCurtainLeftFloatView.setVisibility(View.GONE);
        mCurtainRightFloatView.setVisibility(View.GONE);
	}

	private String getSavedPhone() {
		// Uses this activity's own private preferences, so only this screen reads and writes the
		// "phone" key.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		String savedPhone = preferences.getString("phone", "");

		// With nothing saved, the nickname is used when getUserSite returns 1 and the nickname is
		// exactly 11 digits.
		if (TextUtils.isEmpty(savedPhone) && UserManager.getUserSite() == 1) {
			String nickName = UserManager.getUserDetailNickname();
			if (nickName != null && nickName.matches("\\d{11}")) {
				savedPhone = nickName;
			}
		}

		return savedPhone;
	}

	private void saveInputPhone() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("phone", getInputPhone());
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	private void performShare(){
        // Created on the first tap and reused afterwards; share receives null because the dialog's
        // data type is Void.
        if (mShareDialog == null) {
            mShareDialog = new RobCouponShareDialog(mContext);
        }
        mShareDialog.share(null);
	}

	class RobCouponShareDialog extends AbsShareDialog<Void> {

        public RobCouponShareDialog(Context context) {
            super(context);
        }

        @Override
        protected ShareData platformOnClick(String platform, Void data) {
            // The share image is a snapshot of the promotion image view written to a file, so it
            // shows whatever the view currently displays.
            Bitmap bm = BitmapUtil.generateViewDrawingCache(ivPrivilege);
            String imagePath = ShareUtil.bitmap2FileForUpload(bm);

            String title = mPrivilege.getActivityTitle();
            String content = getString(R.string.share_activity);

            ShareData share = new ShareData();

            share.type = ShareData.ShareType.webpage;
            share.title = title;
            share.text = content;
            share.imagePath = imagePath;

            // The same URL is used for url, link and titleUrl.
            String shareUrl = ShareHelper.getShareUrl(8, mPrivilege.getActivityId());

            share.url = shareUrl;
            share.link = shareUrl;
            share.titleUrl = shareUrl;

            // For the "WechatMoments" platform, the title is replaced by the share text.
            if ("WechatMoments".equals(platform)) {
                share.title = content;
            }
            return share;
        }

    }

}
