/*
 * Maps the user-centre identity returned by the server (a token, a user id, a mobile number and a
 * real name) onto a bean. It uses fastjson JSONField names for three snake_case keys. The same
 * four strings travel as a Parcelable: the Parcel constructor and writeToParcel handle
 * externToken, userId, mobile and realName in that order, and the CREATOR calls the constructor.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Bean - 个人中心标识
 *
 */
public class UserCenterMark implements Parcelable{

	/**
	 * The JSON key extern_token is bound to this camelCase field, and user_id and real_name below
	 * are bound the same way.
	 */
	@JSONField(name="extern_token")
	private String externToken;
	
	@JSONField(name="user_id")
	private String userId;
	
	/**
	 * Carries no annotation, so it binds to the JSON key mobile by its own name.
	 */
	private String mobile;
	
	@JSONField(name="real_name")
	private String realName;
	
	public UserCenterMark() {
	}

	/**
	 * The constructor is public, unlike the protected ones in the order beans, and reads the four
	 * strings in the order writeToParcel writes them.
	 */
	public UserCenterMark(Parcel source) {
		externToken = source.readString();
		userId = source.readString();
		mobile = source.readString();
		realName = source.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(externToken);
		dest.writeString(userId);
		dest.writeString(mobile);
		dest.writeString(realName);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<UserCenterMark> CREATOR = new Creator<UserCenterMark>() {

		@Override
		public UserCenterMark createFromParcel(Parcel source) {
			return new UserCenterMark(source);
		}

		@Override
		public UserCenterMark[] newArray(int size) {
			return new UserCenterMark[size];
		}
	};
	
	public String getExternToken() {
		return externToken;
	}

	public void setExternToken(String externToken) {
		this.externToken = externToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String toString() {
		// Includes every field, the token among them.
		return "UserCenterMark{" +
				"externToken='" + externToken + '\'' +
				", userId='" + userId + '\'' +
				", mobile='" + mobile + '\'' +
				", realName='" + realName + '\'' +
				'}';
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
