/*
 * Parcelable comment for the datemovie feature, with an int commentType, text content, and an
 * attachment path and length. Unlike Comment, its type is an int rather than a string.
 */
package com.brivezo.model.datemovie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 约电影评论
 */
public class KotaComment implements Parcelable {

	private int commentType;
	private String content;
	private String attachPath;
	private int attachLength;

	public KotaComment() {
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public int getAttachLength() {
		return attachLength;
	}

	public void setAttachLength(int attachLength) {
		this.attachLength = attachLength;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two ints and two strings go out in this order. The Parcel constructor reads the same
		// sequence, so a field added to one side must be added at the same position on the other.
		dest.writeInt(this.commentType);
		dest.writeString(this.content);
		dest.writeString(this.attachPath);
		dest.writeInt(this.attachLength);
	}

	protected KotaComment(Parcel in) {
		this.commentType = in.readInt();
		this.content = in.readString();
		this.attachPath = in.readString();
		this.attachLength = in.readInt();
	}

	/**
	 * Android finds this CREATOR by name when a KotaComment is read back from a Parcel, for
	 * example from Intent extras.
	 */
	public static final Creator<KotaComment> CREATOR = new Creator<KotaComment>() {
		@Override
		public KotaComment createFromParcel(Parcel source) {
			return new KotaComment(source);
		}

		@Override
		public KotaComment[] newArray(int size) {
			return new KotaComment[size];
		}
	};
}
