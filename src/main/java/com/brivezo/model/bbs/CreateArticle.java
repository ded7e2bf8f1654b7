/*
 * Carries post-creation parameters between components as a Parcelable, using public fields that
 * are set directly rather than through accessors. The layout is two ints followed by five strings,
 * mirrored by the Parcel constructor.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发帖参数
 */
public class CreateArticle implements Parcelable {

	public int type;
	/**
	 * Starts at -1, so a default-constructed instance can be told apart from one whose navId was
	 * set to 0. Because it is written as a plain int, the -1 survives parcelling.
	 */
	public int navId = -1;
	public String movieId;
	public String movieName;
	public String orderId;
	public String cinemaId;
	public String cinemaName;

	public CreateArticle() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeInt(this.navId);
		dest.writeString(this.movieId);
		dest.writeString(this.movieName);
		dest.writeString(this.orderId);
		dest.writeString(this.cinemaId);
		dest.writeString(this.cinemaName);
	}

	protected CreateArticle(Parcel in) {
		this.type = in.readInt();
		this.navId = in.readInt();
		this.movieId = in.readString();
		this.movieName = in.readString();
		this.orderId = in.readString();
		this.cinemaId = in.readString();
		this.cinemaName = in.readString();
	}

	public static final Creator<CreateArticle> CREATOR = new Creator<CreateArticle>() {
		@Override
		public CreateArticle createFromParcel(Parcel source) {
			return new CreateArticle(source);
		}

		@Override
		public CreateArticle[] newArray(int size) {
			return new CreateArticle[size];
		}
	};
}
