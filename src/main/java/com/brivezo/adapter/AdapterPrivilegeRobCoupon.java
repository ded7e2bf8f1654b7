/*
 * Lists the coupons offered when paying for a privilege ticket grab, each with plus and minus
 * buttons, and only one row at a time holds a count. The selection lives in three fields. Plus on
 * a new row moves the selection there with a count of 1, plus on the selected row adds one up to
 * the privilege's per-order cap, and minus on the selected row takes one away but not below 0.
 * Every click redraws the whole list, so each row's count text follows the single selection.
 * Callers read the result through getSelectedCoupon and getSelectedCouponCount.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.Privilege;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 * 送特权 - 抢票支付优惠券列表适配器。
 */
public class AdapterPrivilegeRobCoupon extends AdapterBase<Coupon> 
		implements View.OnClickListener {

	private static class ViewHolder {
		private TextView nameText;
		private TextView priceText;
		private TextView countText;
		private ImageButton addButton;
		private ImageButton cutButton;
	}

	/** 记录选择的某个Coupon，默认为空。 */
	private Coupon selectedCoupon;
	/** 保存选择的Coupon的Postion */
	private int selectedPosition;
	/** 选择的张数，默认为0. */
	private int selectedCount;
	
	/**
	 * Supplies the price shown on every row and the per-order cap; while it is null, price text is
	 * left as it was.
	 */
	private Privilege privilege;
	
	public AdapterPrivilegeRobCoupon(Context context) {
		super(context);
	}

	private ViewHolder findCouponHolderViews(View view) {
		ViewHolder holder = new ViewHolder();
		
		holder.nameText = (TextView) view.findViewById(R.id.tv_coupon_name);
		holder.priceText = (TextView) view.findViewById(R.id.tv_coupon_price);
		holder.countText = (TextView) view.findViewById(R.id.tv_count);
		holder.addButton = (ImageButton) view.findViewById(R.id.ibtn_count_add);
		holder.cutButton = (ImageButton) view.findViewById(R.id.ibtn_count_cut);
		
		return holder;
	}
	
	private void bindCoupon(ViewHolder holder, Coupon coupon, int position) {
		holder.nameText.setText(coupon.getMaskName());
		
		if (privilege != null) {
			holder.priceText.setText(
					strings(R.string.money_unit_yuan, privilege.getActivityPrice()));
		}
		// 显示张数。
		if (selectedPosition == position) {
			holder.countText.setText(
					strings(R.string.count_unit_zhang, selectedCount));
		} else {
			holder.countText.setText(strings(R.string.count_unit_zhang, 0));
		}
		
		// Both buttons carry the row position under first and the coupon under second; onClick
		// reads them back in that form.
		holder.addButton.setTag(com.brivezo.lib.lv.R.id.first, position);
		holder.addButton.setTag(com.brivezo.lib.lv.R.id.second, coupon);
		holder.addButton.setOnClickListener(this);
				
		holder.cutButton.setTag(com.brivezo.lib.lv.R.id.first, position);
		holder.cutButton.setTag(com.brivezo.lib.lv.R.id.second, coupon);
		holder.cutButton.setOnClickListener(this);
	}

	public Coupon getSelectedCoupon() {
		return selectedCoupon;
	}
	
	public int getSelectedCouponCount() {
		return selectedCount;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_rob_coupon);
			holder = findCouponHolderViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Item绑定数据。
		bindCoupon(holder, getItem(position), position);
		
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag(com.brivezo.lib.lv.R.id.first);
		Coupon coupon = (Coupon) view.getTag(com.brivezo.lib.lv.R.id.second);
		switch (view.getId()) {
		case R.id.ibtn_count_cut:
			// 减操作,点击选择的Coupon
			if (selectedPosition == position) {
				// 负数判断
				selectedCount = (selectedCount - 1) < 0 ? 0 : selectedCount - 1;
			}
			notifyDataSetChanged();
			break;
		case R.id.ibtn_count_add:
			// 加操作。判断是否点击的是相同coupon.
			if (selectedPosition == position) {
				// With a cap of 2 and a count of 2, the count goes to 3 and is clamped back to 2;
				// privilege must be set before this, because it is dereferenced here.
				selectedCount++;
				if (selectedCount > privilege.getCntPerOrder()) {
					selectedCount = privilege.getCntPerOrder();
				}
			} else {
				// Switching rows drops the old count; for example, row 0 holding 3 followed by
				// plus on row 2 gives row 2 a count of 1 and row 0 shows 0.
				selectedCount = 1;
				selectedPosition = position;
			}
			// Only plus updates this, so minus down to 0 leaves the coupon set while
			// getSelectedCouponCount returns 0.
			selectedCoupon = coupon;
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Redraws the list so every row shows the new price.
	 */
	public void setPrivilege(Privilege privilege) {
		this.privilege = privilege;
		
		notifyDataSetChanged();
	}
}
