/*
 * Holds one film's details, image paths and trailer as a Serializable bean whose identity rests on
 * movieId alone. equals and hashCode compare and hash only that id, so two records for the same
 * film count as one in sets and maps even when their other fields differ. combineData fills gaps
 * in this record from another record of the same film. It treats empty text, a hot value of -1 and
 * a point or score of 0 as missing. getPublishTimeLong turns the date text into a number through
 * TimeUtil.
 */
package com.brivezo.model;

import android.text.TextUtils;

import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class Movie implements Serializable {
	/**
	 * Kept fixed so that serialized Movie objects still deserialize after the class changes; a
	 * different value makes earlier forms fail with InvalidClassException. Serializing a Movie
	 * with a non-null trailer also needs MovieTrailer to be Serializable.
	 */
	private static final long serialVersionUID = 6033119292290285318L;
	
	private String movieId;
	private String movieName;
	private String director;
	private String actor;
	private String movieType;
	private String language;
	private String country;
	private String movieLength;
	private String publishTime;   // yyyy-MM-dd
	private String intro;
	/**
	 * combineData treats 0 in point or score as missing, so a real score of 0 here is replaced by
	 * any nonzero value from the other record.
	 */
	private double point;
	private double score;
	private boolean has3D;
	
	/**
	 * -1 marks hot as not yet known. combineData copies the other record's value only while this
	 * one is still -1, so a real 0 counts as known and is kept.
	 */
	private int hot = -1;
	
	private String pathHorizonS;
	private String pathHorizonB;
	private String pathHorizonH;
	private String pathVerticalS;
	private String pathSquare;
	
	private MovieTrailer trailer;
	
	public long getPublishTimeLong() {
		// The pattern must stay in step with the format publishTime is stored in, as noted on the
		// field.
		return TimeUtil.formatTime(publishTime, "yyyy-MM-dd");
	}
	
	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMovieLength() {
		return movieLength;
	}

	public void setMovieLength(String movieLength) {
		this.movieLength = movieLength;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public boolean isHas3D() {
		return has3D;
	}

	public void setHas3D(boolean has3d) {
		has3D = has3d;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public String getPathHorizonS() {
		return pathHorizonS;
	}

	public void setPathHorizonS(String pathHorizonS) {
		this.pathHorizonS = pathHorizonS;
	}

	public String getPathHorizonB() {
		return pathHorizonB;
	}

	public void setPathHorizonB(String pathHorizonB) {
		this.pathHorizonB = pathHorizonB;
	}

	public String getPathHorizonH() {
		return pathHorizonH;
	}

	public void setPathHorizonH(String pathHorizonH) {
		this.pathHorizonH = pathHorizonH;
	}

	public String getPathVerticalS() {
		return pathVerticalS;
	}

	public void setPathVerticalS(String pathVerticalS) {
		this.pathVerticalS = pathVerticalS;
	}

	public String getPathSquare() {
		return pathSquare;
	}

	public void setPathSquare(String pathSquare) {
		this.pathSquare = pathSquare;
	}

	public MovieTrailer getTrailer() {
		return trailer;
	}

	public void setTrailer(MovieTrailer trailer) {
		this.trailer = trailer;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only movieId, which matches equals. A null id hashes to 31 (31 * 1 + 0), so every
		// movie without an id lands in the same bucket.
		result = prime * result + ((movieId == null) ? 0 : movieId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof also admits subclasses of Movie, so a subclass instance with the same id
		// compares equal.
		if (!(obj instanceof Movie))
			return false;
		Movie other = (Movie) obj;
		// Two null ids are equal, and a null id never equals a non-null one. No other field is
		// compared, so a sparse record and a full one for the same film are equal.
		if (movieId == null) {
			if (other.movieId != null)
				return false;
		} else if (!movieId.equals(other.movieId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "BrivezoMovie [movieId=" + movieId + ", movieName=" + movieName
				+ ", director=" + director + ", actor=" + actor
				+ ", movieType=" + movieType + ", language=" + language
				+ ", country=" + country + ", movieLength=" + movieLength
				+ ", publishTime=" + publishTime + ", intro=" + intro
				+ ", point=" + point + ", score=" + score + ", has3D=" + has3D
				+ ", hot=" + hot + ", pathHorizonS=" + pathHorizonS
				+ ", pathHorizonB=" + pathHorizonB + ", pathHorizonH="
				+ pathHorizonH + ", pathVerticalS=" + pathVerticalS
				+ ", pathSquare=" + pathSquare + ", trailer="
				+ trailer + "]";
	}
	
	/**
	 * Combine other movie's data if there is nothing in current movie.
	 */
	public void combineData(Movie other) {
		// other must not be null, because its fields are read directly and a null argument throws
		// NullPointerException at the first check. A field here counts as missing when it is null
		// or empty, but the incoming value is only checked for null. An empty string from other
		// can therefore replace a null here. Example: movieName null here and Up in other ends as
		// Up; movieName A here and B in other stays A.
		if (TextUtils.isEmpty(movieId) && other.movieId != null) {
			this.movieId = other.movieId;
		}
		if (TextUtils.isEmpty(movieName) && other.movieName != null) {
			this.movieName = other.movieName;
		}
		if (TextUtils.isEmpty(director) && other.director != null) {
			this.director = other.director;
		}
		if (TextUtils.isEmpty(actor) && other.actor != null) {
			this.actor = other.actor;
		}
		if (TextUtils.isEmpty(movieType) && other.movieType != null) {
			this.movieType = other.movieType;
		}
		if (TextUtils.isEmpty(country) && other.country != null) {
			this.country = other.country;
		}
		if (TextUtils.isEmpty(movieLength) && other.movieLength != null) {
			this.movieLength = other.movieLength;
		}
		if (TextUtils.isEmpty(publishTime) && other.publishTime != null) {
			this.publishTime = other.publishTime;
		}
		if (TextUtils.isEmpty(intro) && other.intro != null) {
			this.intro = other.intro;
		}
		// The numbers use their own markers for missing: -1 for hot, set by the field initializer,
		// and 0 for point and score. Example: hot -1 here and 120 in other becomes 120; hot 0 here
		// stays 0.
		if (hot == -1 && other.hot != -1) {
			this.hot = other.hot;
		}
		if (point == 0 && other.point != 0) {
			this.point = other.point;
		}
		if (score == 0 && other.score != 0) {
			this.score = other.score;
		}
		if (TextUtils.isEmpty(pathHorizonS) && other.pathHorizonS != null) {
			this.pathHorizonS = other.pathHorizonS;
		}
		if (TextUtils.isEmpty(pathHorizonB) && other.pathHorizonB != null) {
			this.pathHorizonB = other.pathHorizonB;
		}
		if (TextUtils.isEmpty(pathHorizonH) && other.pathHorizonH != null) {
			this.pathHorizonH = other.pathHorizonH;
		}
		if (TextUtils.isEmpty(pathVerticalS) && other.pathVerticalS != null) {
			this.pathVerticalS = other.pathVerticalS;
		}
		if (TextUtils.isEmpty(pathSquare) && other.pathSquare != null) {
			this.pathSquare = other.pathSquare;
		}
	}
}
