/*
 * Holds a district's id, name and cinema count. Identity depends only on districtId, so the name
 * and the count never affect equality or hashing.
 */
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

	/** 同一商圈(districtId相同)即同一组：影院按此分组 */
	@Override
	public boolean equals(Object o) {
		// A District whose districtId is null equals nothing, including itself, because the null
		// check fails before the comparison runs.
		return o instanceof District && districtId != null && districtId.equals(((District) o).districtId);
	}

	@Override
	public int hashCode() {
		// Agrees with equals, since equal non-null ids give equal hashes.
		return districtId == null ? 0 : districtId.hashCode();
	}
}
