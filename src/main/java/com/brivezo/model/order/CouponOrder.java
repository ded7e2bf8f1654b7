/*
 * Holds one coupon order as a bean on top of Order: fastjson maps JSON keys onto its fields, with
 * orderMsg, info and cinema bound by @JSONField, and the getters and setters expose them. Two
 * helpers turn the validDate string and the inherited orderTime into long values through
 * TimeUtil.formatTime, each with its own pattern. activityId is declared again here, so its
 * overridden accessors use this class's copy rather than the one Order holds.
 */
package com.brivezo.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.Cinema;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * kokozu优惠券订单
 */
public class CouponOrder extends Order implements Serializable {
	private static final long serialVersionUID = 3510473166778512420L;
	/**
	 * fastjson reads and writes this field under the JSON key orderMsg rather than under its Java
	 * name.
	 */
	@JSONField(name = "orderMsg")
	private String orderMessage;
	private String couponType;
	private String couponIds;
	/**
	 * Hides the inherited activityId; getActivityId and setActivityId below use this field, so
	 * code reading Order's field directly sees a separate value.
	 */
	private String activityId;
	private int count;
	private double unitPrice;
	private String couponName;
	private String validDate;
	private String couponInfoValidDate;
	private String maskName;
	/**
	 * The nested coupon details arrive under the JSON key info and are bound to a Coupon object.
	 */
	@JSONField(name = "info")
	private Coupon coupon;
	@JSONField(name = "cinema")
	private Cinema cinema;

	public CouponOrder() {
		super();
	}

	/**
	 * 获取优惠券有效期的毫秒时间
	 */
	public long getValidLongTime() {
		// Parses validDate with the date-only pattern yyyy-MM-dd, so only year, month and day are
		// read from it.
		return TimeUtil.formatTime(validDate, "yyyy-MM-dd");
	}

	public String getMaskName() {
		return maskName;
	}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}

	/**
	 * 获取订单的日期
	 */
	public long getOrderTimeLong() {
		// Unlike getValidLongTime, orderTime is parsed with the full pattern that includes hours,
		// minutes and seconds.
		return TimeUtil.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public String getOrderStatus() {
		return orderStatus;
	}

	@Override
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	@Override
	public String getOrderTime() {
		return orderTime;
	}

	@Override
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getCouponIds() {
		return couponIds;
	}

	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}

	@Override
	public String getActivityId() {
		return activityId;
	}

	@Override
	public void setActivityId(String activityId) {
		this.activityId = activityId;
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

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	public String getCouponInfoValidDate() {
		return couponInfoValidDate;
	}

	public void setCouponInfoValidDate(String couponInfoValidDate) {
		this.couponInfoValidDate = couponInfoValidDate;
	}

	@Override
	public String toString() {
		// Only the fields declared in this class are printed; inherited order fields such as
		// orderId and money are left out.
		return "BrivezoCouponOrder [orderMessage=" + orderMessage + ", couponType=" + couponType
				+ ", couponIds=" + couponIds + ", activityId=" + activityId + ", count=" + count
				+ ", unitPrice=" + unitPrice + ", couponName=" + couponName + ", validDate="
				+ validDate + ", couponInfoValidDate="+couponInfoValidDate+
				", maskName=" + maskName + ", coupon=" +coupon + 
				", cinema="+cinema+"]";
	}

}
