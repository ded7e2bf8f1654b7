/*
 * Wraps a match item id, a count and one nested MatchItem as a Parcelable, so the group can be
 * passed through Android Parcels.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 奥斯卡、金球奖条目对象
 */
public class MatchItems implements Parcelable {

	private String matchItemId;
	private int num;
	private MatchItem item;

	public MatchItems() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of string, int, then parcelable must match the read order in the private
		// constructor, or fields are read from the wrong positions.
		dest.writeString(this.matchItemId);
		dest.writeInt(this.num);
		dest.writeParcelable(item, 0);
	}

	public static final Parcelable.Creator<MatchItems> CREATOR = new Creator<MatchItems>() {
		@Override
		public MatchItems[] newArray(int size) {
			return new MatchItems[size];
		}

		@Override
		public MatchItems createFromParcel(Parcel source) {
			return new MatchItems(source);
		}
	};

	private MatchItems(Parcel in) {
		this.matchItemId = in.readString();
		this.num = in.readInt();
		// Rebuilds the nested object with MatchItem's class loader; a null item written by
		// writeParcelable comes back as null.
		this.item = in.readParcelable(MatchItem.class.getClassLoader());
	}

	public String getMatchItemId() {
		return matchItemId;
	}

	public void setMatchItemId(String matchItemId) {
		this.matchItemId = matchItemId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public MatchItem getItem() {
		return item;
	}

	public void setItem(MatchItem item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return "BrivezoMatchItems [matchItemId=" + matchItemId + ", num=" + num
				+ ", item=" + item + "]";
	}

}
