/*
 * Parcelable holder for a list of MatchItems. writeToParcel writes the list with writeTypedList,
 * and the private Parcel constructor reads it back through MatchItems.CREATOR.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片的搭配(服饰等)对象: 一组条目, 每个条目的num指明位置(1左, 2上, 3下)
 */
public class MovieMatch implements Parcelable {

	private List<MatchItems> items;

	/**
	 * Leaves items null until setItems is called.
	 */
	public MovieMatch() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.items);
	}

	public static final Parcelable.Creator<MovieMatch> CREATOR = new Creator<MovieMatch>() {
		@Override
		public MovieMatch[] newArray(int size) {
			return new MovieMatch[size];
		}

		@Override
		public MovieMatch createFromParcel(Parcel source) {
			return new MovieMatch(source);
		}
	};

	private MovieMatch(Parcel in) {
		// A new empty list is created first because readTypedList fills an existing list and
		// returns nothing.
		this.items = new ArrayList<MatchItems>();
		in.readTypedList(this.items, MatchItems.CREATOR);
	}

	public List<MatchItems> getItems() {
		return items;
	}

	public void setItems(List<MatchItems> items) {
		this.items = items;
	}
}
