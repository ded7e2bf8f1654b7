/*
 * Parcelable coupon that can be passed between Android components. It covers both a coupon the
 * user holds (id, face value, remaining count, expiry, selection flag) and a coupon on sale (type,
 * description, validity text, price, member price). Its display name comes from a nested
 * CouponInfo through getMaskName. The Parcel writer and reader must list the twelve fields in the
 * same order, because Parcel data carries no field names.
 */
package com.brivezo.model.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class Coupon implements Parcelable {

	private String couponId;
	private double value;
	private int remainCount;
	/**
	 * Expiry is kept as both a number and a string, set separately; nothing here derives one from
	 * the other.
	 */
	private long expireDateLong;
	private String expireDate;
	/**
	 * Selection state for the UI; it is written into the Parcel, so a selection survives being
	 * passed to another screen.
	 */
	private boolean selected;
	private CouponInfo info;
	/** 售卖的券（旧版本的购券页面）：券种、说明、有效期、售价及会员价 */
	private String cardType;
	private String description;
	private String validTime;
	private double price;
	private double vipPrice;

	public Coupon() {
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	/**
	 * 有效期的日期，如 2016-05-01
	 */
	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public long getExpireDateLong() {
		return expireDateLong;
	}

	public void setExpireDateLong(long expireDateLong) {
		this.expireDateLong = expireDateLong;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 券的名称，见 {@link CouponInfo#getMaskName()}
	 */
	public String getMaskName() {
		// Returns null when info is unset, so coupons built without a CouponInfo give null rather
		// than throwing.
		return info == null ? null : info.getMaskName();
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public CouponInfo getInfo() {
		return info;
	}

	public void setInfo(CouponInfo info) {
		this.info = info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.couponId);
		dest.writeDouble(this.value);
		dest.writeInt(this.remainCount);
		dest.writeLong(this.expireDateLong);
		dest.writeString(this.expireDate);
		// The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any
		// non-zero byte as true.
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
		// info may be null; writeParcelable records the null and readParcelable returns null for
		// it.
		dest.writeParcelable(this.info, flags);
		dest.writeString(this.cardType);
		dest.writeString(this.description);
		dest.writeString(this.validTime);
		dest.writeDouble(this.price);
		dest.writeDouble(this.vipPrice);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; reordering one side alone would
	 * shift every later value.
	 */
	protected Coupon(Parcel in) {
		this.couponId = in.readString();
		this.value = in.readDouble();
		this.remainCount = in.readInt();
		this.expireDateLong = in.readLong();
		this.expireDate = in.readString();
		this.selected = in.readByte() != 0;
		// The CouponInfo class loader is passed so the nested object's CREATOR can be found while
		// unparcelling.
		this.info = in.readParcelable(CouponInfo.class.getClassLoader());
		this.cardType = in.readString();
		this.description = in.readString();
		this.validTime = in.readString();
		this.price = in.readDouble();
		this.vipPrice = in.readDouble();
	}

	/**
	 * Android looks up this static CREATOR by name to rebuild Coupon objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
		@Override
		public Coupon createFromParcel(Parcel source) {
			return new Coupon(source);
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};
}
