/*
 * Holds the title, url and image used to share content. It is parcelled both alone and as the
 * share field of BbsArticle. The layout is three strings in the order title, url, image, read back
 * in the same order.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容
 */
public class Share implements Parcelable {

	private String title;
	private String url;
	private String image;

	public Share() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.image);
	}

	/**
	 * Reached through Share.CREATOR when BbsArticle reads its share field with readParcelable.
	 */
	protected Share(Parcel in) {
		this.title = in.readString();
		this.url = in.readString();
		this.image = in.readString();
	}

	public static final Creator<Share> CREATOR = new Creator<Share>() {
		@Override
		public Share createFromParcel(Parcel source) {
			return new Share(source);
		}

		@Override
		public Share[] newArray(int size) {
			return new Share[size];
		}
	};
}
