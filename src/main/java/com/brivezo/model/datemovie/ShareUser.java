/*
 * Parcelable summary of the user who shared something: user id, nickname and head image. All three
 * are strings written and read in that order. FriendCenter holds one as its shareUser.
 */
package com.brivezo.model.datemovie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享用户
 */
public class ShareUser implements Parcelable {

	private String userId;
	private String nickName;
	private String headImg;

	public ShareUser() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order userId, nickName, headImg must match the Parcel constructor, since Parcel
		// values are read back by position only.
		dest.writeString(this.userId);
		dest.writeString(this.nickName);
		dest.writeString(this.headImg);
	}

	protected ShareUser(Parcel in) {
		this.userId = in.readString();
		this.nickName = in.readString();
		this.headImg = in.readString();
	}

	/**
	 * CREATOR builds ShareUser objects and arrays from a Parcel through the protected constructor.
	 */
	public static final Creator<ShareUser> CREATOR = new Creator<ShareUser>() {
		@Override
		public ShareUser createFromParcel(Parcel source) {
			return new ShareUser(source);
		}

		@Override
		public ShareUser[] newArray(int size) {
			return new ShareUser[size];
		}
	};
}
