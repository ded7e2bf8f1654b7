/*
 * Bundles a seat map response: a notice string, the list of Seat objects to draw, and the Platform
 * serving the hall. Each stays null until its setter runs.
 */
package com.brivezo.model.data;

import com.brivezo.model.cinema.Platform;

import java.util.List;

/**
 * 影厅座位图
 */
public class SeatResultData {

	private String notice;
	private List<Seat> seats;
	private Platform platform;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public List<Seat> getSeats() {
		return seats;
	}

	public void setSeats(List<Seat> seats) {
		this.seats = seats;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}
}
