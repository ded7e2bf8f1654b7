/*
 * Shows the ticket summary of a payment order: movie, cinema and hall, showtime line and seats.
 * The PayOrderExtra comes from the arguments in onCreate, ButterKnife binds the views in
 * onCreateView and unbinds them in onDestroyView, and onResume writes the data into the bound
 * views. The showtime line adds a weekday and, for the next three days, a relative day label.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.TimeUtil;

public class FragmentOrderInfoTicket extends FragmentBase {

	public static final String KEY_DATA = "key_data";

	/**
	 * Package-private so that the binder in this package can assign and clear the fields.
	 */
	@Bind(R.id.tv_movie_name)	TextView movieNameView;
	@Bind(R.id.tv_plan_info)	TextView planInfoView;
	@Bind(R.id.tv_cinema_name)	TextView cinemaNameView;
	@Bind(R.id.tv_seat_info)	TextView seatInfoView;
	
	protected PayOrderExtra mData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mData = bundle.getParcelable(KEY_DATA);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_info_ticket, container, false);
		// Views must be bound before onResume calls setupOrderData.
		ButterKnife.bind(this, rootView);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Filled on every resume after binding, once mData is set from the KEY_DATA arguments.
		if (mData != null) {
			setupOrderData(mData);
		}
	}

	/**
	 * 将支付订单信息显示到界面上
	 * @param data 支付订单信息
	 */
	protected void setupOrderData(PayOrderExtra data) {
		/* 电影名 */
		movieNameView.setText(data.getMovieName());
		
		/* 影院名 + 放映厅 */
		cinemaNameView.setText(data.getCinemaName() + "  " + data.getHallName());
		
		/* 电影时间 + 播放语言 + 放映类型 */
		StringBuilder sb = new StringBuilder();
		sb.append(TimeUtil.formatTime(data.getPlanTimeLong(), "M月d日"));
		// 周
		sb.append(TimeUtil.calcDayOfWeek(data.getPlanTimeLong(), new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" }));
		// 今天、明天、后天
		int dayInterval = TimeUtil.calcDateInterval(System.currentTimeMillis(), data.getPlanTimeLong());
		if (dayInterval >= 0 && dayInterval <= 2) {
			// Example: an interval of 1 picks "明天", which is wrapped in full-width brackets after
			// the weekday.
			String calcDayLabel = dayInterval == 0 ? "今天" : (dayInterval == 1 ? "明天" : "后天");
			sb.append("（");
			sb.append(calcDayLabel);
			sb.append("）");
		}
		sb.append("  ");
		// 播放时间
		sb.append(TimeUtil.formatTime(data.getPlanTimeLong(), "HH:mm"));
		sb.append("  ");
		// 语言
		if (!TextUtils.isEmpty(data.getLanguage())) {
			sb.append(data.getLanguage());
		}
		// 类型
		if (!TextUtils.isEmpty(data.getScreenType())) {
			sb.append(data.getScreenType());
			sb.append("  ");
		}
		planInfoView.setText(sb.toString());
		
		/* 座位信息 */
		seatInfoView.setText(formatSeatInfo(data.getSeatInfo()));
	}
	
	/**
	 * 转换座位信息，将逗号分隔的每个座位逐个转换后用空格连接
	 * @param srcSeatInfo 源座位信息
	 * @return 转换后的座位信息
	 */
	private String formatSeatInfo(String srcSeatInfo) {
		// Null or empty input gives an empty string instead of throwing on split.
		if(TextUtils.isEmpty(srcSeatInfo))
			return "";
		
		// Example: "a,b" yields the converted "a" and "b", each followed by two spaces, so the
		// result ends with a trailing separator.
		String[] arrSeat = srcSeatInfo.split(",");
		StringBuilder sb = new StringBuilder();
		for(String srcSeat : arrSeat) {
			sb.append(ModelHelper.convertSeatInfo(srcSeat));
			sb.append("  ");
		}
		return sb.toString();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Calls the binder's unbind, which nulls the view fields once the view is gone.
		ButterKnife.unbind(this);
	}
}
