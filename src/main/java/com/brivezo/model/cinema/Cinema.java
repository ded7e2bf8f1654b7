package com.brivezo.model.cinema;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 影院
 */
public class Cinema implements Parcelable, Comparable<Cinema> {

	private String cinemaId;
	private String cinemaName;
	private String shortTitle;
	private String cinemaAddress;
	private String cinemaTel;
	private String cinemaIntro;
	private String districtId;
	private String districtName;
	private int platform;
	private String latitude;
	private String longitude;
	private float distanceMetres = -1;
	private String flag;
	private String notice;
	private String minPrice;
	private double point;
	private String appBigPost;
	private String closeTicketTime;
	private String closeTicketTimeMsg;
	private boolean favor;
	private boolean buy;

	public Cinema() {
	}

	/**
	 * 按距离由近到远排序，未计算距离（小于0）的排在后面
	 */
	@Override
	public int compareTo(Cinema another) {
		if (distanceMetres < 0 || another.distanceMetres < 0) {
			return distanceMetres < 0 ? (another.distanceMetres < 0 ? 0 : 1) : -1;
		}
		return Float.compare(distanceMetres, another.distanceMetres);
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}

	public String getCinemaTel() {
		return cinemaTel;
	}

	public void setCinemaTel(String cinemaTel) {
		this.cinemaTel = cinemaTel;
	}

	public String getCinemaIntro() {
		return cinemaIntro;
	}

	public void setCinemaIntro(String cinemaIntro) {
		this.cinemaIntro = cinemaIntro;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	/**
	 * 用另一影院(如排期接口返回的)补全本影院为空的信息; 已有的不变
	 */
	public void combineData(Cinema other) {
		if (other == null) {
			return;
		}
		if (cinemaName == null) cinemaName = other.cinemaName;
		if (cinemaAddress == null) cinemaAddress = other.cinemaAddress;
		if (cinemaTel == null) cinemaTel = other.cinemaTel;
		if (districtName == null) districtName = other.districtName;
		if (latitude == null) latitude = other.latitude;
		if (longitude == null) longitude = other.longitude;
		if (platform == 0) platform = other.platform;
	}

	/** 影院坐标 */
	public com.brivezo.amap.GeoPoint getCinemaGeoPointGcj() {
		return new com.brivezo.amap.GeoPoint(com.brivezo.util.NumberUtil.parseDouble(latitude),
				com.brivezo.util.NumberUtil.parseDouble(longitude));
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

	public float getDistanceMetres() {
		return distanceMetres;
	}

	public void setDistanceMetres(float distanceMetres) {
		this.distanceMetres = distanceMetres;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public String getAppBigPost() {
		return appBigPost;
	}

	public void setAppBigPost(String appBigPost) {
		this.appBigPost = appBigPost;
	}

	public String getCloseTicketTime() {
		return closeTicketTime;
	}

	public void setCloseTicketTime(String closeTicketTime) {
		this.closeTicketTime = closeTicketTime;
	}

	public String getCloseTicketTimeMsg() {
		return closeTicketTimeMsg;
	}

	public void setCloseTicketTimeMsg(String closeTicketTimeMsg) {
		this.closeTicketTimeMsg = closeTicketTimeMsg;
	}

	public boolean isFavor() {
		return favor;
	}

	public void setIsFavor(boolean favor) {
		this.favor = favor;
	}

	public boolean isBuy() {
		return buy;
	}

	public void setBuy(boolean buy) {
		this.buy = buy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cinemaId);
		dest.writeString(this.cinemaName);
		dest.writeString(this.shortTitle);
		dest.writeString(this.cinemaAddress);
		dest.writeString(this.cinemaTel);
		dest.writeString(this.cinemaIntro);
		dest.writeString(this.districtId);
		dest.writeString(this.districtName);
		dest.writeInt(this.platform);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeFloat(this.distanceMetres);
		dest.writeString(this.flag);
		dest.writeString(this.notice);
		dest.writeString(this.minPrice);
		dest.writeDouble(this.point);
		dest.writeString(this.appBigPost);
		dest.writeString(this.closeTicketTime);
		dest.writeString(this.closeTicketTimeMsg);
		dest.writeByte(this.favor ? (byte) 1 : (byte) 0);
		dest.writeByte(this.buy ? (byte) 1 : (byte) 0);
	}

	protected Cinema(Parcel in) {
		this.cinemaId = in.readString();
		this.cinemaName = in.readString();
		this.shortTitle = in.readString();
		this.cinemaAddress = in.readString();
		this.cinemaTel = in.readString();
		this.cinemaIntro = in.readString();
		this.districtId = in.readString();
		this.districtName = in.readString();
		this.platform = in.readInt();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.distanceMetres = in.readFloat();
		this.flag = in.readString();
		this.notice = in.readString();
		this.minPrice = in.readString();
		this.point = in.readDouble();
		this.appBigPost = in.readString();
		this.closeTicketTime = in.readString();
		this.closeTicketTimeMsg = in.readString();
		this.favor = in.readByte() != 0;
		this.buy = in.readByte() != 0;
	}

	public static final Creator<Cinema> CREATOR = new Creator<Cinema>() {
		@Override
		public Cinema createFromParcel(Parcel source) {
			return new Cinema(source);
		}

		@Override
		public Cinema[] newArray(int size) {
			return new Cinema[size];
		}
	};
}
