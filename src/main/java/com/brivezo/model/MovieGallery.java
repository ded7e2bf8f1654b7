/*
 * Describes one gallery picture of a film, with big and small image paths, as a Parcelable.
 * CREATOR hands each parcel to the Parcel constructor, which reads back the four strings that
 * writeToParcel writes.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieGallery implements Parcelable {
	
	private String galleryId;
	private String movieId;
	private String imageBig;
	private String imageSmall;
	
	public static final Parcelable.Creator<MovieGallery> CREATOR = new Parcelable.Creator<MovieGallery>() {
		public MovieGallery createFromParcel(Parcel source) {
			return new MovieGallery(source);
		}

		public MovieGallery[] newArray(int size) {
			return new MovieGallery[size];
		}
	};
	
	/**
	 * Needed explicitly because declaring the Parcel constructor removes the implicit no-argument
	 * constructor.
	 */
	public MovieGallery() {
	}
	
	public MovieGallery(Parcel source) {
		// The order must match writeToParcel: galleryId, movieId, imageBig, imageSmall. A mismatch
		// assigns the strings to the wrong fields without any error.
		this.galleryId = source.readString();
		this.movieId = source.readString();
		this.imageBig = source.readString();
		this.imageSmall = source.readString();
	}

	public int describeContents() {
		// 0 means no file descriptors are written.
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(galleryId);
		dest.writeString(movieId);
		dest.writeString(imageBig);
		dest.writeString(imageSmall);
	}

	public String getGalleryId() {
		return galleryId;
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getImageBig() {
		return imageBig;
	}

	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	@Override
	public String toString() {
		return "BrivezoFilmPhoto [galleryId=" + galleryId + ", movieId="
				+ movieId + ", imageBig=" + imageBig + ", imageSmall="
				+ imageSmall + "]";
	}
}
