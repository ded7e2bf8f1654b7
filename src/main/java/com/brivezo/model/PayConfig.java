/*
 * Holds on/off switches for the payment methods the app may offer, and lets them pass between
 * Android components as a Parcelable. Callers build one with the empty constructor and setters;
 * writeToParcel packs the flags one byte each, and CREATOR rebuilds an object through the Parcel
 * constructor, which must read in the same order.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付配置信息
 * 
 */
public class PayConfig implements Parcelable {

	private boolean balance; // 是否支持余额支付
	private boolean coupon; // 是否支持抵用券支付
	private boolean aliPayWap; // 是否支持支付宝网页支付
	private boolean alipayFast; // 是否支持支付宝快捷支付
	private boolean aliPayWeb; // 是否支持支付宝网站支付（旧版本的充值页面读取）
	private boolean unionPay; // 是否支持银联支付
	private boolean weixinPay; // 是否支持微信支付
	private boolean yiPay;
	
	/**
	 * Every flag starts false until a setter turns it on.
	 */
	public PayConfig() {
		
	}
	
	/**
	 * Reads one byte per flag in exactly the order writeToParcel writes them, and any nonzero byte
	 * counts as true; swapping two reads, say balance and coupon, would silently exchange their
	 * values.
	 */
	protected PayConfig(Parcel in) {
		balance = in.readByte() != 0;
		coupon = in.readByte() != 0;
		aliPayWap = in.readByte() != 0;
		alipayFast = in.readByte() != 0;
		unionPay = in.readByte() != 0;
		weixinPay = in.readByte() != 0;
		yiPay = in.readByte() != 0;
	}

	public boolean isAliPayWap() {
		return aliPayWap;
	}

	public boolean isAliPayWeb() {
		return aliPayWeb;
	}

	public void setAliPayWeb(boolean aliPayWeb) {
		this.aliPayWeb = aliPayWeb;
	}

	public boolean isAlipayFast() {
		return alipayFast;
	}

	public boolean isBalance() {
		return balance;
	}

	public boolean isCoupon() {
		return coupon;
	}

	public boolean isUnionPay() {
		return unionPay;
	}

	public boolean isWeixinPay() {
		return weixinPay;
	}

	public boolean isYiPay() {
		return yiPay;
	}

	public void setAliPayWap(boolean aliPayWap) {
		this.aliPayWap = aliPayWap;
	}

	public void setAlipayFast(boolean alipayFast) {
		this.alipayFast = alipayFast;
	}

	public void setBalance(boolean balance) {
		this.balance = balance;
	}

	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}

	public void setUnionPay(boolean unionPay) {
		this.unionPay = unionPay;
	}

	public void setWeixinPay(boolean weixinPay) {
		this.weixinPay = weixinPay;
	}

	public void setYiPay(boolean yiPay) {
		this.yiPay = yiPay;
	}

	@Override
	public String toString() {
		return "PayConfig{" +
				"balance=" + balance +
				", coupon=" + coupon +
				", aliPayWap=" + aliPayWap +
				", alipayFast=" + alipayFast +
				", unionPay=" + unionPay +
				", weixinPay=" + weixinPay +
				", yiPay=" + yiPay +
				'}';
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries only plain bytes and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 1 for true and 0 for false, keeping the same field order the Parcel constructor
		// reads back.
		dest.writeByte(balance ? (byte) 1 : (byte) 0);
		dest.writeByte(coupon ? (byte) 1 : (byte) 0);
		dest.writeByte(aliPayWap ? (byte) 1 : (byte) 0);
		dest.writeByte(alipayFast ? (byte) 1 : (byte) 0);
		dest.writeByte(unionPay ? (byte) 1 : (byte) 0);
		dest.writeByte(weixinPay ? (byte) 1 : (byte) 0);
		dest.writeByte(yiPay ? (byte) 1 : (byte) 0);
	}

	/**
	 * Android uses this static creator to rebuild PayConfig objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<PayConfig> CREATOR = new Parcelable.Creator<PayConfig>() {
		public PayConfig createFromParcel(Parcel in) {
			return new PayConfig(in);
		}

		// The new array holds only nulls for the caller to fill.
		public PayConfig[] newArray(int size) {
			return new PayConfig[size];
		}
	};
}
