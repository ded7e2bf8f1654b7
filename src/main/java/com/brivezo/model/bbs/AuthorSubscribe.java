/*
 * Holds a subscription account's user id, title, head and description, and passes them between
 * components as a Parcelable. The four strings go out in the order userId, title, head, desc and
 * come back in the same order.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅号
 */
public class AuthorSubscribe implements Parcelable {

	private String userId;
	private String title;
	private String head;
	private String desc;

	public AuthorSubscribe() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every value is a string, so swapping two writes would not throw. It would only swap text
		// between fields after unparcelling, so keep this sequence in step with the constructor
		// below.
		dest.writeString(this.userId);
		dest.writeString(this.title);
		dest.writeString(this.head);
		dest.writeString(this.desc);
	}

	protected AuthorSubscribe(Parcel in) {
		this.userId = in.readString();
		this.title = in.readString();
		this.head = in.readString();
		this.desc = in.readString();
	}

	public static final Creator<AuthorSubscribe> CREATOR = new Creator<AuthorSubscribe>() {
		@Override
		public AuthorSubscribe createFromParcel(Parcel source) {
			return new AuthorSubscribe(source);
		}

		@Override
		public AuthorSubscribe[] newArray(int size) {
			return new AuthorSubscribe[size];
		}
	};
}
