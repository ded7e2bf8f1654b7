/*
 * Parcelable wrapper for a coupon's display name. The name is written and read as a single string,
 * so a Coupon can nest this object inside its own Parcel.
 */
package com.brivezo.model.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 券信息
 */
public class CouponInfo implements Parcelable {

	private String maskName;

	public CouponInfo() {
	}

	public String getMaskName() {
		return maskName;
	}

	public void setMaskName(String maskName) {
		this.maskName = maskName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.maskName);
	}

	protected CouponInfo(Parcel in) {
		this.maskName = in.readString();
	}

	/**
	 * Coupon's Parcel constructor reaches this CREATOR through readParcelable to rebuild the
	 * nested object.
	 */
	public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
		@Override
		public CouponInfo createFromParcel(Parcel source) {
			return new CouponInfo(source);
		}

		@Override
		public CouponInfo[] newArray(int size) {
			return new CouponInfo[size];
		}
	};
}
