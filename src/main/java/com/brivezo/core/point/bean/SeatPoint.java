/*
 * Holds one seat's id and X and Y coordinates, all as strings, and implements Parcelable so it can
 * be passed between Android components inside an Intent or Bundle.
 */
package com.brivezo.core.point.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatPoint implements Parcelable {
	
	private String id;
	private String X;
	private String Y;
	
	public SeatPoint(){}
	/**
	 * Reads fields in the order writeToParcel writes them (id, X, Y); changing one order without
	 * the other mixes up the values.
	 */
	protected SeatPoint(Parcel in) {
		this.id = in.readString();
		this.X = in.readString();
		this.Y = in.readString();
	}
	
	/**
	 * Parcelable requires this public static CREATOR; the framework uses it to rebuild single
	 * instances and arrays.
	 */
	public static final Creator<SeatPoint> CREATOR = new Creator<SeatPoint>() {
		@Override
		public SeatPoint createFromParcel(Parcel in) {
			return new SeatPoint(in);
		}
		
		@Override
		public SeatPoint[] newArray(int size) {
			return new SeatPoint[size];
		}
	};
	
	public String getId() {
		return id;
	}
	
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getX() {
		return X;
	}
	
	public void setX(String x) {
		X = x;
	}
	
	public String getY() {
		return Y;
	}
	
	public void setY(String y) {
		Y = y;
	}
	@Override
	public String toString() {
		return "SeatPoint{" +
				"id='" + id + '\'' +
				", X='" + X + '\'' +
				", Y='" + Y + '\'' +
				'}';
	}
	
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(this.id);
		parcel.writeString(this.X);
		parcel.writeString(this.Y);
	}
}
