/*
 * Holds a film trailer's video path and cover image path. It parcels them so Movie can embed a
 * trailer with writeParcelable. The two strings are written and read in the same order: path, then
 * cover.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影片预告片
 */
public class MovieTrailer implements Parcelable {

	private String trailerPath;
	private String trailerCover;

	/**
	 * Lets a trailer be created empty and filled through the setters, alongside the Parcel
	 * constructor.
	 */
	public MovieTrailer() {
	}

	public String getTrailerPath() {
		return trailerPath;
	}

	public void setTrailerPath(String trailerPath) {
		this.trailerPath = trailerPath;
	}

	public String getTrailerCover() {
		return trailerCover;
	}

	public void setTrailerCover(String trailerCover) {
		this.trailerCover = trailerCover;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.trailerPath);
		dest.writeString(this.trailerCover);
	}

	protected MovieTrailer(Parcel in) {
		this.trailerPath = in.readString();
		this.trailerCover = in.readString();
	}

	public static final Creator<MovieTrailer> CREATOR = new Creator<MovieTrailer>() {
		@Override
		public MovieTrailer createFromParcel(Parcel source) {
			return new MovieTrailer(source);
		}

		@Override
		public MovieTrailer[] newArray(int size) {
			return new MovieTrailer[size];
		}
	};
}
