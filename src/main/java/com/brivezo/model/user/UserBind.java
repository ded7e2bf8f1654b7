/*
 * Carries a user's account bindings, four per-service identifiers plus a platform and account
 * pair, as nullable strings, and passes them between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the six fields in the same order, and CREATOR
 * ties that constructor to the framework; clone gives a field-by-field copy.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBind implements Parcelable,Cloneable{
	private String weixin;
	private String sinaweibo;
	private String qq;
	private String mobile;

	private String platform;
	private String platformAccount;

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setSinaweibo(String sinaweibo) {
        this.sinaweibo = sinaweibo;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getSinaweibo() {
        return sinaweibo;
    }

    public String getQq() {
        return qq;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Leaves all six fields null; it is needed because declaring the Parcel constructor removes
     * the implicit default one.
     */
    public UserBind(){

    }

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getPlatformAccount() {
		return platformAccount;
	}

	public void setPlatformAccount(String platformAccount) {
		this.platformAccount = platformAccount;
	}

	@Override
	public String toString() {
		return "UserBind{" +
				"weixin='" + weixin + '\'' +
				", sinaweibo='" + sinaweibo + '\'' +
				", qq='" + qq + '\'' +
				", mobile='" + mobile + '\'' +
				", platform='" + platform + '\'' +
				", platformAccount='" + platformAccount + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the parcel layout: weixin, sinaweibo, qq, mobile, platform, platformAccount. A
	 * new field must go in at the same position in UserBind(Parcel), or every later field is read
	 * into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.weixin);
		dest.writeString(this.sinaweibo);
		dest.writeString(this.qq);
		dest.writeString(this.mobile);
		dest.writeString(this.platform);
		dest.writeString(this.platformAccount);
	}

	protected UserBind(Parcel in) {
		this.weixin = in.readString();
		this.sinaweibo = in.readString();
		this.qq = in.readString();
		this.mobile = in.readString();
		this.platform = in.readString();
		this.platformAccount = in.readString();
	}

	public static final Parcelable.Creator<UserBind> CREATOR = new Parcelable.Creator<UserBind>() {
		public UserBind createFromParcel(Parcel source) {
			return new UserBind(source);
		}

		public UserBind[] newArray(int size) {
			return new UserBind[size];
		}
	};

	/**
	 * Object.clone copies the six String references, and Strings are immutable, so setters called
	 * on the copy leave the original unchanged.
	 */
	@Override
	public UserBind clone() throws CloneNotSupportedException {
		return (UserBind)super.clone();
	}
}
