/*
 * Serializable wrapper holding one Movie; serializing it also writes that Movie, so a non-null
 * Movie must be Serializable too.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 片单中的一项: 一部影片
 */
public class MovieListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Movie movie; // 影片

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}
}
