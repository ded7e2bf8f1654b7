/*
 * Lists the user's bound coupons, colors each name by whether the coupon is still usable, and
 * optionally lets the user tick coupons. Checked state is kept by list position rather than by
 * coupon, so each method that changes the list or the selection rewrites that map and redraws. A
 * tap on a row flips its state and reports the coupon to the listener, and getCheckedCoupons turns
 * the map back into coupons. When showCheckBox is false the box is hidden and the selection
 * methods return without change.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.coupon.CouponInfo;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换券适配器
 */
public class AdapterBindedCoupon extends AdapterBase<Coupon> implements View.OnClickListener {
	/**
	 * Maps a position to its checked flag; positions missing from the map count as unchecked.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final boolean showCheckBox;
	private IOnCouponCheckedListener clickListener;
	/**
	 * When false, names are gray whatever the expiry or remaining count; the two-argument
	 * constructor sets it to true.
	 */
	private final boolean colorByValidity;
	

	public AdapterBindedCoupon(Context context, boolean showCheckBox) 
	{
		super(context);
		this.showCheckBox = showCheckBox;
		this.colorByValidity = true;
	}

	public AdapterBindedCoupon(Context context, boolean showCheckBox, boolean colorByValidity) 
	{
		super(context);
		this.showCheckBox = showCheckBox;
		this.colorByValidity = colorByValidity;
	}
	
	/**
	 * 选中指定券
	 * @param coupons
	 */
	public void checkCoupons(ArrayList<Coupon> coupons) 
	{
		checkCouponList(coupons);
	}

	/**
	 * 选中指定券
	 * 
	 * @param coupons
	 */
	private void checkCouponList(ArrayList<Coupon> coupons) 
	{
		if (CollectionUtil.isEmpty(coupons) 
				|| this.getCount() == 0
				|| !showCheckBox) 
		{
			return;
		}

		// Each position is set from whether the given list contains its coupon, so coupons outside
		// the list become unchecked; for example, data [A,B,C] with coupons [C] gives {0:false,
		// 1:false, 2:true}. contains relies on Coupon.equals.
		List<Coupon> checkableCoupons = getData();
		int size = CollectionUtil.size(checkableCoupons);
		for (int i = 0; i < size; i++) 
		{
			Coupon coupon = checkableCoupons.get(i);
			checkedStates.put(i, coupons.contains(coupon));
		}
		notifyDataSetChanged();
	}

	/**
	 * 添加单张兑换券
	 * @param coupon
	 */
	@Override
	public void addData(Coupon coupon)
	{
		// 填充所有原来已选过的兑换券
		ArrayList<Coupon> checkedCoupons = getCheckedCoupons();
		// Inserting at index 0 moves every earlier coupon down one position, which leaves the
		// position-keyed states pointing at the wrong rows; the ticks read beforehand are
		// re-applied by equality so each one lands on its coupon's new position.
		getData().add(0, coupon);
		// 刷新界面时,选中当前已选兑换券
		checkCouponList(checkedCoupons);
		notifyDataSetChanged();
	}

	/**
	 * 取消选中指定券
	 * @param coupon
	 */
	public void uncheck(Coupon coupon) 
	{
		if (coupon == null) 
		{
			return;
		}
		
		if (this.getCount() == 0 || !showCheckBox) 
		{
			return;
		}
		
		List<Coupon> checkableCoupons = getData();
		int size = CollectionUtil.size(checkableCoupons);
		for (int i = 0; i < size; i++) 
		{
			Coupon data = checkableCoupons.get(i);
			// Every position whose coupon equals the argument is cleared, so duplicates are all
			// unchecked.
			if (coupon.equals(data)) 
			{
				checkedStates.put(i, false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取当前选中的所有优惠券
	 * @return
	 */
	public ArrayList<Coupon> getCheckedCoupons() 
	{
		ArrayList<Coupon> checkedCoupons = new ArrayList<Coupon>();
		int size = getCount();
		for (int i = 0; i < size; i++) 
		{
			if (checkedStates.get(i, false)) 
			{
				checkedCoupons.add(getItem(i));
			}
		}
		return checkedCoupons;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_binded_coupon);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, getItem(position), position);
		return convertView;
	}
	
	private void bindView(ViewHolder holder, Coupon coupon, int position) 
	{
		long expireLong = coupon.getExpireDateLong();
		boolean expired = expireLong < System.currentTimeMillis();
		// Green only when colorByValidity is on, the coupon has not expired against the device
		// clock and its remaining count is above zero; every other case is gray.
		if (expired || !colorByValidity) 
		{
			holder.name.setTextColor(getColor(R.color.app_gray));
		}
		else
		{
			if (coupon.getRemainCount() > 0) 
			{
				holder.name.setTextColor(getColor(R.color.app_green));
			}
			else
			{
				holder.name.setTextColor(getColor(R.color.app_gray));
			}
		}
		
		CouponInfo couponInfo = coupon.getInfo();
		holder.name.setText(couponInfo.getMaskName());
		holder.code.setText("券号："+ coupon.getCouponId());
		holder.validity.setText("有效期至："
			+ TimeUtil.formatTime(expireLong, "yyyy年MM月dd日"));
		
		// The box is set on every bind because reused rows would otherwise keep the state of an
		// earlier position.
		boolean checked = checkedStates.get(position, false);
		holder.checkBox.setChecked(checked);
		
		holder.layRoot.setTag(com.brivezo.core.R.id.first, position);
		holder.layRoot.setOnClickListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case com.brivezo.core.R.id.lay_root:
			// Without a visible box or a listener, a tap changes nothing, not even the stored
			// state.
			if (!showCheckBox || clickListener == null) 
			{
				break;
			}
			int selectedPosition = (Integer) v.getTag(com.brivezo.core.R.id.first);
			CheckBox cb = (CheckBox) v.findViewById(R.id.chk_used);
			// The new state is the opposite of what the box shows now; the box itself is updated
			// by the redraw through bindView, not here.
			boolean checked = !cb.isChecked();

			checkedStates.put(selectedPosition, checked);
			Coupon coupon = getItem(selectedPosition);
			clickListener.onCouponCheckedChanged(coupon, checked);

			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 构造ViewHolder
	 * @param convertView
	 * @return
	 */
	private ViewHolder createViewHolder(View convertView) 
	{
		ViewHolder holder = new ViewHolder();
		holder.layRoot = (RelativeLayout) convertView.findViewById(com.brivezo.core.R.id.lay_root);

		holder.name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
		holder.code = (TextView) convertView.findViewById(R.id.tv_coupon_code);
		holder.validity = (TextView) convertView.findViewById(R.id.tv_coupon_validity);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_used);
		if (showCheckBox) 
		{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the box's space in the layout, so rows line up the same with or
			// without it.
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		return holder;
	}
	
	static class ViewHolder 
	{
		private RelativeLayout layRoot;
		private TextView name;
		private TextView code;
		private TextView validity;
		private CheckBox checkBox;
		
		private ViewHolder() 
		{
		}
	}

	/**
	 * 优惠券点击监听
	 * 
	 */
	public interface IOnCouponCheckedListener 
	{
		/**
		 * 选中状态改变
		 * 
		 * @param coupon
		 * @param isChecked
		 */
		void onCouponCheckedChanged(Coupon coupon, boolean isChecked);
	}
	
	/**
	 * 设置点击监听
	 * @param clickListener
	 */
	public void setIOnCouponCheckedListener(IOnCouponCheckedListener clickListener) 
	{
		this.clickListener = clickListener;
	}
}
