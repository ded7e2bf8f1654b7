/*
 * Describes the service platform behind a cinema by name and icon, plus a showRefer flag that
 * stays false until setShowRefer is called. SeatResultData attaches one to each seat map.
 */
package com.brivezo.model.cinema;

/**
 * 影院服务平台
 */
public class Platform {

	private String name;
	private String icon;
	private boolean showRefer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isShowRefer() {
		return showRefer;
	}

	public void setShowRefer(boolean showRefer) {
		this.showRefer = showRefer;
	}
}
