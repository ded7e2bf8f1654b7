/*
 * Shows a list of coupons, each row with a name, coupon id, expiry date and an optional check box,
 * and tracks which rows are checked. Check state lives in a SparseBooleanArray keyed by row
 * position, not by coupon. Methods that change the data or take a list of coupons therefore re-map
 * that state by coupon equality, and getCheckedCoupons reads it back into coupons. A row click
 * toggles the state and reports the change to the registered listener. Every state change ends in
 * notifyDataSetChanged so that getView redraws the boxes.
 */
package com.brivezo.ui.account;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.coupon.CouponInfo;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BindedCouponAdapter extends AdapterBase<Coupon> implements View.OnClickListener {

	/**
	 * Receives each toggle made by a row click, with the coupon and its new state.
	 */
	public interface IOnCouponCheckedListener{
		public void onCouponCheckedChanged(Coupon coupon, boolean checked);
	}

	static class ViewHolder {
		@BindView(R.id.chk_used)
		CheckBox chkUsed;
		@BindView(R.id.tv_coupon_name)
		TextView tvCouponName;
		@BindView(R.id.tv_coupon_code)
		TextView tvCouponCode;
		@BindView(R.id.tv_coupon_validity)
		TextView tvCouponValidity;
		@BindView(com.brivezo.core.R.id.lay_root)
		RelativeLayout layRoot;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Maps row position to its checked flag; positions never written read as false.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final boolean highlightAvailable;
	/**
	 * When false, the boxes are hidden and every checking method and row click does nothing.
	 */
	private final boolean checkable;
	private IOnCouponCheckedListener listener;

	public BindedCouponAdapter(Context context, boolean checkable) {
		super(context);
		this.checkable = checkable;
		this.highlightAvailable = true;
	}

	public BindedCouponAdapter(Context context, boolean checkable,
                               boolean highlightAvailable) {
		super(context);
		this.checkable = checkable;
		this.highlightAvailable = highlightAvailable;
	}

	public void checkCoupons(ArrayList<Coupon> coupons){
		applyCheckedCoupons(coupons);
	}

	/**
	 * Rebuilds the state for every current row, so earlier states are overwritten: a row is
	 * checked only if an equal coupon is in the given list. Nothing happens for an empty list, an
	 * empty adapter or a non-checkable adapter.
	 */
	private void applyCheckedCoupons(ArrayList<Coupon> checkedCoupons){
		if(CollectionUtil.isEmpty(checkedCoupons)) return;
		if(getCount()==0 || !checkable) return;

		List<Coupon> data = getData();
		int size = CollectionUtil.size(data);
		for(int i=0; i<size; i++){
			Coupon coupon = data.get(i);
			checkedStates.put(i, checkedCoupons.contains(coupon));
		}
		notifyDataSetChanged();
	}

	@Override
	public void addData(Coupon data) {
		// Positions shift when the new coupon goes to the front, so the checked coupons are
		// captured first and re-mapped afterwards. Example: rows A,B with B checked at position 1;
		// after adding C the rows are C,A,B and B is checked at position 2.
		ArrayList<Coupon> checkedCoupons = getCheckedCoupons();
		getData().add(0, data);
		applyCheckedCoupons(checkedCoupons);
		notifyDataSetChanged();
	}

	public void uncheck(Coupon coupon){
		if(coupon==null) return;
		if(getCount()==0 || !checkable) return;

		List<Coupon> data = getData();
		int size = CollectionUtil.size(data);
		for(int i=0; i<size; i++){
			// Every row equal to the coupon is cleared, so duplicates are all unchecked.
			if(coupon.equals(data.get(i))){
				checkedStates.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<Coupon> getCheckedCoupons(){
		ArrayList<Coupon> checkedCoupons = new ArrayList<>();
		int count = getCount();
		for(int i=0; i<count; i++){
			if(checkedStates.get(i, false)){
				checkedCoupons.add(getItem(i));
			}
		}
		return checkedCoupons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if(convertView==null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_binded_coupon);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindHolder(holder, getItem(position), position);

		return convertView;
	}

	private void bindHolder(ViewHolder holder, Coupon coupon, int position){
		long expireDate = coupon.getExpireDateLong();
		// The name is gray when the coupon has expired or highlighting is off. It is green only if
		// the coupon is still valid and has a positive remaining count, so a valid coupon with a
		// remaining count of 0 stays gray.
		if(expireDate<System.currentTimeMillis() || !highlightAvailable){
			holder.tvCouponName.setTextColor(color(R.color.app_gray));
		}else{
			if(coupon.getRemainCount()>0){
				holder.tvCouponName.setTextColor(color(R.color.app_green));
			}else{
				holder.tvCouponName.setTextColor(color(R.color.app_gray));
			}
		}

		CouponInfo info = coupon.getInfo();
		holder.tvCouponName.setText(info.getMaskName());
		holder.tvCouponCode.setText(strings("券号：%s", new Object[]{coupon.getCouponId()}));
		holder.tvCouponValidity.setText(strings("有效期至：%s",
				new Object[]{TimeUtil.formatTime(expireDate, "yyyy年MM月dd日")}));

		if(checkable){
			holder.chkUsed.setVisibility(View.VISIBLE);
			boolean checked = checkedStates.get(position, false);
			holder.chkUsed.setChecked(checked);
		}else{
			// INVISIBLE keeps the box's space in the row layout, unlike GONE.
			holder.chkUsed.setVisibility(View.INVISIBLE);
		}

		// Recycled rows change position, so this tag is refreshed on every bind for onClick to
		// read.
		holder.layRoot.setTag(com.brivezo.core.R.id.first, position);
		holder.layRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the click changes nothing, even on a checkable adapter.
		if(!checkable || listener==null) return;

		int position = (Integer) v.getTag(com.brivezo.core.R.id.first);
		CheckBox chkUsed = (CheckBox) v.findViewById(R.id.chk_used);
		// The new state is the inverse of what the row's box currently shows; the box is found
		// under the clicked root view.
		boolean checked = !chkUsed.isChecked();
		checkedStates.put(position, checked);
		Coupon coupon = getItem(position);
		listener.onCouponCheckedChanged(coupon, checked);

		notifyDataSetChanged();
	}

	public void setIOnCouponCheckedListener(IOnCouponCheckedListener l){
		this.listener = l;
	}
}
