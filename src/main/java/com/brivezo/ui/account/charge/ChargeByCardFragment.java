/*
 * Charges the user's account from a card password through a chain of requests. It validates the
 * field, checks the card, creates a charge order for the card's value, and confirms that order
 * with the same password. It then refreshes balances and shows a success dialog whose button
 * finishes the fragment. The commit button and the keyboard's done action both enter through
 * onClick. The progress indicator is shown at the start and stays up across the requests, and each
 * branch that ends the chain dismisses it.
 */
package com.brivezo.ui.account.charge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UserManager;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.user.User;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CouponQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.widget.ClearableEditText;

public class ChargeByCardFragment extends FragmentBase {

	@BindView(R.id.edt_card_password)
	ClearableEditText edtCardPassword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_charge_card, container, false);
		ButterKnife.bind(this, view);

		initViews();

		return view;
	}

	private void initViews() {
		edtCardPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Returning true marks the done action as handled, so the editor's default
					// action does not also run.
					onClick();
					return true;
				}
				return false;
			}
		});
	}

	@OnClick(R.id.btn_commit)
	public void onClick() {
		// Progress is shown only after validation passes, so an empty field produces just a toast.
		if (!validateInput()) return;

		Progress.showProgress(mContext);
		checkCardPassword();
	}

	private void checkCardPassword() {
		CouponQuery.checkCharge(mContext, getCardPassword(), new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse response) {
				JSONObject result = ParseUtil.parseJSONObject(response.data);
				JSONArray datas = ParseUtil.parseJSONArray(result, "values");

				// Only the first entry of the values array is used; a missing or empty array is
				// reported as a network error.
				if (datas != null && datas.size() > 0) {
					JSONObject coupon = ParseUtil.parseJSONObject(datas, 0);
					String price = ParseUtil.parseString(coupon, "value");

					// A value of zero is reported as an invalid card, and no order is created.
					if (NumberUtil.parseDouble(price) == 0) {
						Progress.dismissProgress();
						toast("该会员卡无效");
					} else {
						createChargeOrder(price);
					}

				} else {
					Progress.dismissProgress();
					toast(R.string.status_network_error);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, HttpResponse response) {
				Progress.dismissProgress();
				RequestWrapper.toastResultError(mContext, response);
			}
		});
	}

	private void createChargeOrder(String price) {
		OrderQuery.addChargeOrder(mContext, price, new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse response) {
				JSONObject result = ParseUtil.parseJSONObject(response.data);
				String order = ParseUtil.parseString(result, "order");

				TicketOrder ticketOrder = ParseUtil.parseObject(order, TicketOrder.class);
				// If the order cannot be parsed, the progress is dismissed without any message.
				if (ticketOrder != null) {
					confirmChargeOrder(ticketOrder);
				} else {
					Progress.dismissProgress();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg, HttpResponse response) {
				Progress.dismissProgress();
				RequestWrapper.toastResultError(mContext, response);
			}
		});
	}

	private void confirmChargeOrder(TicketOrder ticketOrder) {
		// The card password is passed again here together with the order id from the created
		// order.
		OrderQuery.confirm(mContext, null, ticketOrder.getOrderId(), 0.0, 0.0, getCardPassword(), null,
				new Callback<JSONObject>() {

					@Override
					public void onSuccess(JSONObject data, HttpResponse response) {
						// A response that reaches onSuccess can still carry a nonzero status; that
						// case is shown as a payment failure dialog rather than a toast.
						if (response.status == 0) {
							Progress.showProgress(mContext);

							refreshBalances();
						} else {
							Progress.dismissProgress();
							MovieDialog.showDialog(mContext, "支付失败。", "确定", null);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg, HttpResponse response) {
						Progress.dismissProgress();

						toast(msg);
					}
				});
	}

	private void refreshBalances() {
		UserManager.updateBalances(mContext, new Callback<User>() {

			@Override
			public void onSuccess(User data, HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccess();
			}

			@Override
			public void onFailure(int errorCode, String msg, HttpResponse response) {
				Progress.dismissProgress();
				// 充值成功即可
				showChargeSuccess();
			}
		});
	}

	private void showChargeSuccess() {
		// The password field is cleared before the dialog appears; finish runs only when the
		// dialog button is pressed.
		edtCardPassword.setText("");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		MovieDialog.showDialog(mContext, "充值成功。", "确定", listener);
	}

	private String getCardPassword() {
		return edtCardPassword.getText().toString();
	}

	private boolean validateInput() {
		// Whitespace-only input is rejected, although the password sent in the requests is the
		// untrimmed text.
		if (TextUtils.isEmpty(getCardPassword().trim())) {
			toast(R.string.msg_illegal_empty_card_password);
			return false;
		}
		return true;
	}

}
