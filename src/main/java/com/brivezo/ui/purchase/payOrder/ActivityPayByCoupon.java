/*
 * Lets the user choose bound coupons to pay for an order and returns the chosen list to the screen
 * that launched it. onResume reads the order and any preselected coupons from the intent.
 * loadBoundCoupons then fills two adapters, usable and invalid, which the tabs swap into the list.
 * A typed code is bound, then checked against the order by verifyCoupon and filed under the
 * matching tab. Every check or uncheck in the usable list goes through checkUsedCoupons, so the
 * server confirms the whole set before checkedCoupons, which drives the total, the commit button
 * and the result, is replaced.
 */
package com.brivezo.ui.purchase.payOrder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.data.CouponResultData;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.account.BindedCouponAdapter;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.widget.tab.IOnTabLayoutListener;
import com.brivezo.widget.tab.RectangleTabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用卡劵支付的页面
 */
public class ActivityPayByCoupon extends CommonTitleActivity
		implements View.OnClickListener, IOnRefreshListener, BindedCouponAdapter.IOnCouponCheckedListener, IOnTabLayoutListener{

	/**外部跳转进来传递的点单数据*/
	public static final String EXTRA_ORDER = "extra_order";
	/**本页面选择了返回给外部的绑定劵码数据*/
	public static final String EXTRA_ECODES = "extra_ecodes";
	
	/**进入本页面的支付请求码*/
	public static final int REQUEST_ECODE_PAY = 5000;
	  	
	/**用于显示输入已绑定的劵码*/
    private EditText couponInput;
    /**显示绑定劵码总额*/
    private TextView totalValueText;
    /**绑定确定按钮*/
    private Button commitButton;
    
    /**
     * Index 0 shows boundCouponAdapter and index 1 shows invalidCouponAdapter; onTabSelected keeps
     * mIndex in step with the selected tab.
     */
    private RectangleTabLayout tabLayout;
    /**用于显示可切换的列表*/
	private PRListView listView;

	/**已绑定可选中的优惠券*/
	private BindedCouponAdapter boundCouponAdapter;
	/**已绑定不可选中的优惠券*/
	private BindedCouponAdapter invalidCouponAdapter;
	/**进入当前界面的点单数据*/
    private PayOrderExtra mData;

    /**当前选中的卡劵列表标签索引*/
	private int mIndex = 0;
	/**已勾选用于支付的券**/
	private ArrayList<Coupon> checkedCoupons = new ArrayList<Coupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_by_coupon);
		// The adapters must exist before initView, which attaches boundCouponAdapter to the list.
		// Only the usable adapter gets the check listener here.
		boundCouponAdapter = new BindedCouponAdapter(mContext, true);
		invalidCouponAdapter = new BindedCouponAdapter(mContext, false,false);
		boundCouponAdapter.setIOnCouponCheckedListener(this);
		initView();
	}

	private void initView() {
		couponInput = (EditText)findViewById(R.id.edt_ecard_input);
		findViewById(R.id.btn_use).setOnClickListener(this);
		totalValueText = (TextView) findViewById(R.id.tv_ecard_total_value);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		
		listView = (PRListView) ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		// Starts on the usable list, matching the initial mIndex of 0.
		listView.setAdapter(boundCouponAdapter);
		listView.getSetting().setLoadingTip(R.string.tip_loading_coupons);
		listView.getSetting().setNoDataLabel(R.string.tip_no_coupons);
		listView.setIOnRefreshListener(this);
		
		tabLayout = (RectangleTabLayout)findViewById(R.id.tab_indicator);
		tabLayout.setIOnTabLayoutListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();

		// mData is read on every resume and is needed by the bind, load and check paths, which all
		// use its order id or amount.
		mData = intent.getParcelableExtra(EXTRA_ORDER);
		
		// The caller's preselected coupons replace the current selection only when the extra is
		// non-empty, and only once: the extra is then removed, so a later resume keeps the user's
		// changes. An empty or missing extra keeps whatever was already checked.
		ArrayList<Coupon> ecodes = intent.getParcelableArrayListExtra(EXTRA_ECODES);
		if (CollectionUtil.size(ecodes) > 0) {
			checkedCoupons.clear();
			checkedCoupons.addAll(ecodes);
			intent.removeExtra(EXTRA_ECODES);
		}
		
		// On the first resume the usable adapter is still empty, so the label shows 0 until
		// loadBoundCoupons finishes and recalculates, even when coupons were preselected.
		updateTotalView();
		listView.showLoadingProgress();
		refreshData();
	}

	/**
	 * 重新刷新页面数据
	 */
	private void refreshData() {
		loadBoundCoupons();
	}
 
	/**
	 * 取消绑定卡劵
	 * 设置bindedCouponAdapter被勾选符合要求的卡劵未返回给外部
	 */
	private void cancelAndFinish(){
		// The cancelled result carries an empty intent, so the caller gets no EXTRA_ECODES from
		// this visit.
		setResult(RESULT_CANCELED, new Intent() );
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the key so the default finish never runs. Back key,
			// onBackPressed and performBackPressed all end in cancelEcodePay.
			cancelEcodePay();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消卡劵支付
	 */
	public void cancelEcodePay() {
		// With no checked total there is nothing to lose, so it exits at once. Any non-zero total
		// asks first, and only the positive button's listener cancels.
		if (getCheckedTotal().doubleValue() == 0) {
			cancelAndFinish();
		} else {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelAndFinish();
				}
			};
			MovieDialog.showDialog(mContext, "现在返回上一页将取消您已经提交的券码，真的要这样做吗？", 
					"否", null, "是", listener);
		}
	}

	@Override
	public void onBackPressed() {
		cancelEcodePay();
	}
	
	@Override
	public void performBackPressed() {
		cancelEcodePay();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定使用优惠券
		case R.id.btn_use:{
			// Binding stops on blank input, or when the checked total already covers the order.
			// For example, an order of 40 with 25 + 20 = 45 checked is refused.
			if (TextUtils.isEmpty(getInputCode().trim())) {
				toast("请输入有效的优惠券/兑换券");
				break;
			} else if(getCheckedTotal().doubleValue() >= mData.getOrderMoney()){
				
				toast("亲，您已提交的券码总额已足够抵扣该订单哦～");
				break;
			}
			showProgressDialog();
			// The dialog shown here is dismissed by whichever callback ends the chain: bind
			// failure, or either result of verifyCoupon.
			bindCoupon();
			break;
		}
		
		//确认提交
		case R.id.btn_commit:{
			// 复制已勾选的优惠券
			ArrayList<Coupon> coupons = new ArrayList<Coupon>(checkedCoupons);
			
			Intent intent = new Intent();
			// The caller receives a copy of every checked coupon. The button is only enabled when
			// the total is above 0.
			intent.putParcelableArrayListExtra(EXTRA_ECODES, coupons);
			
			// 设置选择的优惠券并退出
			setResult(RESULT_OK, intent);
			finish();
		}
		
		default:
			break;
		}
	}

	/**
	 * 绑定卡劵
	 */
	private void bindCoupon() {
		CouponQuery.bind(mContext, getInputCode(), new Callback<Coupon>() {

			@Override
			public void onSuccess(Coupon data, HttpResponse rawResponse) {
				// 绑定成功，然后请求验证 ,dismissProgressDialog()在verifyCoupon(data)进行判断
				verifyCoupon(data);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, HttpResponse rawResponse) {
				dismissProgressDialog();
				toast(errorMessage); // 绑定报错
			}
		});
	}

	private String getInputCode() {
		// Returned untrimmed: the emptiness test trims, but bindCoupon sends the code as typed.
		return couponInput.getText().toString();
	}

	/**
	 * 获取被勾选卡劵的总额
	 */
	private BigDecimal getCheckedTotal(){
		// Sums BigDecimals built from each value's decimal string, so 0.1 + 0.2 gives exactly 0.3
		// before callers compare doubleValue(). A null or empty list gives 0.
		BigDecimal total = new BigDecimal("0");
		
		if(checkedCoupons == null) return total;
		
		for (Coupon coupon : checkedCoupons) {
			total = total.add(new BigDecimal( coupon.getValue() + ""));
		}
		return total;
	}

	private void updateTotalView() {
		
		double selectedTotal = 0;
		// The total is forced to 0 while the usable list is empty, so the commit button stays
		// disabled even if checkedCoupons holds preselected coupons.
		if (boundCouponAdapter.getCount() > 0) {
			selectedTotal = getCheckedTotal().doubleValue();
		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("共抵扣金额：");
		// String.valueOf of a double keeps the decimal, so 45 shows as "45.0".
		builder.append(String.valueOf(selectedTotal));		// 抵扣总额
		builder.append("元");
		// The span starts right after the fixed prefix and runs to the end, colouring the amount
		// and its unit.
		ForegroundColorSpan appBlueColorSpan = new ForegroundColorSpan(color(R.color.app_blue));
		builder.setSpan(appBlueColorSpan, "共抵扣金额：".length(), builder.length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalValueText.setText(builder);
		// 根据抵扣总额设置“确认提交”按钮是否可用
		commitButton.setEnabled(selectedTotal > 0);
	}

	/**
	 * 加载绑定卡劵数据 
	 */
	private void loadBoundCoupons() {
		// Replaces both adapters' contents with the server's split for this order: right coupons
		// are usable, wrong coupons go to the invalid tab.
		CouponQuery.binded(mContext, mData.getOrderId(), new Callback<CouponResultData>() {

			@Override
			public void onSuccess(CouponResultData data, HttpResponse rawResponse) {
				List<Coupon> right = data.getRightCoupon();
				boundCouponAdapter.clearDataSimple();
				boundCouponAdapter.addData(right);
				
				Coupon selectedCandidate = null;
				// 如果需要验证列表是空的，且有接口标记为选中的，则自动选中
				if (CollectionUtil.isEmpty(checkedCoupons)) {
					int count = CollectionUtil.size(right);
					// Only the first server-flagged coupon is taken, and only when nothing was
					// selected before.
					for (int i = 0; i < count; i++) {
						if (right.get(i).isSelected()) {
							selectedCandidate = right.get(i);
							checkedCoupons.add(selectedCandidate);
							break;
						}
					}
				}
				
				// 选中需要验证的绑定优惠券
				boundCouponAdapter.checkCoupons(checkedCoupons);
				// 选中自动选中的券
				if (selectedCandidate != null) {
					// The candidate is removed again so onCouponCheckedChanged measures the total
					// without it; otherwise its own value could trip the order-amount limit. It
					// stays checked in the adapter, so checkUsedCoupons sends it for confirmation.
					checkedCoupons.remove(selectedCandidate);
					onCouponCheckedChanged(selectedCandidate, true);
				}
				// 选中需要验证的绑定优惠券
				boundCouponAdapter.checkCoupons(checkedCoupons);
				
				invalidCouponAdapter.clearDataSimple();
				invalidCouponAdapter.addData(data.getWrongCoupon());
				
				// 处理无数据显示
				ListViewHelper.handleNoDataTip(listView, mIndex == 0 ? boundCouponAdapter : invalidCouponAdapter);
				// Runs on both success and failure, so the label and button always reflect the
				// final selection and adapter state.
				updateTotalView();
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, HttpResponse rawResponse) {
				// 处理无数据显示
			    ListViewHelper.handleNoDataTip(listView, mIndex == 0 ? boundCouponAdapter : invalidCouponAdapter);
				updateTotalView();
			}
		});
	}

	/**
	 * 验证优惠券
	 * @param coupon 原始请求对象
	 */
	private void verifyCoupon(final Coupon coupon) {
		CouponQuery.check(mContext, mData.getOrderId(), coupon.getCouponId(), new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse rawResponse) {
				dismissProgressDialog();
				JSONObject object = ParseUtil.parseJSONObject(rawResponse.data);
				// A successful request still needs its body inspected: a "detail" key means the
				// coupon was rejected.
				if (object.containsKey("detail")) {
					// msg first takes the whole detail as a string. If detail is an object keyed
					// by this coupon's id, that entry's text wins; a parse error keeps the string
					// form.
					String msg = ParseUtil.parseString(object, "detail");
					 // 说明验证失败，显示该信息
					try {
						JSONObject detail = object.getJSONObject("detail");
						if(detail != null && detail.containsKey(coupon.getCouponId())){
							msg = detail.getString(coupon.getCouponId());
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					toast(msg);
					// 无效优惠券放到失效优惠券中
					// 切换到“失效”标签页
					invalidCouponAdapter.addData(coupon);
					tabLayout.setSelectedIndex(1);
					// Called directly so the list adapter and mIndex follow the tab; it does
					// nothing when mIndex already equals the index.
					onTabSelected(1);
					
					// 处理无数据显示
					ListViewHelper.handleNoDataTip(listView, invalidCouponAdapter);
					listView.setSelection(0);
				} else {
					// 返回验证成功的优惠券列表
					List<Coupon> coupons = ParseUtil.parseArray(
							ParseUtil.parseString(object, "coupons"), Coupon.class);
					// A non-empty "coupons" array counts as valid. The bound coupon itself, not
					// the returned entries, is added to the usable list, and it is not checked.
					if(!CollectionUtil.isEmpty(coupons)){
						// 验证成功的优惠券加入“已绑定”优惠券列表
						boundCouponAdapter.addData(coupon);
						// 切换到“已绑定”标签页
						tabLayout.setSelectedIndex(0);
						onTabSelected(0);

						// 处理无数据显示
						ListViewHelper.handleNoDataTip(listView, boundCouponAdapter);
						listView.setSelection(0);
						
						EventBusManager.postEvent(new Events.BindValidCouponEvent());
					}else{
						toast("该券码验证失败，请您稍后重试..");
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, HttpResponse rawResponse) {
				dismissProgressDialog();
				RequestWrapper.toastResultError(mContext, rawResponse);

				// 验证失败，也将优惠券放入“失效”优惠券列表
				invalidCouponAdapter.addData(coupon);
				tabLayout.setSelectedIndex(1);
				onTabSelected(1);

				// 处理无数据显示
				ListViewHelper.handleNoDataTip(listView, invalidCouponAdapter);
				listView.setSelection(0);
			}
		});
	}
			
	/**
	 * 验证已使用优惠券
	 * @param coupon
	 */
	private void checkUsedCoupons(final Coupon coupon) {
		// The request covers every coupon currently checked in the adapter, turned into one
		// string, not only the one just toggled.
		String coupons = ModelHelper.getUsedCoupons(boundCouponAdapter.getCheckedCoupons());
		if(TextUtils.isEmpty(coupons)){
			// An empty string means nothing is checked, so the selection is cleared locally with
			// no request.
			checkedCoupons = new ArrayList<Coupon>();
			boundCouponAdapter.checkCoupons(checkedCoupons);
			updateTotalView();
			dismissProgressDialog();
		}else{
			showProgressDialog();
			CouponQuery.check(mContext, mData.getOrderId(), coupons, new Callback<Void>() {

				@Override
				public void onSuccess(Void data, HttpResponse rawResponse) {

					dismissProgressDialog();
					JSONObject object = ParseUtil.parseJSONObject(rawResponse.data);
					
					// On rejection checkedCoupons is left as it was and the list shows it again.
					if (object.containsKey("detail")) {
						String msg = ParseUtil.parseString(object, "detail");
						 // 说明验证失败，显示该信息
						toast(msg);
						boundCouponAdapter.checkCoupons(checkedCoupons);
					} else {
						List<Coupon> coupons = ParseUtil.parseArray(
								ParseUtil.parseString(object, "coupons"), Coupon.class);
						// 返回验证成功的优惠券列表
						if (!CollectionUtil.isEmpty(coupons)) {
							// checkedCoupons is replaced by the server's returned list, which then
							// sets the adapter's checks and the total.
							checkedCoupons = new ArrayList<Coupon>();
							checkedCoupons.addAll(coupons);
							boundCouponAdapter.checkCoupons(checkedCoupons); 
							// 验证成功
							couponInput.setText("");
							updateTotalView();
						} else {
							// The toggled coupon is unchecked in the adapter while checkedCoupons
							// keeps its previous contents.
							boundCouponAdapter.uncheck(coupon);
							toast("该券码验证失败，请您稍后重试..");
						}
					}
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage, HttpResponse rawResponse) {
					// 验证失败
					dismissProgressDialog();
					boundCouponAdapter.uncheck(coupon);
					RequestWrapper.toastResultError(mContext, rawResponse);
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void loadMore() {

	}
	
	@Override
	public void onCouponCheckedChanged(Coupon coupon, boolean isChecked) {
		// Only new checks are limited, and the total excludes the coupon being checked. With 20
		// held on a 30 order, checking a 50 still passes; with 30 held it is refused. Unchecking
		// always goes to checkUsedCoupons.
		if(isChecked && getCheckedTotal().doubleValue() >= mData.getOrderMoney()){
			toast("亲，您已提交的券码总额已足够抵扣该订单哦～");
			boundCouponAdapter.uncheck(coupon);
		}else{
			// 检查用了哪些优惠券
			checkUsedCoupons(coupon);
		}
	}

	@Override
	public void onTabSelected(int index) {

		// Repeated calls with the current index, as from verifyCoupon, leave the list untouched.
		if (mIndex != index) {
			mIndex = index;

			if (mIndex == 0) {
				listView.setAdapter(boundCouponAdapter);
			} else {
				listView.setAdapter(invalidCouponAdapter);
			}

			// 处理无数据显示
			ListViewHelper.handleNoDataTip(listView, mIndex == 0 ? boundCouponAdapter : invalidCouponAdapter);
		}
	}
}
