/*
 * Shows a list of Cinema entries in one row layout. bindView fills name, address, distance,
 * favourite mark, short-title mark and minimum price. bindFlags then rebuilds the comma-separated
 * flag text shown by CinemaMarkLayout. Each row carries its Cinema as a tag under core R.id.first.
 * The adapter is the row click listener and passes clicks to an optional IAdapterCinemaListener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.purchase.CinemaMarkLayout;

/**
 * 影城Adapter
 */
public class AdapterTabCinema extends AdapterBase<Cinema> implements View.OnClickListener {

	/**
	 * Stays null until setIAdapterCinemaListener is called; until then row clicks do nothing.
	 */
	private IAdapterCinemaListener listener;
	
	public AdapterTabCinema(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_child);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Cinema cinema = getItem(position);
		bindView(holder, cinema);
		
		// Stores the cinema itself rather than its position, and onClick reads it back under the
		// same key.
		convertView.setTag(com.brivezo.core.R.id.first, cinema);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	private void bindView(ViewHolder holder, Cinema cinema) {
		holder.nameView.setText(cinema.getCinemaName());
		holder.addressView.setText(cinema.getCinemaAddress());

		float distanceMetres = cinema.getDistanceMetres();
		// A negative distance, or no GPS fix, hides the distance with INVISIBLE. The view keeps
		// its space, so the row layout does not shift.
		if (distanceMetres < 0 || !MapLocationManager.isGPSLocated()) {
			holder.distanceView.setVisibility(View.INVISIBLE);
		} else {
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distanceView.setText(LocationHelper.formatDistance(distanceMetres));
		}

		// 常去影城
		if(cinema.isFavor()) {
			// Each branch sets visibility explicitly, because a recycled row may still show the
			// previous cinema's state.
			holder.favorMarkView.setVisibility(View.VISIBLE);
		} else {
			holder.favorMarkView.setVisibility(View.GONE);
		}
		// 新用户优惠
		String shortTitle = cinema.getShortTitle();
		if(!TextUtil.isEmpty(shortTitle)) {
			// The mark shows only when the cinema has a non-empty short title, and it displays
			// that title as its text.
			holder.newUserMarkView.setVisibility(View.VISIBLE);
			holder.newUserMarkView.setText(shortTitle);
		} else {
			holder.newUserMarkView.setVisibility(View.GONE);
		}
		
		// 最低价格
		if(!TextUtils.isEmpty(cinema.getMinPrice())) {
			holder.minPriceView.setVisibility(View.VISIBLE);
			// The price string is converted to a double and formatted with the money_unit_min
			// resource.
			holder.minPriceView.setText(TextUtil.formatString(mContext, R.string.money_unit_min, NumberUtil.convert2Double(cinema.getMinPrice())));
		} else {
			holder.minPriceView.setVisibility(View.GONE);
		}
		
		bindFlags(holder, cinema);
	}
	
	/** 附加标签 */
	private void bindFlags(ViewHolder holder, Cinema cinema) {
		// The marks layout is cleared first so flags from a previously bound cinema do not remain.
		holder.marksLayout.removeAllViews();
		
		String flags = "";
		// Builds a comma-separated flag string. A ticket platform with extra flag "A" gives "座,A",
		// a ticket platform alone gives "座", and neither gives an empty string, which is still
		// passed to setFlags.
		if(PlatformHelper.isTicket(cinema.getPlatform())) {
			flags += "座";
		}
		
		String extFlags = cinema.getFlag();
		if(!TextUtil.isEmpty(extFlags)) {
			// The comma is added only when something already precedes the extra flags, so the
			// string never starts with a comma.
			if(!TextUtils.isEmpty(flags)) {
				flags += ",";
			}
			flags += extFlags;
		}
		holder.marksLayout.setFlags(flags);
	}
	
	static class ViewHolder {
		private View favorMarkView;
		private CinemaMarkLayout marksLayout;
		private TextView distanceView;
		private TextView nameView;
		private TextView addressView;
		private TextView newUserMarkView;
		private TextView minPriceView;
		
		/**
		 * Looks up all row views once per inflated row, so rebinding a recycled row needs no
		 * further findViewById calls.
		 */
		ViewHolder(View view) {
			favorMarkView = view.findViewById(R.id.iv_favor_mark);
			marksLayout = (CinemaMarkLayout) view.findViewById(R.id.lay_marks);
			distanceView = (TextView) view.findViewById(R.id.tv_distance);
			nameView = (TextView) view.findViewById(R.id.tv_cinema_name);
			addressView = (TextView) view.findViewById(R.id.tv_cinema_address);
			newUserMarkView = (TextView) view.findViewById(R.id.tv_mark_new_user);
			minPriceView = (TextView) view.findViewById(R.id.tv_min_price);
		} 
	}

	@Override
	public void onClick(View v) {
		// The cinema comes from the tag getView set on the same row view.
		if(listener != null) {
			Cinema cinema = (Cinema) v.getTag(com.brivezo.core.R.id.first);
			listener.onPerformClickCinema(cinema);
		}
	}
	
	public interface IAdapterCinemaListener {
		/** 点击了影院区域时调用 */
		void onPerformClickCinema(Cinema cinema);
	}
	
	public void setIAdapterCinemaListener(IAdapterCinemaListener listener) {
		this.listener = listener;
	}
}
