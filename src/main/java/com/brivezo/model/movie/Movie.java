package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivezo.util.TimeUtil;

import java.util.List;

/**
 * 影片
 */
public class Movie implements Parcelable {

	private String movieId;
	private String movieName;
	private String filmId;
	private String filmName;
	private String title;
	private String shortTitle;
	private String director;
	private String actor;
	private String starringActor;
	private String movieType;
	private String movieLength;
	private String place;
	private String publishTime;
	private String intro;
	private double score;
	private String moviePoint;
	private String posterPath;
	private String pathVerticalS;
	private String pathSquare;
	private String headerPoster;
	private String halfPosterPath;
	private String commentOrderId;
	private int cinemaCount;
	private int planCount;
	private boolean has3D;
	private boolean hasImax;
	private boolean hasPlan;
	private boolean hasPromotion;
	private MovieTrailer trailer;
	private List<MovieBanner> banners;
	private int lookCount;
	private int hot;

	public Movie() {
	}

	/**
	 * 上映时间（publishTime 格式 yyyy-MM-dd）
	 */
	public long getPublishTimeLong() {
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

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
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

	public String getStarringActor() {
		return starringActor;
	}

	public void setStarringActor(String starringActor) {
		this.starringActor = starringActor;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getMovieLength() {
		return movieLength;
	}

	public void setMovieLength(String movieLength) {
		this.movieLength = movieLength;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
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

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getMoviePoint() {
		return moviePoint;
	}

	public void setMoviePoint(String moviePoint) {
		this.moviePoint = moviePoint;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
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

	public String getHeaderPoster() {
		return headerPoster;
	}

	public void setHeaderPoster(String headerPoster) {
		this.headerPoster = headerPoster;
	}

	public String getHalfPosterPath() {
		return halfPosterPath;
	}

	public void setHalfPosterPath(String halfPosterPath) {
		this.halfPosterPath = halfPosterPath;
	}

	public String getCommentOrderId() {
		return commentOrderId;
	}

	public void setCommentOrderId(String commentOrderId) {
		this.commentOrderId = commentOrderId;
	}

	public int getCinemaCount() {
		return cinemaCount;
	}

	public void setCinemaCount(int cinemaCount) {
		this.cinemaCount = cinemaCount;
	}

	public int getPlanCount() {
		return planCount;
	}

	public void setPlanCount(int planCount) {
		this.planCount = planCount;
	}

	public boolean isHas3D() {
		return has3D;
	}

	public void setHas3D(boolean has3D) {
		this.has3D = has3D;
	}

	public boolean isHasImax() {
		return hasImax;
	}

	public void setHasImax(boolean hasImax) {
		this.hasImax = hasImax;
	}

	public boolean isHasPlan() {
		return hasPlan;
	}

	public void setHasPlan(boolean hasPlan) {
		this.hasPlan = hasPlan;
	}

	public boolean isHasPromotion() {
		return hasPromotion;
	}

	public void setHasPromotion(boolean hasPromotion) {
		this.hasPromotion = hasPromotion;
	}

	public MovieTrailer getTrailer() {
		return trailer;
	}

	public void setTrailer(MovieTrailer trailer) {
		this.trailer = trailer;
	}

	public List<MovieBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<MovieBanner> banners) {
		this.banners = banners;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.movieId);
		dest.writeString(this.movieName);
		dest.writeString(this.filmId);
		dest.writeString(this.filmName);
		dest.writeString(this.title);
		dest.writeString(this.shortTitle);
		dest.writeString(this.director);
		dest.writeString(this.actor);
		dest.writeString(this.starringActor);
		dest.writeString(this.movieType);
		dest.writeString(this.movieLength);
		dest.writeString(this.place);
		dest.writeString(this.publishTime);
		dest.writeString(this.intro);
		dest.writeDouble(this.score);
		dest.writeString(this.moviePoint);
		dest.writeString(this.posterPath);
		dest.writeString(this.pathVerticalS);
		dest.writeString(this.pathSquare);
		dest.writeString(this.headerPoster);
		dest.writeString(this.halfPosterPath);
		dest.writeString(this.commentOrderId);
		dest.writeInt(this.cinemaCount);
		dest.writeInt(this.planCount);
		dest.writeByte(this.has3D ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasImax ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasPlan ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasPromotion ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.trailer, flags);
		dest.writeTypedList(this.banners);
		dest.writeInt(this.lookCount);
		dest.writeInt(this.hot);
	}

	protected Movie(Parcel in) {
		this.movieId = in.readString();
		this.movieName = in.readString();
		this.filmId = in.readString();
		this.filmName = in.readString();
		this.title = in.readString();
		this.shortTitle = in.readString();
		this.director = in.readString();
		this.actor = in.readString();
		this.starringActor = in.readString();
		this.movieType = in.readString();
		this.movieLength = in.readString();
		this.place = in.readString();
		this.publishTime = in.readString();
		this.intro = in.readString();
		this.score = in.readDouble();
		this.moviePoint = in.readString();
		this.posterPath = in.readString();
		this.pathVerticalS = in.readString();
		this.pathSquare = in.readString();
		this.headerPoster = in.readString();
		this.halfPosterPath = in.readString();
		this.commentOrderId = in.readString();
		this.cinemaCount = in.readInt();
		this.planCount = in.readInt();
		this.has3D = in.readByte() != 0;
		this.hasImax = in.readByte() != 0;
		this.hasPlan = in.readByte() != 0;
		this.hasPromotion = in.readByte() != 0;
		this.trailer = in.readParcelable(MovieTrailer.class.getClassLoader());
		this.banners = in.createTypedArrayList(MovieBanner.CREATOR);
		this.lookCount = in.readInt();
		this.hot = in.readInt();
	}

	/** 热度 */
	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	/** 想看人数 */
	public int getLookCount() {
		return lookCount;
	}

	public void setLookCount(int lookCount) {
		this.lookCount = lookCount;
	}

	/**
	 * 用另一影片(如详情接口返回的)补全本影片为空的信息; 已有的不变
	 */
	public void combineData(Movie other) {
		if (other == null) {
			return;
		}
		if (TextUtils.isEmpty(movieId)) movieId = other.movieId;
		if (TextUtils.isEmpty(movieName)) movieName = other.movieName;
		if (TextUtils.isEmpty(director)) director = other.director;
		if (TextUtils.isEmpty(actor)) actor = other.actor;
		if (TextUtils.isEmpty(starringActor)) starringActor = other.starringActor;
		if (TextUtils.isEmpty(movieType)) movieType = other.movieType;
		if (TextUtils.isEmpty(place)) place = other.place;
		if (TextUtils.isEmpty(movieLength)) movieLength = other.movieLength;
		if (TextUtils.isEmpty(publishTime)) publishTime = other.publishTime;
		if (TextUtils.isEmpty(intro)) intro = other.intro;
		if (TextUtils.isEmpty(posterPath)) posterPath = other.posterPath;
		if (TextUtils.isEmpty(pathVerticalS)) pathVerticalS = other.pathVerticalS;
		if (TextUtils.isEmpty(headerPoster)) headerPoster = other.headerPoster;
		if (score == 0) score = other.score;
		has3D = has3D || other.has3D;
		hasImax = hasImax || other.hasImax;
	}

	public static final Creator<Movie> CREATOR = new Creator<Movie>() {
		@Override
		public Movie createFromParcel(Parcel source) {
			return new Movie(source);
		}

		@Override
		public Movie[] newArray(int size) {
			return new Movie[size];
		}
	};
}
