/*
 * Holds one banner's identifier, tag, title and target URL as plain strings and lets them travel
 * between Android components as a Parcelable. An instance is either built empty and filled through
 * the setters, or rebuilt by CREATOR from a Parcel. writeToParcel and the Parcel constructor copy
 * the four fields in one shared order. Equality and hashing both take in every field, so banners
 * act as value objects in sets and maps.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 电影条幅
 */
public class MovieBanner implements Parcelable {

	/****************************************************************************
	 * Construct
	 ****************************************************************************/

	// ID
	private String bannerId;
	private String tag;
	private String title;
	private String targetUrl;

	public MovieBanner() {

	}

	/****************************************************************************
	 * Getter & Setter
	 ****************************************************************************/

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/****************************************************************************
	 * Override toString/equals/hashCode
	 ****************************************************************************/

	@Override
	public String toString() {
		return "MovieBanner{" + "bannerId='" + bannerId + '\'' + ", tag='"
				+ tag + '\'' + ", title='" + title + '\'' + ", targetUrl='"
				+ targetUrl + '\'' + '}';
	}

	/**
	 * Two banners are equal only when all four string fields match by value. Identical references
	 * return true at once, and because getClass is compared rather than using instanceof, a
	 * subclass instance never equals a plain MovieBanner.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MovieBanner that = (MovieBanner) o;

		return bannerId.equals(that.bannerId) && tag.equals(that.tag)
				&& title.equals(that.title)
				&& targetUrl.equals(that.targetUrl);

	}

	@Override
	public int hashCode() {
		// Folds the four field hashes in the same order that equals compares them, multiplying the
		// running value by 31 at each step, so banners that are equal always give the same hash.
		int result = bannerId.hashCode();
		result = 31 * result + tag.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + targetUrl.hashCode();
		return result;
	}

	/****************************************************************************
	 * Implements Parcelable Method
	 ****************************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores values by position with no field names, so this write order must match
		// the read order in the Parcel constructor exactly.
		dest.writeString(this.bannerId);
		dest.writeString(this.tag);
		dest.writeString(this.title);
		dest.writeString(this.targetUrl);
	}

	protected MovieBanner(Parcel in) {
		this.bannerId = in.readString();
		this.tag = in.readString();
		this.title = in.readString();
		this.targetUrl = in.readString();
	}

	public static final Creator<MovieBanner> CREATOR = new Creator<MovieBanner>() {
		public MovieBanner createFromParcel(Parcel source) {
			return new MovieBanner(source);
		}

		public MovieBanner[] newArray(int size) {
			return new MovieBanner[size];
		}
	};
}
