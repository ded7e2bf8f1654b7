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
	private long expireDateLong;
	private boolean selected;
	private CouponInfo info;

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
		return info == null ? null : info.getMaskName();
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
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.info, flags);
	}

	protected Coupon(Parcel in) {
		this.couponId = in.readString();
		this.value = in.readDouble();
		this.remainCount = in.readInt();
		this.expireDateLong = in.readLong();
		this.selected = in.readByte() != 0;
		this.info = in.readParcelable(CouponInfo.class.getClassLoader());
	}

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
