/*
 * Holds a forum navigation tab's int navId, title and url, and passes them between components as a
 * Parcelable. The layout is one int followed by two strings, mirrored by the Parcel constructor.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 社区导航
 */
public class Tab implements Parcelable {

	/**
	 * Defaults to 0, unlike CreateArticle.navId, which starts at -1.
	 */
	private int navId;
	private String title;
	private String url;

	public Tab() {
	}

	public int getNavId() {
		return navId;
	}

	public void setNavId(int navId) {
		this.navId = navId;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.navId);
		dest.writeString(this.title);
		dest.writeString(this.url);
	}

	protected Tab(Parcel in) {
		// Must be read first, to match the writeInt at the start of writeToParcel.
		this.navId = in.readInt();
		this.title = in.readString();
		this.url = in.readString();
	}

	public static final Creator<Tab> CREATOR = new Creator<Tab>() {
		@Override
		public Tab createFromParcel(Parcel source) {
			return new Tab(source);
		}

		@Override
		public Tab[] newArray(int size) {
			return new Tab[size];
		}
	};
}
