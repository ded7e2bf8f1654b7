/*
 * String constants for the two kinds of photo, with null-tolerant checks. The checks call equals
 * on the constant, so a null type is simply false.
 */
package com.brivezo.model.helper;

/**
 * 图片类型<br>
 * 影片or影院<br>
 * 
 * 
 */
public final class PhotoType {

	/**
	 * 影片
	 */
	public static final String MOVIE = "movie";
	
	/**
	 * 影院
	 */
	public static final String CINEMA = "cinema";

	public static boolean isMoviePhoto(String photoType) {
		return MOVIE.equals(photoType);
	}
	
	public static boolean isCinemaPhoto(String photoType) {
		return CINEMA.equals(photoType);
	}
}
