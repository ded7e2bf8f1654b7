package com.brivezo.model.helper;

import android.text.TextUtils;

import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.TextUtil;
import com.torvonix.android.zdclock.sdk.api.ClockData;

/**
 * Helper of model for ZDClock
 */
public class ZDModelHelper {

	/**
	 * Convert TicketOrder to ClockData that used for adding a alarm in ZDClock
	 * 
	 * @param order
	 *            The TicketOrder need to remind before begin
	 * @return A ClockData if order, its plan and its movie are not null and
	 *         null otherwise.
	 */
	public static ClockData createTicketOrderData(TicketOrder order) {
		// Only the cinema may be missing. Without an order, a plan or a movie, no reminder is
		// built and null is returned.
		if (order == null || order.getPlan() == null
				|| order.getPlan().getMovie() == null) {
			return null;
		}

		Movie movie = order.getPlan().getMovie();
		Cinema cinema = order.getPlan().getCinema();
		MoviePlan plan = order.getPlan();

		String bgURL;
		// Prefer the header poster as background, and fall back to ModelHelper's poster when it is
		// null or empty.
		if (TextUtils.isEmpty(movie.getHeaderPoster())) {
			bgURL = ModelHelper.getMoviePoster(movie);
		} else {
			bgURL = movie.getHeaderPoster();
		}
		String note = (cinema == null ? "" : (cinema.getCinemaName() + " "))
				+ plan.getHallName();
		if (TextUtil.isEmpty(note)) {
			note = "备注";
		}
		// Notes over 119 characters are cut to their first 118.
		if (note.length() > 119) {
			note = note.substring(0, 118);
		}

		ClockData clockData = new ClockData();
		// The same order id always yields the same clock id. getOrderId() must be non-null here.
		clockData.clockId = order.getOrderId().hashCode();
		clockData.title = movie.getMovieName() + "-观影提醒";
		clockData.note = note;
		// remind one hour before the show, in seconds
		clockData.startTime = (plan.getPlanTimeLong() - 60 * 60 * 1000) / 1000;
		clockData.linkAppPackage = "com.brivezo.android";
		clockData.linkURL = "http://m.app.example/";
		clockData.bgURL = bgURL;
		clockData.iconURL = "http://file.app.example/app/logo_app.png";
		clockData.type = ClockData.LoopType.ONCE;
		return clockData;
	}
}
