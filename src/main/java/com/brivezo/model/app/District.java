package com.brivezo.model.app;

/**
 * 行政区
 */
public class District {

	private String districtId;
	private String districtName;
	private int cinemaCount;

	public District() {
	}

	public District(String districtId, String districtName) {
		this.districtId = districtId;
		this.districtName = districtName;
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

	public int getCinemaCount() {
		return cinemaCount;
	}

	public void setCinemaCount(int cinemaCount) {
		this.cinemaCount = cinemaCount;
	}
}
