/*
 * Parcelable record of a third-party login result: platform name, token, uid and an optional
 * account name. The four-argument constructor calls the three-argument one and then sets name.
 * name has no setter, so it comes only from that constructor or from a Parcel.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方授权数据
 */
public class OAuthData implements Parcelable {

	private String platformName;
	private String token;
	private String uid;
	/** 帐号的昵称（腾讯微博） */
	private String name;

	public OAuthData() {
	}

	public OAuthData(String platformName, String token, String uid) {
		this.platformName = platformName;
		this.token = token;
		this.uid = uid;
	}

	public OAuthData(String platformName, String token, String uid, String name) {
		this(platformName, token, uid);
		this.name = name;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads them. name goes last, so a record
		// built with the three-argument constructor writes null there and reads back null.
		dest.writeString(this.platformName);
		dest.writeString(this.token);
		dest.writeString(this.uid);
		dest.writeString(this.name);
	}

	protected OAuthData(Parcel in) {
		this.platformName = in.readString();
		this.token = in.readString();
		this.uid = in.readString();
		this.name = in.readString();
	}

	/**
	 * CREATOR rebuilds instances from a Parcel through the protected constructor, restoring name
	 * as well.
	 */
	public static final Creator<OAuthData> CREATOR = new Creator<OAuthData>() {
		@Override
		public OAuthData createFromParcel(Parcel source) {
			return new OAuthData(source);
		}

		@Override
		public OAuthData[] newArray(int size) {
			return new OAuthData[size];
		}
	};
}
