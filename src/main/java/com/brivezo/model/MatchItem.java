/*
 * Parcelable bean for one matched item: name, small image, price and purchase URL, all strings.
 * writeToParcel writes the four fields in a fixed order, the Parcel constructor reads them back in
 * that order, and CREATOR lets Android rebuild instances, for example from Intent extras.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchItem implements Parcelable {

	private String itemName;
	private String imageSmall;
	private String price;
	private String buyUrl;

	public MatchItem() {
	}

	/**
	 * Must read in the same order writeToParcel writes. Because all four fields are strings,
	 * swapping two lines would quietly exchange their values with no error.
	 */
	protected MatchItem(Parcel in) {
		itemName = in.readString();
		imageSmall = in.readString();
		price = in.readString();
		buyUrl = in.readString();
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The price is kept as text exactly as given; nothing here parses it as a number.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemName);
		dest.writeString(imageSmall);
		dest.writeString(price);
		dest.writeString(buyUrl);
	}

	public static final Creator<MatchItem> CREATOR = new Creator<MatchItem>() {
		@Override
		public MatchItem createFromParcel(Parcel source) {
			return new MatchItem(source);
		}

		@Override
		public MatchItem[] newArray(int size) {
			return new MatchItem[size];
		}
	};
}
