/*
 * Lets the user pick a recharge amount and a payment channel, then pays for it as a charge order.
 * initView fetches the amounts from the server, builds one radio button per amount and fills
 * PaymentLayout with a fixed list of channels. The checked button sets chargeMoney and the
 * PaymentLayout callback sets mPayment. A commit click creates the order (addChargeOrder),
 * confirms it with the chosen channel (payOrder) and passes the resulting PayInfo to PayHelp.pay.
 * PayHelp reports back through the IOnPayListener methods. If order creation reports a conflicting
 * unpaid order, that order is deleted and creation is retried. A successful payment refreshes the
 * balance and ends in a dialog that closes the screen.
 */
package com.brivezo.ui.account.charge;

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
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UserManager;
import com.brivezo.core.pay.PayHelp;
import com.brivezo.model.order.ChargeMoney;
import com.brivezo.model.order.PayInfo;
import com.brivezo.model.order.PaymentConfig;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.payment.IOnPayListener;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.ui.purchase.payOrder.PaymentLayout;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeOnlineFragment extends FragmentBase implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, IOnPayListener,
		PaymentLayout.IPaymentLayoutListener {
	/**
	 * Loading and no-data overlay for the amount list; tapping its no-data tip runs
	 * loadChargeMoney again.
	 */
	private EmptyLayout layEmpty;
	private PaymentLayout layPayment;

	private RadioGroup groupMoney;
	private Button btnCommit;

	private TextView tvMoney;
	private TextView tvChargeType;

	/**
	 * Amount currently checked, read from the checked radio button's tag; stays null until
	 * loadChargeMoney has built at least one button.
	 */
	private ChargeMoney chargeMoney;
	/**
	 * Shared across payment attempts; replaced only when a confirm response contains a parsable
	 * payInfo.
	 */
	private PayInfo payInfo;

	/**
	 * Channel key reported by PaymentLayout; while null, a commit click only shows a prompt.
	 */
	private String mPayment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vMain = ViewUtil.inflate(mContext, R.layout.fragment_charge_online,
				container);

		initView(vMain);

		return vMain;
	}

	private void initView(View vMain) {
		layEmpty = (EmptyLayout) vMain.findViewById(R.id.lay_empty);
		layEmpty.setNoDataTipClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChargeMoney();
			}
		});

		tvMoney = (TextView) vMain.findViewById(R.id.tv_money);
		tvChargeType = (TextView) vMain.findViewById(R.id.tv_charge_type);

		groupMoney = (RadioGroup) vMain.findViewById(R.id.group_money);
		groupMoney.setOnCheckedChangeListener(this);

		layPayment = (PaymentLayout) vMain.findViewById(R.id.lay_payment);
		layPayment.setIPaymentLayoutListener(this);

		btnCommit = (Button) vMain.findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		// Stays disabled until loadChargeMoney has built at least one amount button and checked
		// the first one.
		btnCommit.setEnabled(false);

		// Passed to PayHelp.pay until a confirm response carries its own payInfo.
		payInfo = new PayInfo();

		loadChargeMoney();
		loadPaymentConfigs();

		// mPayment is still null here, so this shows the choose-a-channel prompt and hides
		// tvMoney.
		updatePaymentTip();
	}

	/** 支付方式 */
	private void loadPaymentConfigs() {
		// The channel list is built locally rather than fetched; PaymentLayout reports the user's
		// choice through onCheckedPaymentChanged.
		List<PaymentConfig> payments = new ArrayList<>();
		payments.add(new PaymentConfig(8, 3));
		payments.add(new PaymentConfig(3, 2));
		payments.add(new PaymentConfig(38, 1));
		layPayment.configPayment(payments);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId equals the list index, because loadChargeMoney gives each button setId(i) and
		// tags it with its ChargeMoney.
		View rbMoney = group.findViewById(checkedId);
		chargeMoney = (ChargeMoney) rbMoney.getTag();

		tvMoney.setText(chargeMoney.getName());
	}

	private void updatePaymentTip() {
		if (mPayment == null) {
			tvChargeType.setText("请选择支付方式");
			tvMoney.setVisibility(View.GONE);
			return;
		}
		// Keys are matched ignoring case; an unmatched key keeps the previous label text but still
		// shows the amount.
		if ("alipay_plugin".equalsIgnoreCase(mPayment)) {
			tvChargeType.setText("您选择使用支付宝充值：");
		} else if ("unionpay".equalsIgnoreCase(mPayment)) {
			tvChargeType.setText("您选择使用银联充值：");
		} else if ("weixin".equalsIgnoreCase(mPayment)) {
			tvChargeType.setText("您选择使用微信充值：");
		}
		tvMoney.setVisibility(View.VISIBLE);
		tvMoney.setText(chargeMoney.getName());
	}

	@Override
	public void onClick(View v) {
		// Only the commit button uses this listener. The progress shown below stays up until the
		// order reaches PayHelp or a step fails.
		if (mPayment == null) {
			toast("请选择支付方式");
			return;
		}

		Progress.showProgress(mContext);
		addChargeOrder();
	}

	private void loadChargeMoney() {
		layEmpty.showLoadingProgress();
		OrderQuery.queryChargeMoney(mContext,
				new Callback<List<ChargeMoney>>() {
					@Override
					public void onSuccess(List<ChargeMoney> data_,
							HttpResponse response) {
						int size = CollectionUtil.size(data_);
						// An empty result shows the retryable no-data tip and leaves the commit
						// button disabled.
						if (size == 0) {
							layEmpty.showNoDataTip();
						} else {
							layEmpty.setVisibility(View.INVISIBLE);

							int padding = dimen2px(com.brivezo.core.R.dimen.dp6);

							int groupPadding = dimen2px(com.brivezo.core.R.dimen.dp32);
							// With assumed pixel values screen 1080, dp32 = 96, dp6 = 18 and five
							// amounts: 1080 - 96 - 4*18 = 912, and 912 / 4.3 gives a width of 212.
							// With three amounts: (1080 - 96 - 36) / 4 = 237.
							int groupMoneyWidth = screenWidth() - groupPadding
									- padding * (size - 1);
							int moneyWidth = 0;
							if (size <= 4) {
								moneyWidth = groupMoneyWidth / 4;
							} else {
								// 超过四个时露出下一个的一部分
								moneyWidth = (int) (groupMoneyWidth / 4.3f);
							}

							// Clears buttons from an earlier load so a retry does not append
							// duplicates.
							groupMoney.removeAllViews();
							for (int i = 0; i < size; i++) {
								ChargeMoney chargeMoney = data_.get(i);

								RadioButton rbMoney = (RadioButton) View
										.inflate(
												mContext,
												R.layout.widget_charge_money_layout,
												null);
								rbMoney.setId(i);
								rbMoney.setTag(chargeMoney);
								rbMoney.setText(chargeMoney.getName());

								RadioGroup.LayoutParams lpMoney = new RadioGroup.LayoutParams(
										moneyWidth,
										RadioGroup.LayoutParams.MATCH_PARENT);
								// The last button gets no right margin, which keeps the spacing
								// total at padding * (size - 1), as subtracted above.
								lpMoney.rightMargin = i == size - 1 ? 0
										: padding;
								groupMoney.addView(rbMoney, lpMoney);
							}

							// Checking id 0 fires onCheckedChanged, which sets chargeMoney before
							// the commit button is enabled.
							groupMoney.check(0);
							btnCommit.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse response) {
						layEmpty.showNoDataTip();
					}
				});
	}

	/** step 1：添加充值订单号 */
	private void addChargeOrder() {
		OrderQuery.addChargeOrder(mContext, chargeMoney,
				new Callback<TicketOrder>() {
					@Override
					public void onSuccess(TicketOrder order,
							HttpResponse response) {
						// A null order on success is treated as an error result and ends the flow.
						if (order != null) {
							// 支付
							payOrder(order, mPayment);
						} else {
							RequestWrapper.toastResultError(mContext, response);
							Progress.dismissProgress();
						}
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse response) {
						// Code 2 is the conflict case handled by deleteOrder: the unpaid order is
						// parsed from the "unpaid" field of response.data. The progress stays up,
						// because deleteOrder calls addChargeOrder again.
						if (errCode == 2) {
							TicketOrder order = ParseUtil.parseObject(ParseUtil
									.parseString(ParseUtil.parseJSONObject(response.data),
											"unpaid"),
									TicketOrder.class);
							deleteOrder(order);
						} else if (RequestWrapper.isLoginExpired(response)) {
							Progress.dismissProgress();
						} else {
							Progress.dismissProgress();
							RequestWrapper.toastResultError(mContext, response);
						}
					}
				});
	}

	/** step 2：充值订单支付 */
	private void payOrder(TicketOrder order, final String payment) {
		// Confirms the new order with the channel that was current at commit time; payment is
		// final so that the callback uses that value.
		OrderQuery.confirm(mContext, null, order.getOrderId(), 0, 0, null,
				payment, new Callback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data_, HttpResponse response) {
						// Status is reset to 0 before parsing because payInfo is shared across
						// attempts; a parsed payInfo replaces it with the server's status.
						payInfo.setStatus(0);
						if (data_.containsKey("payInfo")) {
							/** 解析支付信息 */
							PayInfo payInfoReponse = (PayInfo) ParseUtil.parse(
									data_.get("payInfo"), PayInfo.class);
							if (payInfoReponse != null) {
								payInfo = payInfoReponse;
							}
						}

						// The progress is hidden before PayHelp takes over. onPayPluginSucceed
						// shows it again for the balance refresh.
						Progress.dismissProgress();
						PayHelp.pay(getActivity(), payment, payInfo,
								ChargeOnlineFragment.this);
					}

					@Override
					public void onFailure(int errCode, String errMsg,
							HttpResponse response) {
						Progress.dismissProgress();
						toast(errMsg);
					}
				});
	}

	/** 提交的充值订单冲突需要先删除订单再提交 */
	private void deleteOrder(TicketOrder order) {
		// On success this loops back to addChargeOrder with the same chargeMoney; a failure ends
		// the flow with the server message.
		OrderQuery.delete(mContext, order.getOrderId(), new Callback<Void>() {
			@Override
			public void onSuccess(Void data_, HttpResponse response) {
				addChargeOrder();
			}

			@Override
			public void onFailure(int errCode, String errMsg,
					HttpResponse response) {
				Progress.dismissProgress();
				toast(errMsg);
			}
		});
	}

	private void showChargeSuccessDialog() {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming the success dialog closes the hosting screen.
				finish();
			}
		};
		MovieDialog.showDialog(mContext, "充值成功。",
				"确定", click);
	}

	private void refreshBalance() {
		// Both outcomes show the success dialog, because the payment has already succeeded; a
		// failed balance refresh only skips the update.
		UserManager.updateBalances(mContext, new Callback<User>() {
			@Override
			public void onSuccess(User data_, HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccessDialog();
			}

			@Override
			public void onFailure(int errCode, String errMsg,
					HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccessDialog();
			}
		});
	}

	@Override
	public void onCheckedPaymentChanged(String payment) {
		// The channel is stored even before an amount exists, so a later commit can use it. The
		// label is refreshed only once chargeMoney is set, because updatePaymentTip reads its
		// name.
		mPayment = payment;
		if (chargeMoney == null)
			return;

		updatePaymentTip();
	}

	@Override
	public void onPayPluginSucceed(String payment, String resultMessage) {
		Progress.showProgress(mContext);
		refreshBalance();
	}

	@Override
	public void onPayWapSucceed(String payment, String resultMessage) {
	}

	@Override
	public void onPayFailure(String payment, String resultMessage) {
		Progress.dismissProgress();
		// The "weixin" channel shows the returned message as a toast; every other channel gets a
		// generic failure dialog.
		if ("weixin".equalsIgnoreCase(payment)) {
			toast(resultMessage);
		} else {
			MovieDialog.showDialog(mContext, "支付失败。",
					"确定", null);
		}
	}

	@Override
	public void onPayCancel(String payment) {
	}

}
