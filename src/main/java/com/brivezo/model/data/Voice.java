/*
 * Parcelable voice clip reference with public path and length fields, where length is a string.
 * Fields are written and read in the order path then length, so both sides change together.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音
 */
public class Voice implements Parcelable {

	public String path;
	public String length;

	public Voice() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.path);
		dest.writeString(this.length);
	}

	protected Voice(Parcel in) {
		this.path = in.readString();
		this.length = in.readString();
	}

	public static final Creator<Voice> CREATOR = new Creator<Voice>() {
		@Override
		public Voice createFromParcel(Parcel source) {
			return new Voice(source);
		}

		@Override
		public Voice[] newArray(int size) {
			return new Voice[size];
		}
	};
}
