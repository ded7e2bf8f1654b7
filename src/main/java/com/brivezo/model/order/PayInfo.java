/*
 * Holds the payment fields returned for an order (a status code, a sign, a pay URL and a key) so
 * they can be passed between Android components as a Parcelable. A Parcel carries no field names,
 * so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brivezo.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息
 */
public class PayInfo implements Parcelable {

	private int status;
	private String sign;
	private String payUrl;
	private String key;

	public PayInfo() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes status first and then the three strings. The constructor below reads them in
		// exactly this order, so a new field has to go at the same position in both.
		dest.writeInt(this.status);
		dest.writeString(this.sign);
		dest.writeString(this.payUrl);
		dest.writeString(this.key);
	}

	protected PayInfo(Parcel in) {
		this.status = in.readInt();
		this.sign = in.readString();
		this.payUrl = in.readString();
		this.key = in.readString();
	}

	public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
		@Override
		public PayInfo createFromParcel(Parcel source) {
			return new PayInfo(source);
		}

		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};
}
