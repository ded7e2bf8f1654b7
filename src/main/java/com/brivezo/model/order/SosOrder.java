/*
 * Holds an order of the Sos kind, adding repayOrderId, a count and a unit price to the fields
 * inherited from Order through plain getters and setters.
 */
package com.brivezo.model.order;

import java.io.Serializable;

public class SosOrder extends Order implements Serializable {
	private static final long serialVersionUID = 4351297093665696128L;
	private String repayOrderId;
	private int count;
	private double unitPrice;

	public SosOrder() {
		super();
	}

	public String getRepayOrderId() {
		return repayOrderId;
	}

	public void setRepayOrderId(String repayOrderId) {
		this.repayOrderId = repayOrderId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	@Override
	public String toString() {
		// Prints its own fields together with the inherited Order fields it reaches directly, such
		// as orderId, agio, money and mobile.
		return "BrivezoSosOrder [repayOrderId=" + repayOrderId + ", count=" + count + ", unitPrice="
				+ unitPrice + ", orderId=" + orderId + ", orderStatus=" + orderStatus
				+ ", orderTime=" + orderTime + ", activityId=" + activityId + ", agio=" + agio
				+ ", money=" + money + ", userId=" + userId + ", mobile=" + mobile + "]";
	}

}
