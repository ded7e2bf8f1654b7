/*
 * Builds one selectable row per supported payment configuration in a vertical layout and keeps at
 * most one row checked. configPayment rebuilds all rows and the checkbox list, then checks the
 * last config flagged as selected. Each checkbox carries its payment key as a tag.
 * onCheckedChanged unchecks the others, and updateCheckedPayment records the checked box, telling
 * the listener only on a real change. References to the balance row's views let updateBalanceInfo
 * refresh the balance and a shortfall notice for the current payment.
 */
package com.brivezo.ui.purchase.payOrder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.PaymentHelper;
import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.order.PaymentConfig;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	/**用于回调支付方式改变*/
	private IPaymentLayoutListener paymentListener;
	/**由于显示的各种支付方式的勾选**/
	private List<CheckBox> paymentCheckBoxes;
	/**当前被选中的那一种支付方式**/
	private CheckBox checkedBox;
	
	/**显示账户余额的提示View*/
	private TextView balanceText;
	/**账户余额不足提示*/
	private TextView balanceAgioView;
	/**上下文*/
	private Context mContext;
	
	public PaymentLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PaymentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// Rows are added one under another, in config order.
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 清除当前支付方式选中
	 */
	public void clearCheckedPayment() {
		if (checkedBox != null) {
			// Unchecking fires onCheckedChanged, which finds no checked box and reports null to
			// the listener before checkedBox is cleared again here.
			checkedBox.setChecked(false);
			checkedBox = null;
		}
	}

	/**
	 * 获得当前支付方式
	 */
	public String getCheckedPayment() {
		// The tag under R.id.first holds the key that createPaymentView got from
		// PaymentHelper.payment.
		return checkedBox != null ? (String) checkedBox
				.getTag(R.id.first) : null;
	}
	
	/**
	 * 配置多种支付方式
	 * @param paymentConfigs 多种支付配置信息
	 */
	public void configPayment(List<PaymentConfig> paymentConfigs){

		final int count = CollectionUtil.size(paymentConfigs);
		// Old rows, the checked box and the checkbox list are all discarded before rebuilding.
		removeAllViews();
		checkedBox = null;
		paymentCheckBoxes = new ArrayList<CheckBox>();
		int checkedIndex = -1;
		for (int i = 0; i < count; i++) {
			// 记录配置中标记为选中的支付方式，多个时取最后一个
			if(paymentConfigs.get(i).isSelected()){
				checkedIndex = i;
			}
			
			// 每次重新创建一个支付View
			View view = createPaymentView(paymentConfigs.get(i));
			// An unsupported method yields no row, but its checkbox is already in
			// paymentCheckBoxes, so list positions match config positions, which checkIndex relies
			// on.
			if (view != null) {
				// 最后一个View不显示分割线
				if (i == paymentConfigs.size() - 1) {
					// Only the last config's row hides its divider; if that config yields no row,
					// every shown row keeps its divider.
					View divider = view.findViewById(com.brivezo.android.R.id.divider_common);
					if (divider != null) {
						divider.setVisibility(View.INVISIBLE);
					}
				}
				addView(view);
			}
		}
		
		if(checkedIndex != -1){
			checkIndex(checkedIndex);
		}
	}
	
	/**
	 * 更新用户账户信息
	 */
	public void updateBalanceInfo(double price) {
		// Does nothing until configPayment has built a row for method -1.
		if (balanceAgioView == null || balanceText == null) {
			return;
		}

		//在支付方式栏显示账户余额
	    double balance = UserManager.getBalance();
        // The shortfall notice shows only when the checked key equals "balance", ignoring case,
        // and the price exceeds the balance. For example, a price of 50 against a balance of 30
        // shows it, while equal amounts hide it.
        if("balance".equalsIgnoreCase(getCheckedPayment())) {
            //用户支付余额勾选
            if (price > balance) {
                balanceAgioView.setVisibility(View.VISIBLE);
            } else {
                balanceAgioView.setVisibility(View.GONE);
            }
        }else{
            balanceAgioView.setVisibility(View.GONE);
        }
		balanceText.setText(TextUtil .formatString(mContext, com.brivezo.android.R.string.pay_order_balance, balance));
	}
	
	/**
	 * 生成单个支付方式View
	 * @param config  单个支付配置
	 */
	private View createPaymentView(PaymentConfig config){

		final View paymentView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.widget_payment_layout);
		final TextView tvPaymentInfo = (TextView) paymentView.findViewById(com.brivezo.android.R.id.tv_payment_info);
		final TextView tvPayment = (TextView) paymentView.findViewById(com.brivezo.android.R.id.tv_payment);
		
		if (config.getPayMethod() == -1) {
			// Method -1 keeps these views for updateBalanceInfo, which fills the info text that
			// its branch below leaves unset.
			balanceText = tvPaymentInfo;
			balanceAgioView = (TextView) paymentView.findViewById(com.brivezo.android.R.id.tv_banlace_agio);
		}
		
		final View vPayment = paymentView.findViewById(com.brivezo.android.R.id.view_payment);
		final CheckBox checkBox = (CheckBox) paymentView.findViewById(com.brivezo.android.R.id.chk_payment);
		// Unchecked before the listener is attached, so this call fires no callback.
		checkBox.setChecked(false);
		checkBox.setTag(R.id.first,
				PaymentHelper.payment(config.getPayMethod()));
		checkBox.setOnCheckedChangeListener(this);
		paymentCheckBoxes.add(checkBox);

		/*
		 * 生成勾选方式
		 */
		if (config.getPayMethod() == 8) { // 支付宝：支付宝移动快捷支付
			// Each known method code gets its own icon and label, and uses the config's intro as
			// HTML when it is non-empty, else a fixed text. Any other code returns null.
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_alipay);
			tvPayment.setText("支付宝移动快捷支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "支持支付宝余额，各种网银支付"));
		} else if (config.getPayMethod() == 3) {
			// 银联支付
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_unionpay);
			tvPayment.setText("银联在线支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "支持各大银行的信用卡和借记卡"));
		} else if (config.getPayMethod() == 38) {
			// 微信客户端支付
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_wxpay);
			tvPayment.setText("微信客户端支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "手机支付简单快捷，推荐使用"));
		} else if (config.getPayMethod() == -1) {
			// 用户自身账户余额
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_banlace);
			tvPayment.setText("账户余额");
		} else if (config.getPayMethod() == 47) {
			// 移动翼支付 (中国电信移动支付产品)
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_yipay);
			tvPayment.setText("翼支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "中国电信移动支付产品"));
		} else if (config.getPayMethod() == 48) {
			// 京东支付
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_jdpay);
			tvPayment.setText("京东支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "京东旗下支付产品，支付安全快捷"));
		} else if(config.getPayMethod() == 51){
			// 小浦支付
			vPayment.setBackgroundResource(com.brivezo.android.R.drawable.payment_spdpay);
			tvPayment.setText("小浦支付");
			tvPaymentInfo.setText(Html.fromHtml(
			        !TextUtils.isEmpty(config.getIntro()) ? config.getIntro() : "浦发信用卡小浦支付"));
		}else{
			return null;
		}

		// 点击整行切换勾选
		paymentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles the box, which runs onCheckedChanged just
				// like a tap on the box itself.
				checkBox.toggle();
			}
		});

		return paymentView;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int count = CollectionUtil.size(paymentCheckBoxes);
		// Checking one box unchecks every other. Each of those unchecks re-enters this method with
		// isChecked false, which only recomputes the checked payment.
		if (isChecked) {
			for (int i = 0; i < count; i++) {
				final CheckBox checkBox = paymentCheckBoxes.get(i);
				if (checkBox == null) {
					continue;
				}

				/* 其他支付方式不选中 */
				if (checkBox != buttonView) {
					checkBox.setChecked(false);
				}
			}
		}
		
		// 更新当前被选择的支付方式
		updateCheckedPayment();
	}

	/**
	 * 更新用户点击之后的被选着选项卡
	 */
	private void updateCheckedPayment() {
		CheckBox checked = null;
		final int count = CollectionUtil.size(paymentCheckBoxes);
		// Takes the last checked box in list order; after onCheckedChanged at most one is checked.
		for (int i = 0; i < count; i++) {
			final CheckBox checkBox = paymentCheckBoxes.get(i);
			if (checkBox == null) {
				continue;
			}

			if (checkBox.isChecked()) {
				checked = checkBox;
			}
		}

		// 更新支付方式
		if (checked != checkedBox) {
			
			// Switching from A to B reports B once, from the nested call made while A is
			// unchecked. The outer call then finds no change and stays silent.
			checkedBox = checked;
			if (paymentListener != null) {
				String payment = null;
				if (checked != null) {
					payment = (String) checked.getTag(R.id.first);
				}

				// 告诉选中状态变化
				paymentListener.onCheckedPaymentChanged(payment);
			}
		}
	}
	
	/**
	 * 根据索引支付选择方式
	 * @param index
	 */
	public void checkIndex(int index){
		// The index is a config position and must not be negative. Calls with no rows are ignored.
		if(index < CollectionUtil.size(paymentCheckBoxes) && getChildCount() > 0){
			CheckBox checkBox = paymentCheckBoxes.get(index);
			checkBox.setChecked(true);
			// When the box was already checked, setChecked fires nothing, so this call still
			// records it as checkedBox.
			updateCheckedPayment();
		}
	}
	
	public void setIPaymentLayoutListener(IPaymentLayoutListener paymentListener) {
		this.paymentListener = paymentListener;
	}

	/**
 	* 支付方式选择变化监听器
 	*/
	public static interface IPaymentLayoutListener {
		/**
	     * checkedPayment状态变化时被调用. See {@link PaymentLayout#getCheckedPayment()}.
	     * @param payment
	     */
	    void onCheckedPaymentChanged(String payment);
	}
}
