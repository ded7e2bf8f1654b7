/*
 * Shows the details of a movie ticket order. When the passed data lacks a film name, it fetches
 * the full order by id and fills the views from that instead. onCreateView reads configTextColor
 * before initView so subclasses can recolor. fillOrderInfo either writes every row or starts the
 * query, whose success handler rebuilds an ExtraData and feeds it back into fillOrderInfo. It then
 * tells the hosting activity about the fetched order if that activity implements the listener
 * interface.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;

/**
 * 电影票订单详情（分VIP和非VIP）
 */
public class FragmentOrderInfoTicket extends FragmentOrderInfoBase {
	protected RelativeLayout layRoot;
	private TextView tvMovieType;
	private TextView tvMovieName;
	private TextView tvCinemaName;
	private TextView tvWatchTime;
	private TextView tvSeatInfo;
	private TextView tvUnitPrice;

	private TextView tvCount;
	protected TextView tvTotalPrice;

	private int textColor = -1;
	
	/**
	 * Implemented by a host activity that wants the TicketOrder fetched when the passed data was
	 * incomplete; it is called only after a successful query.
	 */
	public interface ITicketOrderInfoListener{
		public void onFetchOrderInfo(TicketOrder order);
	}
	
	private ITicketOrderInfoListener mFragmentOrderInfoListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface leaves the listener null, and the success
		// handler then skips the callback.
		if(activity instanceof ITicketOrderInfoListener){
			this.mFragmentOrderInfoListener = (ITicketOrderInfoListener) activity;
		}
	}

	protected int configTextColor() {
		return -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before initView so the color check there sees the subclass value.
		textColor = configTextColor();
		View view = inflater.inflate(R.layout.fragment_order_info_ticket,
				container, false);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		layRoot = (RelativeLayout) view.findViewById(R.id.lay_root);
		
		tvMovieType = (TextView) view.findViewById(R.id.tv_film_version);
		tvMovieName = (TextView) view.findViewById(R.id.tv_movie_name);
		tvCinemaName = (TextView) view.findViewById(R.id.tv_cinema_name);
		tvWatchTime = (TextView) view.findViewById(R.id.tv_watch_time);
		tvSeatInfo = (TextView) view.findViewById(R.id.tv_seat_num);
		tvUnitPrice = (TextView) view.findViewById(R.id.tv_unit_price);

		tvCount = (TextView) view.findViewById(R.id.tv_count);
		tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
		
		// -1 is the sentinel for no override; any other value recolors all eight rows.
		if(textColor!=-1){
			tvMovieType.setTextColor(textColor);
			tvMovieName.setTextColor(textColor);
			tvCinemaName.setTextColor(textColor);
			tvWatchTime.setTextColor(textColor);
			tvSeatInfo.setTextColor(textColor);
			tvUnitPrice.setTextColor(textColor);
			tvCount.setTextColor(textColor);
			tvTotalPrice.setTextColor(textColor);
		}
	}

	@Override
	protected void fillOrderInfo(ExtraData mData) {
		
		// An empty name, or the literal text "null" in any letter case, counts as missing; in that
		// case no view is filled until the query answers.
		if(TextUtils.isEmpty(mData.getFilmName()) ||
				"null".equalsIgnoreCase(mData.getFilmName())){
			// 由于某些原因没拿到相关完整信息，通过orderId单独查询详细信息。
			sendQueryOrderInfo(mData);
		}else{
			String filmName = getString(R.string.order_movie_name, mData.getFilmName());
			tvMovieName.setText(filmName);
			
			String filmType = getString(R.string.order_movie_type, mData.getFilmType());
			tvMovieType.setText(filmType);

			String cinemaName = getString(R.string.order_cinema_hall,
					mData.getCinemaName(), mData.getHallName());
			tvCinemaName.setText(cinemaName);

			// The show time is a long timestamp rendered as two-digit month and day followed by
			// 24-hour time, with no year.
			String featureTime = getString(R.string.order_feature_time,
					TimeUtil.formatTime(mData.getFeatureTimeLong(), "MM-dd HH:mm"));
			tvWatchTime.setText(featureTime);

			String seatInfo = getString(R.string.order_seat_info, mData.getSeatinfos());
			tvSeatInfo.setText(seatInfo);

			String unitPrice = NumberUtil.format2Integer(mData.getOrderPrice());
			unitPrice = getString(R.string.order_unit_price, unitPrice);
			tvUnitPrice.setText(unitPrice);

			String count = getString(R.string.order_count, "" + mData.getCount());
			tvCount.setText(count);
			
			String totalMoney = NumberUtil.format2Integer(mData.getOrderMoney());
			totalMoney = getString(R.string.order_money, totalMoney);
			tvTotalPrice.setText(totalMoney);
		}
	}
	
	private void sendQueryOrderInfo(ExtraData mData){
		Request.OrderQuery.detail(mContext, mData.getOrderId(), TicketOrder.class,
				new SimpleOnRespondListener<TicketOrder>() {
					@Override
		       		public void onSuccess(TicketOrder t) {
		       			// The page may have been left while the order was fetched.
		       			if(!isAdded()){
		       				return;
		       			}
		       			// The order's plan supplies the film, cinema, hall, show time and unit
		       			// price, while seat info, count and total come from the order itself.
		       			TicketOrder order = t;
		       			MoviePlan feature = order.getPlan();
		       			Movie film = feature.getMovie();

		       			ExtraData data = new ExtraData();
		       			data.setFilmName(film.getMovieName());
		       			data.setFilmType(film.getMovieType());
		       			data.setCinemaName(feature.getCinema().getCinemaName());
		       			data.setHallName(feature.getHallName());
		       			data.setFeatureTime(feature.getPlanTime());
		       			data.setSeatinfos(ModelHelper.convertSeatInfo(order.getSeatInfo()));
		       			data.setOrderPrice(NumberUtil.parseDouble(feature.getPrice()));
		       			data.setCount(order.getCount());
		       			data.setOrderMoney(order.getMoney());
		       			// fillOrderInfo is a virtual call, so a subclass override such as the VIP
		       			// one also runs for the fetched data.
		       			fillOrderInfo(data);

		       			// The listener receives the raw TicketOrder only after the views have been
		       			// filled.
		       			if(mFragmentOrderInfoListener!=null){
		       				mFragmentOrderInfoListener.onFetchOrderInfo(order);
		       			}
		        	}
				});
	}
}
