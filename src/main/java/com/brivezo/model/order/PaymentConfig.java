/*
 * Plain holder for one payment option: a method code, a sort value, an intro text and a selected
 * flag that starts false. The two-argument constructor sets only the method and the sort value, so
 * intro stays null.
 */
package com.brivezo.model.order;

/**
 * 支付方式
 */
public class PaymentConfig {

	private int payMethod;
	private int sort;
	private String intro;
	private boolean selected;

	public PaymentConfig() {
	}

	public PaymentConfig(int payMethod, int sort) {
		this.payMethod = payMethod;
		this.sort = sort;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
