/*
 * Lets the user pick a charge amount from a server list and a payment channel, then creates a
 * charge order, confirms it for that channel and hands the returned payment data to PayHelper.
 * Amounts become radio buttons built at runtime, each tagged with its ChargeMoney and given its
 * list index as id. Checking a button sets selectedMoney, while PaymentLayout reports the channel
 * through onCheckedPaymentChanged into selectedPayment. If the server reports an unpaid order,
 * that order is deleted and creation retried. PayHelper reports back through the IOnPayListener
 * methods, and plugin success refreshes the balance before a dialog that finishes the fragment.
 */
package com.brivezo.ui.fragments.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.order.PaymentConfig;
import com.brivezo.model.order.ChargeMoney;
import com.brivezo.model.order.ChargeOrder;
import com.brivezo.model.order.Order;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.purchase.payOrder.PaymentLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentChargeOnline extends FragmentBase implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, IOnPayListener,
		PaymentLayout.IPaymentLayoutListener {

	private RadioGroup moneyGroup;
	private TextView moneyText;
	private TextView chargeTypeText;
	private PaymentLayout paymentLayout;
	private Button commitButton;

	private EmptyLayout emptyLayout;
	/**
	 * Created in onAttach with the host activity, so it exists before any payment callback can use
	 * it.
	 */
	private PayHelper payHelper;

	/** 当前选中的充值方式 */
	private String selectedPayment;
	/** 当前选择的充值金额 */
	private ChargeMoney selectedMoney;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		payHelper = new PayHelper(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		View body = ViewUtil.inflate(mContext,
				R.layout.fragment_charge_online, container);

		initViews(body);

		return body;
	}

	private void initViews(View body) {
		emptyLayout = (EmptyLayout) body.findViewById(R.id.lay_empty);
		emptyLayout.setNoDataTipClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChargeMoneys();
			}
		});

		moneyText = (TextView) body.findViewById(R.id.tv_money);
		chargeTypeText = (TextView) body.findViewById(R.id.tv_charge_type);
		moneyGroup = (RadioGroup) body.findViewById(R.id.group_money);
		moneyGroup.setOnCheckedChangeListener(this);

		paymentLayout = (PaymentLayout) body.findViewById(R.id.lay_payment);
		paymentLayout.setIPaymentLayoutListener(this);
		commitButton = (Button) body.findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		// Disabled until loadChargeMoneys gets at least one amount; by then check(0) has set
		// selectedMoney through onCheckedChanged.
		commitButton.setEnabled(false);

		loadChargeMoneys();
		loadPaymentConfigs();
		// Runs while selectedPayment is still null, so it only shows the choose-payment prompt and
		// hides the amount text without touching selectedMoney.
		updatePaymentHint();
	}

	private void loadPaymentConfigs() {
		// The channel list is built locally, not fetched, and passed to PaymentLayout as two-int
		// configs.
		List<PaymentConfig> payments = new ArrayList<PaymentConfig>();
		payments.add(new PaymentConfig(8, 3));
		payments.add(new PaymentConfig(3, 2));

		payments.add(new PaymentConfig(38, 1));

		paymentLayout.configPayment(payments);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View button = group.findViewById(checkedId);
		// Relies on loadChargeMoneys having set each button's tag to its ChargeMoney. Changing the
		// amount here does not refresh the channel label.
		selectedMoney = (ChargeMoney) button.getTag();
		moneyText.setText(selectedMoney.getName());
	}

	private void updatePaymentHint() {
		// When a channel is set, selectedMoney must be non-null because its name is read below;
		// onCheckedPaymentChanged guards that. An unrecognised channel keeps the previous label
		// text.
		if (selectedPayment == null) {
			chargeTypeText.setText("请选择支付方式");
			moneyText.setVisibility(View.GONE);
		} else {
			if ("alipay_plugin".equalsIgnoreCase(selectedPayment)) {
				chargeTypeText.setText("您选择使用支付宝充值：");
			} else if ("unionpay"
					.equalsIgnoreCase(selectedPayment)) {
				chargeTypeText.setText("您选择使用银联充值：");
			} else if ("cmpay".equalsIgnoreCase(selectedPayment)) {
				chargeTypeText.setText("您选择使用手机钱包充值：");
			} else if ("weixin".equalsIgnoreCase(selectedPayment)) {
				chargeTypeText.setText("您选择使用微信充值：");
			}
			moneyText.setVisibility(View.VISIBLE);
			moneyText.setText(selectedMoney.getName());
		}
	}

	@Override
	public void onClick(View view) {
		// Only the commit button uses this listener, so the clicked view is not checked.
		if (selectedPayment == null) {
			toast("请选择支付方式");
		} else {
			Progress.showProgress(mContext);
			createChargeOrder();
		}
	}

	private void loadChargeMoneys() {
		emptyLayout.showLoadingProgress();
		OrderQuery.queryChargeMoney(mContext, new Callback<List<ChargeMoney>>() {

			@Override
			public void onSuccess(final List<ChargeMoney> list,
					HttpResponse response) {
				final int count = CollectionUtil.size(list);
				if (count == 0) {
					emptyLayout.showNoDataTip();
				} else {
					emptyLayout.setVisibility(View.INVISIBLE);

					// Example: a 1080 px screen, 96 px padding, 18 px margins and 5 amounts give
					// remaining 1080-96-4*18=912 and cell width 912/4.3, about 212. The row then
					// needs 5*212+72=1132 px, wider than 984. With 3 amounts the cell width is
					// (1080-96-36)/4=237, leaving the row short of full width.
					final int cellMargin = dimen2px(com.brivezo.core.R.dimen.dp6);
					// 可供分配的宽度
					int remainingWidth = screenWidth()
							- dimen2px(com.brivezo.core.R.dimen.dp32) - (count - 1) * cellMargin;
					int cellWidth;
					if (count <= 4) {
						// 不超过4项时按4等分
						cellWidth = remainingWidth / 4;
					} else {
						// 超过4项时按4.3项分配宽度
						cellWidth = (int) (remainingWidth / 4.3f);
					}

					// Clears old cells so a retry from the no-data tip does not duplicate them.
					moneyGroup.removeAllViews();
					for (int i = 0; i < count; i++) {
						ChargeMoney money = list.get(i);
						RadioButton cell = (RadioButton) View.inflate(mContext,
								R.layout.layout_charge_money, null);
						// Ids run 0 to count-1, which is what makes check(0) select the first
						// amount.
						cell.setId(i);
						cell.setTag(money);
						cell.setText(money.getName());

						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(cellWidth,
								RadioGroup.LayoutParams.MATCH_PARENT);
						// The last cell has no right margin, matching the count-1 margins
						// subtracted above.
						params.rightMargin = (i == count - 1 ? 0 : cellMargin);
						moneyGroup.addView(cell, params);
					}

					moneyGroup.check(0);
					commitButton.setEnabled(true);
				}
			}

			@Override
			public void onFailure(int status, String errorReason,
					HttpResponse response) {
				emptyLayout.showNoDataTip();
			}
		});
	}

	private void createChargeOrder() {
		OrderQuery.addChargeOrder(mContext, selectedMoney,
				new Callback<ChargeOrder>() {
					@Override
					public void onSuccess(ChargeOrder data,
							HttpResponse response) {
						// A success with no order is shown as a result error and ends the chain.
						if (data != null) {
							startPayment(data, selectedPayment);
						} else {
							RequestWrapper
									.toastResultError(mContext, response);
							Progress.dismissProgress();
						}
					}

					@Override
					public void onFailure(int status, String errorReason,
							HttpResponse response) {
						// 状态2：存在未支付订单，删除后重新下单
						if (status == 2) {
							JSONObject jsData = ParseUtil
									.parseJSONObject(response.data);
							ChargeOrder unpaidOrder = ParseUtil.parseObject(
									ParseUtil.parseString(jsData, "unpaid"),
									ChargeOrder.class);
							// deleteOrder calls createChargeOrder again on success, so the
							// progress indicator stays up across the delete and the retry.
							deleteOrder(unpaidOrder);
						} else if (RequestWrapper.isLoginExpired(response)) {
							// An expired login only dismisses progress; no toast is shown here.
							Progress.dismissProgress();
						} else {
							Progress.dismissProgress();
							RequestWrapper
									.toastResultError(mContext, response);
						}
					}
				});
	}

	private void startPayment(final ChargeOrder order, final String payment) {
		// Unlike the card flow, no password is sent; the chosen channel tells the server which
		// payment data to return.
		OrderQuery.confirm(mContext, null, order.getOrderId(), 0.0, 0.0, null,
				payment, new Callback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject data, HttpResponse response) {
						PayResult payResult = new PayResult();
						// Starts from the response status; a parsable payInfo overrides it and
						// supplies the sign and pay URL that PayHelper needs.
						payResult.status = response.status;
						if (data.containsKey("payInfo")) {
							PayInfo payInfo = (PayInfo) ParseUtil.parse(
									data.get("payInfo"), PayInfo.class);
							if (payInfo != null) {
								payResult.status = payInfo.getStatus();

								payResult.sign = payInfo.getSign();
								payResult.payUrl = payInfo.getPayUrl();
							}
						}
						// Progress is dismissed before handing off, because the outcome arrives
						// later through the listener methods.
						Progress.dismissProgress();
						payHelper.pay(payment, payResult, FragmentChargeOnline.this);
					}

					@Override
					public void onFailure(int status, String errorReason,
							HttpResponse response) {
						Progress.dismissProgress();
						toast(errorReason);
					}
				});
	}

	private void deleteOrder(Order order) {
		OrderQuery.delete(mContext, order.getOrderId(), new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse response) {
				createChargeOrder();
			}

			@Override
			public void onFailure(int status, String errorReason,
					HttpResponse response) {
				Progress.dismissProgress();
				toast(errorReason);
			}
		});
	}

	private void showChargeSuccess() {
		DialogInterface.OnClickListener onClickConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		MovieDialog.showDialog(mContext,
				R.string.msg_charge_success, com.brivezo.core.R.string.confirm,
				onClickConfirm);
	}

	private void refreshBalance() {
		// Both outcomes show the success dialog, since payment has already succeeded by the time
		// this runs.
		UserManager.updateBalances(mContext, new Callback<User>() {
			@Override
			public void onSuccess(User data, HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccess();
			}

			@Override
			public void onFailure(int status, String errorReason,
					HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccess();
			}
		});
	}

	@Override
	public void onCheckedPaymentChanged(String channelType) {
		selectedPayment = channelType;

		// Before any amount is loaded only the field is stored; the hint is refreshed once
		// selectedMoney exists.
		if (selectedMoney != null) {
			updatePaymentHint();
		}
	}

	@Override
	public void onPayPluginSucceed(String sign, String response) {
		// Progress is shown again for the balance refresh, which dismisses it in either outcome.
		Progress.showProgress(mContext);
		refreshBalance();
	}

	@Override
	public void onPayWapSucceed(String sign, String payUrl) {
	}

	@Override
	public void onPayFailure(String channelType, String errorReason) {
		Progress.dismissProgress();
		// Weixin failures show the reason text as a toast; every other channel gets a fixed
		// failure dialog.
		if ("weixin".equalsIgnoreCase(channelType)) {
			toast(errorReason);
		} else {
			MovieDialog.showDialog(mContext, "支付失败。", "确定", null);
		}
	}

	@Override
	public void onPayCancel(String channelType) {
	}

}
