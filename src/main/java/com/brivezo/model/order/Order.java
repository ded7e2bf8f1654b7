/*
 * Base order holding the fields shared by its subclasses: id, status, time, activity, the two
 * amounts, contact number, user, and payment method. ChargeOrder extends it without adding any
 * fields. The fields are protected so subclasses can read them directly as well as through the
 * getters.
 */
package com.brivezo.model.order;

/**
 * 订单基类
 */
public class Order {

	protected String orderId;
	/**
	 * Kept as text, so any comparison has to be a string comparison.
	 */
	protected String orderStatus;
	protected String orderTime;
	protected String activityId;
	protected double money;
	/**
	 * Stored next to money as its own double. The class itself does not relate the two values.
	 */
	protected double agio;
	protected String mobile;
	protected String userId;
	/** 支付方式（12：会员卡支付） */
	protected int payMethod;

	/** 只有订单号，其余信息要向服务端查询 */
	private boolean empty;

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getAgio() {
		return agio;
	}

	public void setAgio(double agio) {
		this.agio = agio;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}
}
