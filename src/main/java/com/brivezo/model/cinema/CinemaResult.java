/*
 * Holds a cinema listing split into three lists of Cinema: cinemas, faved and favor. Each list is
 * set on its own and stays null until its setter is called, so callers check for null before
 * iterating.
 */
package com.brivezo.model.cinema;

import java.util.List;

/**
 * 影院列表
 */
public class CinemaResult {

	private List<Cinema> cinemas;
	private List<Cinema> faved;
	private List<Cinema> favor;

	public List<Cinema> getCinemas() {
		return cinemas;
	}

	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
	}

	public List<Cinema> getFaved() {
		return faved;
	}

	public void setFaved(List<Cinema> faved) {
		this.faved = faved;
	}

	public List<Cinema> getFavor() {
		return favor;
	}

	public void setFavor(List<Cinema> favor) {
		this.favor = favor;
	}
}
