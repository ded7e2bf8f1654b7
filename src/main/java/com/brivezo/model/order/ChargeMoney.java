/*
 * Describes one recharge amount option with an id, a display name and an amount. The amount is
 * kept as a string exactly as received. There is no logic in it.
 */
package com.brivezo.model.order;

/**
 * 充值金额
 */
public class ChargeMoney {

	private String id;
	private String name;
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
