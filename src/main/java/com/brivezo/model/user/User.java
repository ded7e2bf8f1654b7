/*
 * Holds the logged-in user's profile and account figures: ids and names, a site code, the last
 * session string, a huanxin password, the vip account and balance amounts, the vip flag, and two
 * nested objects, UserCenterMark and UserDetail. It is Parcelable, so it can be handed between
 * Android components. The Parcel holds no field names, so writeToParcel and the Parcel constructor
 * must keep one field order.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户
 */
public class User implements Parcelable {

	private String userId;
	private String userName;
	private String nickName;
	private String imgHead;
	private int site;
	private String lastSession;
	private String huanxinPassword;
	private double vipAccount;
	/** 普通账户余额（旧版账户页的“普通账户”） */
	private double balance;
	/** 是否开通了会员账户 */
	private boolean vip;
	private UserCenterMark usercenterMark;
	private UserDetail detail;

	public User() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgHead() {
		return imgHead;
	}

	public void setImgHead(String imgHead) {
		this.imgHead = imgHead;
	}

	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public String getLastSession() {
		return lastSession;
	}

	public void setLastSession(String lastSession) {
		this.lastSession = lastSession;
	}

	public String getHuanxinPassword() {
		return huanxinPassword;
	}

	public void setHuanxinPassword(String huanxinPassword) {
		this.huanxinPassword = huanxinPassword;
	}

	public double getVipAccount() {
		return vipAccount;
	}

	public void setVipAccount(double vipAccount) {
		this.vipAccount = vipAccount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public UserCenterMark getUsercenterMark() {
		return usercenterMark;
	}

	public void setUsercenterMark(UserCenterMark usercenterMark) {
		this.usercenterMark = usercenterMark;
	}

	public UserDetail getDetail() {
		return detail;
	}

	public void setDetail(UserDetail detail) {
		this.detail = detail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the strings and the int site first, then the two doubles, the vip byte and the
		// two nested objects. The Parcel constructor reads in this order. A field added in only
		// one of the two places shifts every later read.
		dest.writeString(this.userId);
		dest.writeString(this.userName);
		dest.writeString(this.nickName);
		dest.writeString(this.imgHead);
		dest.writeInt(this.site);
		dest.writeString(this.lastSession);
		dest.writeString(this.huanxinPassword);
		dest.writeDouble(this.vipAccount);
		dest.writeDouble(this.balance);
		// vip is written as a byte, 1 or 0, and read back as true for any non-zero byte.
		dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
		// writeParcelable stores each nested object's class name, so usercenterMark and detail may
		// be null. Both types must themselves be Parcelable for this call to compile.
		dest.writeParcelable(this.usercenterMark, flags);
		dest.writeParcelable(this.detail, flags);
	}

	protected User(Parcel in) {
		this.userId = in.readString();
		this.userName = in.readString();
		this.nickName = in.readString();
		this.imgHead = in.readString();
		this.site = in.readInt();
		this.lastSession = in.readString();
		this.huanxinPassword = in.readString();
		this.vipAccount = in.readDouble();
		this.balance = in.readDouble();
		this.vip = in.readByte() != 0;
		// Each read uses the class loader of the expected type, so that readParcelable can find
		// that type's CREATOR.
		this.usercenterMark = in.readParcelable(UserCenterMark.class.getClassLoader());
		this.detail = in.readParcelable(UserDetail.class.getClassLoader());
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
