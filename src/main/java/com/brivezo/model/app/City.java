/*
 * Holds a city's id, name, pinyin, hot value and coordinates, and passes them between components
 * as a Parcelable. Latitude and longitude are kept as strings, so callers must parse them before
 * any numeric use.
 */
package com.brivezo.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市
 */
public class City implements Parcelable {

	private String cityId;
	private String cityName;
	private String cityPinYin;
	/**
	 * Stored as an int, not a boolean, and parcelled with writeInt, so any value survives a round
	 * trip unchanged.
	 */
	private int cityHot;
	private String latitude;
	private String longitude;

	public City() {
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinYin() {
		return cityPinYin;
	}

	public void setCityPinYin(String cityPinYin) {
		this.cityPinYin = cityPinYin;
	}

	public int getCityHot() {
		return cityHot;
	}

	public void setCityHot(int cityHot) {
		this.cityHot = cityHot;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cityId);
		dest.writeString(this.cityName);
		dest.writeString(this.cityPinYin);
		dest.writeInt(this.cityHot);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
	}

	/**
	 * Reads by position. The fourth read must be readInt to match the writeInt of cityHot;
	 * otherwise the two coordinate strings after it are misaligned.
	 */
	protected City(Parcel in) {
		this.cityId = in.readString();
		this.cityName = in.readString();
		this.cityPinYin = in.readString();
		this.cityHot = in.readInt();
		this.latitude = in.readString();
		this.longitude = in.readString();
	}

	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel source) {
			return new City(source);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
