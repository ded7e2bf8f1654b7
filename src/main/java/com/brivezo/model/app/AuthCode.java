/*
 * Holds an image captcha's key, image URL and action string, and passes them between components as
 * a Parcelable. writeToParcel and the Parcel constructor must agree on the order codeKey, codeUrl,
 * action.
 */
package com.brivezo.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 认证码（图片验证码）
 */
public class AuthCode implements Parcelable {

	private String codeKey;
	private String codeUrl;
	private String action;

	public AuthCode() {
	}

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the parcel format. Any reorder must be mirrored in the Parcel
		// constructor below, or the three strings swap places on read without any error.
		dest.writeString(this.codeKey);
		dest.writeString(this.codeUrl);
		dest.writeString(this.action);
	}

	protected AuthCode(Parcel in) {
		this.codeKey = in.readString();
		this.codeUrl = in.readString();
		this.action = in.readString();
	}

	public static final Creator<AuthCode> CREATOR = new Creator<AuthCode>() {
		@Override
		public AuthCode createFromParcel(Parcel source) {
			return new AuthCode(source);
		}

		@Override
		public AuthCode[] newArray(int size) {
			return new AuthCode[size];
		}
	};
}
