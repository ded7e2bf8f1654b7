/*
 * Holds one named area's cinemas together with two integer weights that callers raise one step at
 * a time. Cinemas are appended through addCinema, which creates the list on first use, and
 * sortCinema later reorders that same list in place by the score PlatformHelper.getBuyableSort
 * gives each cinema.
 */
package com.brivezo.model.data;

import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.PlatformHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CinemaGroup {
	private int orderSeat; // 选座权重
	private int orderCoupon; // 优惠券权重
	private String groupId; // 区域id
	private String groupName; // 区域名称
	private List<Cinema> cinemas; // 影院

	public int getOrderSeat() {
		return orderSeat;
	}

	public void setOrderSeat(int orderSeat) {
		this.orderSeat = orderSeat;
	}

	public int getOrderCoupon() {
		return orderCoupon;
	}

	public void setOrderCoupon(int orderCoupon) {
		this.orderCoupon = orderCoupon;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Cinema> getCinemas() {
		return cinemas;
	}

	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
	}

	public void addOrderCouponWeight() {
		orderCoupon++;
	}

	public void addOrderSeatWeight() {
		orderSeat++;
	}

	@Override
	public String toString() {
		return "CinemaGroup [orderSeat=" + orderSeat + ", orderCoupon=" + orderCoupon + ", groupId=" + groupId + ", groupName=" + groupName + ", cinemas=" + cinemas + "]";
	}

	/**
	 * Null cinemas are ignored, so the list stays null until the first real cinema arrives and
	 * getCinemas can return null before then.
	 */
	public void addCinema(Cinema cinema) {
		if (cinema != null) {
			if (cinemas == null) {
				cinemas = new ArrayList<Cinema>();
			}
			cinemas.add(cinema);
		}
	}

	/**
	 * With no list yet there is nothing to sort.
	 */
	public void sortCinema() {
		if (cinemas == null) {
			return;
		}
		Collections.sort(cinemas, new Comparator<Cinema>() {
			@Override
			public int compare(Cinema lCinema, Cinema rCinema) {
				int lBuyable = PlatformHelper.getBuyableSort(lCinema);
				int rBuyable = PlatformHelper.getBuyableSort(rCinema);
				// Sorts by descending score: for left 3 and right 1 this returns 1 - 3 = -2, so
				// the 3 goes first; Collections.sort is stable, so cinemas with equal scores keep
				// their insertion order.
				return rBuyable - lBuyable;
			}
		});
	}
}
