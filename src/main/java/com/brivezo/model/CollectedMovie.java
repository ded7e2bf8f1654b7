/*
 * Holds one film from a user's collection as a Serializable bean, with each field set and read
 * back through plain accessors. An instance can also serve as a placeholder slot, marked with
 * setEmpty(true) rather than by leaving its fields null. equals and hashCode are not overridden,
 * so two instances with the same favoriteId stay distinct in sets and maps.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 用户收藏的影片
 */
public class CollectedMovie implements Serializable {

	private static final long serialVersionUID = 950949091794685232L;

	private String favoriteId; // 收藏ID
	private String favoriteTime; // 收藏时间
	private String featureTime; // 影片通档联映的上映时间
	private String filmName; // 影片名称
	private String kotaId; // 影片KOTA ID
	private String movieId; // 影片 ID
	private String point; // 影片用户评分
	private String posterPath; // 影片海报
	private String publishTime; // 影片上映时间
	/**
	 * Defaults to 0, so a record whose status is never set reads as wanting to see the film.
	 */
	private int status; // 是否已想看过 0=想看 1=看过

	/**
	 * Duration and path are kept as strings, so any arithmetic on the length needs parsing first.
	 */
	private String attachLength;// 音轨的时长，以秒为单位
   	private String attachPath;// 音轨播放地址，使用时需加客户端的域名
       private String attitude;// 用户对音轨的态度是想听还是已听

       
	/**
	 * The getter is isEmpty() and the setter is setEmpty, so under JavaBeans naming the property
	 * is called empty; real items keep the default false.
	 */
	private boolean isEmpty = false; // 此收藏项是空，用于占位

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(String favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getKotaId() {
		return kotaId;
	}

	public void setKotaId(String kotaId) {
		this.kotaId = kotaId;
	}

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

    public String getAttachLength() {
        return attachLength;
    }

    public void setAttachLength(String attachLength) {
        this.attachLength = attachLength;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	/**
	 * Prints every field, including the placeholder flag, in declaration order.
	 */
	@Override
	public String toString() {
		return "CollectedMovie [favoriteId=" + favoriteId + ", favoriteTime="
				+ favoriteTime + ", featureTime=" + featureTime
				+ ", filmName=" + filmName + ", kotaId=" + kotaId
				+ ", movieId=" + movieId + ", point=" + point + ", posterPath="
				+ posterPath + ", publishTime=" + publishTime + ", status="
				+ status + ", attachLength=" + attachLength + ", attachPath="
				+ attachPath + ", attitude=" + attitude + ", isEmpty="
				+ isEmpty + "]";
	}

}
