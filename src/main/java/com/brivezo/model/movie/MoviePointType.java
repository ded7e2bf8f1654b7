/*
 * Wraps a single type name so it can be parceled. The one string field is the whole parcel,
 * written and read back with nothing else around it.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

public class MoviePointType implements Parcelable {

	private String typeName;

	public MoviePointType() {
	}

	/**
	 * Reads the one string writeToParcel wrote. A null name comes back as null.
	 */
	protected MoviePointType(Parcel in) {
		typeName = in.readString();
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(typeName);
	}

	public static final Creator<MoviePointType> CREATOR = new Creator<MoviePointType>() {
		@Override
		public MoviePointType createFromParcel(Parcel source) {
			return new MoviePointType(source);
		}

		@Override
		public MoviePointType[] newArray(int size) {
			return new MoviePointType[size];
		}
	};
}
