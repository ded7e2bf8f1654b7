/*
 * Carries one cinema's details as a Serializable bean, with fastjson mapping the JSON keys
 * longitude, latitude and photo onto fields with other names. Coordinates stay as strings and are
 * turned into a fixed-point GeoPoint only when getCinemaGeoPointGcj is called. Identity rests
 * solely on cinemaId, so hashCode and equals treat two records with the same id as one cinema
 * whatever their other fields hold. combineData merges a second record into this one by filling
 * only gaps, with -1 marking an unset platform or hot value.
 */
package com.brivezo.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.amap.GeoPoint;
import com.brivezo.util.NumberUtil;

import java.io.Serializable;

public class Cinema implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 4489428037029131175L;

	private String cinemaId; //影院id
	private String cinemaName; //影院名称
	private String districtId; // 所在行政区（拍电影）
	private String districtName; // 所在行政区（途牛）
	/**
	 * -1 means no platform is set yet; combineData copies the other record's value only while this
	 * one is still -1.
	 */
	private int platform = -1; // 0.拍电影 1.途牛
	private String cinemaTel; //电话 
	private String cinemaAddress; //地址 
	/**
	 * fastjson reads and writes this field under the JSON key longitude rather than longitudeGcj;
	 * the text is parsed only in getCinemaGeoPointGcj.
	 */
	@JSONField(name = "longitude")
	private String longitudeGcj; //经度
	@JSONField(name = "latitude")
	private String latitudeGcj; //纬度
	
	private String drivePath; //乘车路线
	private String openTime; //营业时间
	private String cinemaIntro; // 简介
	@JSONField(name = "photo")
	private String cinemaPhoto; // 影院图片
	
	private String collectStatus; // 是否是收藏影院Y/N
	/**
	 * -1 is the unset marker that combineData looks for, so it stays distinct from a real heat of
	 * 0.
	 */
	private int hot = -1; //影院热度 
	private String cityId; //城市ID
	private String ticketType; // 影片类型 (智能 or 普通)
	private int validPlanCount;
	
	/**
	 * Stays -1 until setDistanceMetres is called, so callers can tell an unknown distance from
	 * zero.
	 */
	private float distanceMetres = -1; // 距离当前位置多少米
	/**
	 * Parses both coordinate strings, scales each degree value by one million and truncates toward
	 * zero into an int, passing latitude first; for example latitude 30.5 and longitude 120.25
	 * become 30500000 and 120250000.
	 */
	public GeoPoint getCinemaGeoPointGcj() {
		double latitude = NumberUtil.parseDouble(latitudeGcj);
		double longitude = NumberUtil.parseDouble(longitudeGcj);
		
		return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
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
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cienmaId) {
		this.cinemaId = cienmaId;
	}
	public String getCinemaName() {
		return cinemaName;
	}
	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}
	public String getCinemaTel() {
		return cinemaTel;
	}
	public void setCinemaTel(String cinemaTel) {
		this.cinemaTel = cinemaTel;
	}
	public String getCinemaAddress() {
		return cinemaAddress;
	}
	public void setCinemaAddress(String cinemaAddress) {
		this.cinemaAddress = cinemaAddress;
	}
	public String getLongitudeGcj() {
		return longitudeGcj;
	}
	public void setLongitudeGcj(String longitudeGcj) {
		this.longitudeGcj = longitudeGcj;
	}
	public String getLatitudeGcj() {
		return latitudeGcj;
	}
	public void setLatitudeGcj(String latitudeGcj) {
		this.latitudeGcj = latitudeGcj;
	}
	public String getDrivePath() {
		return drivePath;
	}
	public void setDrivePath(String drivePath) {
		this.drivePath = drivePath;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getCinemaIntro() {
		return cinemaIntro;
	}
	public void setCinemaIntro(String cinemaIntro) {
		this.cinemaIntro = cinemaIntro;
	}
	public String getCinemaPhoto() {
		return cinemaPhoto;
	}
	public void setCinemaPhoto(String cinemaPhoto) {
		this.cinemaPhoto = cinemaPhoto;
	}
	public String getCollectStatus() {
		return collectStatus;
	}
	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}
	public float getDistanceMetres() {
		return distanceMetres;
	}
	public void setDistanceMetres(float distanceMetres) {
		this.distanceMetres = distanceMetres;
	}
	public int getHot() {
		return hot;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	public int getValidPlanCount() {
		return validPlanCount;
	}
	public void setValidPlanCount(int validPlanCount) {
		this.validPlanCount = validPlanCount;
	}
	
	/**
	 * Hashes cinemaId alone to stay consistent with equals; a null id gives 31*1+0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((cinemaId == null) ? 0 : cinemaId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals a plain Cinema, even with
		// the same id.
		if (getClass() != obj.getClass())
			return false;
		Cinema other = (Cinema) obj;
		// Two cinemas whose ids are both null count as equal.
		if (cinemaId == null) {
			if (other.cinemaId != null)
				return false;
		} else if (!cinemaId.equals(other.cinemaId))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "Cinema [cinemaId=" + cinemaId + ", cinemaName=" + cinemaName + ", districtId=" + districtId
				+ ", districtName=" + districtName + ", platform=" + platform + ", cinemaTel=" + cinemaTel
				+ ", cinemaAddress=" + cinemaAddress + ", longitudeGcj=" + longitudeGcj + ", latitudeGcj=" + latitudeGcj
				+ ", drivePath=" + drivePath + ", openTime=" + openTime + ", cinemaIntro=" + cinemaIntro
				+ ", cinemaPhoto=" + cinemaPhoto + ", collectStatus=" + collectStatus + ", hot=" + hot + ", cityId="
				+ cityId + ", ticketType=" + ticketType + ", validPlanCount=" + validPlanCount + ", distanceMetres="
				+ distanceMetres + "]";
	}
	
	/**
	 * 使用cinema的信息补全当前对象中缺失的信息
	 * @param cinema
	 */
	public void combineData(Cinema cinema) {
		
		// A field is filled only when it is null or empty here and the other record's value is
		// non-null, so values already present always win, while an empty string from cinema can
		// still be copied in. cinema is dereferenced only for fields missing here, so it must be
		// non-null whenever any gap exists.
		if (TextUtils.isEmpty(cinemaId) && cinema.cinemaId != null) {
			cinemaId = cinema.cinemaId;
		}
		if (TextUtils.isEmpty(cinemaName) && cinema.cinemaName != null) {
			cinemaName = cinema.cinemaName;
		}
		if (TextUtils.isEmpty(districtId) && cinema.districtId != null) {
			districtId = cinema.districtId;
		}
		if (TextUtils.isEmpty(districtName) && cinema.districtName != null) {
			districtName = cinema.districtName;
		}
		// Numeric fields use -1 instead of emptiness: platform is taken from cinema only when this
		// one is unset and cinema's is set, so a 0 here stays 0 even if cinema has 1.
		if (platform == -1 && cinema.platform != -1) {
			platform = cinema.platform;
		}
		if (TextUtils.isEmpty(cinemaTel) && cinema.cinemaTel != null) {
			cinemaTel = cinema.cinemaTel;
		}
		if (TextUtils.isEmpty(cinemaAddress) && cinema.cinemaAddress != null) {
			cinemaAddress = cinema.cinemaAddress;
		}
		if (TextUtils.isEmpty(longitudeGcj) && cinema.longitudeGcj != null) {
			longitudeGcj = cinema.longitudeGcj;
		}
		if (TextUtils.isEmpty(latitudeGcj) && cinema.latitudeGcj != null) {
			latitudeGcj = cinema.latitudeGcj;
		}
		if (TextUtils.isEmpty(drivePath) && cinema.drivePath != null) {
			drivePath = cinema.drivePath;
		}
		if (TextUtils.isEmpty(cinemaIntro) && cinema.cinemaIntro != null) {
			cinemaIntro = cinema.cinemaIntro;
		}
		if (TextUtils.isEmpty(cinemaPhoto) && cinema.cinemaPhoto != null) {
			cinemaPhoto = cinema.cinemaPhoto;
		}
		if (TextUtils.isEmpty(openTime) && cinema.openTime != null) {
			openTime = cinema.openTime;
		}
		if (TextUtils.isEmpty(collectStatus) && cinema.collectStatus != null) {
			collectStatus = cinema.collectStatus;
		}
		if (TextUtils.isEmpty(cityId) && cinema.cityId != null) {
			cityId = cinema.cityId;
		}
		if (TextUtils.isEmpty(ticketType) && cinema.ticketType != null) {
			ticketType = cinema.ticketType;
		}

		// hot follows the same -1 rule; validPlanCount and distanceMetres are not merged.
		if (hot == -1 && cinema.hot != -1) {
			hot = cinema.hot;
		}
	}
}
