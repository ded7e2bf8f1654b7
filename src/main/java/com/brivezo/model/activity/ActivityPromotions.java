/*
 * Wraps a list of Promotion entries. The list is stored and returned exactly as given, and it is
 * null until set.
 */
package com.brivezo.model.activity;

import com.brivezo.model.app.Promotion;

import java.util.List;

/**
 * 影院活动优惠
 */
public class ActivityPromotions {

	private List<Promotion> promotions;

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}
}
