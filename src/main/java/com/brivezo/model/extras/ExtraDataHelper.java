/*
 * Builds the argument objects handed to the seat-choosing and payment pages. One factory copies
 * schedule, film and cinema fields into a ChooseSeatExtra; the other copies order amounts and the
 * order's schedule into a PayOrderExtra. Both are static and keep no state. Any source object that
 * is absent leaves its fields at their defaults.
 */
package com.brivezo.model.extras;

import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;

import java.math.BigDecimal;

/**
 * 页面跳转参数的组装
 */
public class ExtraDataHelper {

	/**
	 * Private, so the class is used only through its static factories.
	 */
	private ExtraDataHelper() {
	}

	/**
	 * 由排期（含影片、影院）组装选座页参数
	 */
	public static ChooseSeatExtra createChooseSeatExtra(MoviePlan plan) {
		// Film and cinema come from the plan itself, so plan must not be null here. The
		// three-argument form accepts a null plan.
		return createChooseSeatExtra(plan.getMovie(), plan.getCinema(), plan);
	}

	/**
	 * Each source is optional. A null one leaves its group of fields unset and never throws.
	 */
	public static ChooseSeatExtra createChooseSeatExtra(Movie movie, Cinema cinema, MoviePlan plan) {
		ChooseSeatExtra extra = new ChooseSeatExtra();
		if (plan != null) {
			extra.setPlanId(plan.getPlanId());
			extra.setPlanTime(plan.getPlanTime());
			extra.setHallId(plan.getHallNo());
			extra.setHallName(plan.getHallName());
			extra.setLanguage(plan.getLanguage());
			extra.setScreenType(plan.getScreenType());
			extra.setPromotionId(plan.getPromotionId());
		}
		if (movie != null) {
			extra.setMovieId(movie.getMovieId());
			extra.setMovieName(movie.getMovieName());
		}
		if (cinema != null) {
			extra.setCinemaId(cinema.getCinemaId());
			extra.setCinemaName(cinema.getCinemaName());
		}
		return extra;
	}

	/**
	 * 由订单组装支付页参数
	 */
	public static PayOrderExtra createPayOrderExtra(TicketOrder order) {
		// order must not be null, since its getters are called without a check.
		PayOrderExtra extra = new PayOrderExtra();
		extra.setOrderId(order.getOrderId());
		extra.setOrderMoney(order.getMoney());
		extra.setUnitPrice(order.getUnitPrice());
		extra.setCount(order.getCount());
		extra.setSeatInfo(order.getSeatInfo());
		// 优惠金额 = 订单金额 - 折后金额
		double discount = new BigDecimal(order.getMoney() + "").subtract(new BigDecimal(order.getAgio() + "")).doubleValue();
		// Clamped at zero, so an agio above the order money shows a discount of 0, never a
		// negative one.
		extra.setDiscountAmount(discount > 0 ? discount : 0);
		// The order's own promotion wins. The plan's promotion below only fills the gap when the
		// order has none.
		if (order.getPromotion() != null) {
			extra.setPromotionId(order.getPromotion().getPromotionId());
		}
		MoviePlan plan = order.getPlan();
		if (plan != null) {
			// Only the plan's time as a long is passed here, while the choose-seat extra carries
			// planTime.
			extra.setPlanTimeLong(plan.getPlanTimeLong());
			extra.setHallName(plan.getHallName());
			extra.setLanguage(plan.getLanguage());
			extra.setScreenType(plan.getScreenType());
			if (extra.getPromotionId() == null) {
				extra.setPromotionId(plan.getPromotionId());
			}
			if (plan.getMovie() != null) {
				extra.setMovieName(plan.getMovie().getMovieName());
			}
			if (plan.getCinema() != null) {
				extra.setCinemaId(plan.getCinema().getCinemaId());
				extra.setCinemaName(plan.getCinema().getCinemaName());
			}
		}
		return extra;
	}
}
