/*
 * Holds a single available amount as a double, which stays 0.0 until it is set.
 */
package com.brivezo.model.redpacket;

/**
 * 可用红包余额
 */
public class AvailableBanlace {

	private double availableAmount;

	public double getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}
}
