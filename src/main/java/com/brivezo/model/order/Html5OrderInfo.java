/*
 * A plain holder for an order reported by a web page. The mark and type codes are stored as given
 * and are not checked, so any other value passes through unchanged.
 */
package com.brivezo.model.order;

/**
 * 网页（团购、资讯页面）通过回调链接报告的订单：订单号、状态标记（1 未支付，4 已支付）和类型（11 兑换券）
 */
public class Html5OrderInfo {

	private String orderId;
	private int mark;
	private int type;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
