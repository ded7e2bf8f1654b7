/*
 * Reuses MovieGallery's fields and its Parcel constructor for still or cinema photos. Its only
 * addition is its own CREATOR, so unparceling yields a PhotoGallery rather than the parent type.
 */
package com.brivezo.model.movie;

import android.os.Parcel;

import com.brivezo.model.MovieGallery;

/**
 * 剧照/影院图片，字段沿用 {@link MovieGallery}
 */
public class PhotoGallery extends MovieGallery {

	public PhotoGallery() {
	}

	public PhotoGallery(Parcel source) {
		super(source);
	}

	public static final Creator<PhotoGallery> CREATOR = new Creator<PhotoGallery>() {
		@Override
		public PhotoGallery createFromParcel(Parcel source) {
			return new PhotoGallery(source);
		}

		@Override
		public PhotoGallery[] newArray(int size) {
			return new PhotoGallery[size];
		}
	};
}
