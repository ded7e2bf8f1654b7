/*
 * Holds a post author's user id, name, head, group name, numeric group id and rel, and passes them
 * between components as a Parcelable. BbsArticle and BbsArticleReply each hold one. The parcel
 * layout is four strings, one int, then one string, read back in that same order.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子作者
 */
public class Author implements Parcelable {

	private String userId;
	private String userName;
	private String head;
	private String userGroup;
	private int userGroupId;
	private String rel;

	public Author() {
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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public int getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(int userGroupId) {
		this.userGroupId = userGroupId;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// userGroupId must stay the fifth item on both sides. Moving it would make readInt consume
		// string data and misalign every read that follows.
		dest.writeString(this.userId);
		dest.writeString(this.userName);
		dest.writeString(this.head);
		dest.writeString(this.userGroup);
		dest.writeInt(this.userGroupId);
		dest.writeString(this.rel);
	}

	/**
	 * Reached through CREATOR, including when BbsArticle unparcels its author field with
	 * readParcelable.
	 */
	protected Author(Parcel in) {
		this.userId = in.readString();
		this.userName = in.readString();
		this.head = in.readString();
		this.userGroup = in.readString();
		this.userGroupId = in.readInt();
		this.rel = in.readString();
	}

	public static final Creator<Author> CREATOR = new Creator<Author>() {
		@Override
		public Author createFromParcel(Parcel source) {
			return new Author(source);
		}

		@Override
		public Author[] newArray(int size) {
			return new Author[size];
		}
	};
}
