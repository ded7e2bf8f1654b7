/*
 * Charges the user's account from a card password through a chain of asynchronous calls. The chain
 * checks the card, creates a charge order for the card's value, confirms that order with the same
 * password, and then refreshes balances. submitCharge shows a progress indicator that stays up
 * across the whole chain, and each callback that ends the chain dismisses it. The Done key and the
 * commit button both enter through submitCharge. The password is read again from the field at each
 * step rather than captured once. Success clears the field, and the fragment finishes only after
 * the user confirms the dialog.
 */
package com.brivezo.ui.fragments.charge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.order.ChargeOrder;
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
import com.brivezo.util.ViewUtil;

public class FragmentChargeByCard extends FragmentBase implements View.OnClickListener{

	/**
	 * getCardPassword returns this field's text untrimmed, while validateInput only checks a
	 * trimmed copy.
	 */
	private EditText cardPasswordInput;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		View body = ViewUtil.inflate(mContext, R.layout.fragment_charge_card,
				container);
		
		initViews(body);
		
		return body;
	}
	
	private void initViews(View body){
		cardPasswordInput = (EditText) body.findViewById(R.id.edt_card_password);
		cardPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits and returning true consumes it; any other action
				// returns false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitCharge();
					return true;
				}
				return false;
			}
		});
		
		body.findViewById(R.id.btn_commit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_commit:
			submitCharge();
			break;
		}
	}
	
	private void submitCharge(){
		// Failed validation returns before the progress indicator is shown, so nothing needs
		// dismissing.
		if(!validateInput()){
			return;
		}
		
		Progress.showProgress(mContext);
		
		verifyCard();
	}
	
	private void verifyCard() {
		// The typed payload is Void, so the card value is dug out of the raw response data: an
		// object whose "values" array holds the value string in its first element.
		CouponQuery.checkCharge(mContext, getCardPassword(), new Callback<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResponse response) {
				JSONObject jsData = ParseUtil.parseJSONObject(response.data);
				JSONArray jsValues = ParseUtil.parseJSONArray(jsData, "values");
				if(jsValues != null && jsValues.size() > 0){
					JSONObject jsValue = ParseUtil.parseJSONObject(jsValues, 0);
					String value = ParseUtil.parseString(jsValue, "value");
					// A value parsing to zero, such as "0" or "0.00", ends the chain with the
					// invalid-card toast.
					if(NumberUtil.parseDouble(value) == 0.0){
						Progress.dismissProgress();
						toast("该会员卡无效");
					}else{
						// The raw string is passed on, not the parsed number.
						createChargeOrder(value);
					}
				}else{
					// A missing or empty "values" array is reported as a network error.
					Progress.dismissProgress();
					toast(R.string.status_network_error);
				}
			}
			
			@Override
			public void onFailure(int status, String errorReason, HttpResponse response) {
				Progress.dismissProgress();
				RequestWrapper.toastResultError(mContext, response);
			}
		});
	}

	private void createChargeOrder(String value){
		OrderQuery.addChargeOrder(mContext, value, new Callback<Void>() {
			
			@Override
			public void onSuccess(Void data, HttpResponse response) {
				JSONObject jsData = ParseUtil.parseJSONObject(response.data);
				// The order arrives as a string under "order" and is parsed into ChargeOrder; a
				// null result ends the chain silently, dismissing progress without a message.
				ChargeOrder order = ParseUtil.parseObject(ParseUtil.parseString(jsData, "order"),ChargeOrder.class);
				if(order != null){
					confirmOrder(order);
				}else{
					Progress.dismissProgress();
				}
			}
			
			@Override
			public void onFailure(int status, String errorReason, HttpResponse response) {
				Progress.dismissProgress();
				RequestWrapper.toastResultError(mContext, response);
			}
		});
	}
	
	private void confirmOrder(ChargeOrder order){
		// Confirms with the order id, two zero amounts, the card password and no payment channel.
		OrderQuery.confirm(mContext, null, order.getOrderId(), 0.0, 0.0, getCardPassword(),
				null, new Callback<JSONObject>() {
			
			@Override
			public void onSuccess(JSONObject data, HttpResponse response) {
				// Only status 0 counts as paid and continues to the balance refresh; any other
				// status shows the pay-fail dialog.
				if(response.status == 0){
					Progress.showProgress(mContext);
					refreshBalance();
				}else{
					Progress.dismissProgress();
					showPayFailDialog();
				}
			}
			
			@Override
			public void onFailure(int status, String errorReason, HttpResponse response) {
				Progress.dismissProgress();
				toast(errorReason);
			}
		});
	}
	
	private void refreshBalance(){
		// Both outcomes show success because the charge has already been confirmed; a failed
		// balance fetch only means the cached balance may be stale.
		UserManager.updateBalances(mContext, new Callback<User>() {
			@Override
			public void onSuccess(User data, HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccess();
			}
			
			@Override
			public void onFailure(int status, String errorReason, HttpResponse response) {
				Progress.dismissProgress();
				showChargeSuccess();
			}
		});
	}
	
	private void showPayFailDialog(){
		MovieDialog.showDialog(mContext, R.string.status_pay_fail,
				com.brivezo.core.R.string.confirm, null);
	}
	
	private void showChargeSuccess(){
		// The password is cleared before the dialog, and the fragment finishes only from the
		// dialog's confirm button.
		cardPasswordInput.setText("");
		DialogInterface.OnClickListener onClickConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		MovieDialog.showDialog(mContext, R.string.msg_charge_success,
				com.brivezo.core.R.string.confirm, onClickConfirm);
	}
	
	private String getCardPassword(){
		return cardPasswordInput.getText().toString();
	}
	
	private boolean validateInput(){
		String password = getCardPassword().trim();
		if(TextUtils.isEmpty(password)){
			toast(R.string.msg_illegal_empty_card_password);
			return false;
		}
		return true;
	}
}
