/*
 * Holds one item of the movie-meetup feed as plain fields. It is Serializable, so it travels by
 * Java serialization rather than a Parcel. setCreateTime also derives createTimeDisplay from the
 * new time, and getTicketTimeLong converts ticketTime on demand. Identity rests on createTime and
 * kotaId alone, which both equals and hashCode use.
 */
package com.brivezo.model.datemovie;

import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;
import com.brivezo.utils.TimeUtils;

import java.io.Serializable;

/**约电影信息流
 */
public class DatemovieFeeds implements Serializable{
	/**
	 * 影院名
	 */
	private String cinemaName;
	/**
	 * 影院id
	 */
	private String cinemaId;
	/**
	 * 创建时间
	 */
	private String createTime;
	/**
	 * 发起用户与APP用户距离米
	 */
	private float distance;
	/**
	 * 电影名
	 */
	private String filmName;
	/**
	 * 电影唯一id
	 */
	private String kotaId;
	/**
	 * 兴趣数量
	 */
	private int loveNum;
	/**
	 * 电影海报图片地址
	 */
	private String posterPath;
	/**
	 * 发起人头像
	 */
	private String shareHeadimg;
	/**
	 * 发起人id
	 */
	private String shareId;
	/**
	 * 发起人昵称
	 */
	private String shareNickname;
	/**
	 * 状态0 在约中 1招满，2取消 3 过期
	 */
	private int status;
	/**
	 * 发起时间
	 */
	private String ticketTime;
	/**
	 * 影厅名称
	 */
	private String hallName;
	/**
	 * 发起时间格式化,显示用
	 */
	private String createTimeDisplay;
	/**
	 * 1发起电影票 2 观后感（发起邀请无评分）3 观后感（发起邀请有评分）
	 */
	private int commentType;
	private Movie movie;
	/**
	 * 是否感兴趣
	 */
	private int isLove;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 3D格式： 1 为普通格式 不需要显示 3D字样 (类型)：7为3d 9为 giant screen 120 为 IMAX 5 为双机双屏
	 */
	private String screenDegree;
	/**
	 * 3D等级
	 */
	private String screenSize;
	
	/**
	 * Non-transient, so Java serialization writes it together with movie; KotaComment and Movie
	 * must themselves be Serializable or serializing a feed fails.
	 */
	private KotaComment kotaComment;
	
	/** 也使用该字段代表语言类型，1:中文|0:英文 */
	private String lang;

	

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	/**
	 * Converts ticketTime on each call with the pattern yyyy-MM-dd HH:mm:ss. Nothing is stored, so
	 * the result follows the latest setTicketTime.
	 */
	public long getTicketTimeLong() {
		return TimeUtil.formatTime(ticketTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Besides storing the raw string, this converts it with the yyyy-MM-dd HH:mm:ss pattern and
	 * passes the long to TimeUtils.formatTimePatterner, storing the result in createTimeDisplay. A
	 * later setCreateTimeDisplay call replaces that derived text.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
		setCreateTimeDisplay(TimeUtils.formatTimePatterner(TimeUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss")));
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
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

	public int getLoveNum() {
		return loveNum;
	}

	public void setLoveNum(int loveNum) {
		this.loveNum = loveNum;
	}

	public int getIsLove() {
		return isLove;
	}

	public void setIsLove(int isLove) {
		this.isLove = isLove;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getShareHeadimg() {
		return shareHeadimg;
	}

	public void setShareHeadimg(String shareHeadimg) {
		this.shareHeadimg = shareHeadimg;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getShareNickname() {
		return shareNickname;
	}

	public void setShareNickname(String shareNickname) {
		this.shareNickname = shareNickname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTicketTime() {
		return ticketTime;
	}

	public void setTicketTime(String ticketTime) {
		this.ticketTime = ticketTime;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getCreateTimeDisplay() {
		return createTimeDisplay;
	}

	/**
	 * Normally filled by setCreateTime; a direct call overrides the derived text until
	 * setCreateTime runs again.
	 */
	public void setCreateTimeDisplay(String createTimeDisplay) {
		this.createTimeDisplay = createTimeDisplay;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScreenDegree() {
		return screenDegree;
	}

	public void setScreenDegree(String screenDegree) {
		this.screenDegree = screenDegree;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public KotaComment getKotaComment() {
		return kotaComment;
	}

	public void setKotaComment(KotaComment kotaComment) {
		this.kotaComment = kotaComment;
	}
	
	/** 也使用该字段代表语言类型，1:中文|0:英文 */
	public String getLang() {
		return lang;
	}

	/** 也使用该字段代表语言类型，1:中文|0:英文 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Hashes only createTime and kotaId, with 0 for null, matching the fields equals compares.
	 * Changing either field while the object sits in a hash-based collection strands the entry.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((createTime == null) ? 0 : createTime.hashCode());
		result = prime * result + ((kotaId == null) ? 0 : kotaId.hashCode());
		return result;
	}

	/**
	 * Uses instanceof rather than a class check, so a subclass instance can equal a
	 * DatemovieFeeds. Two feeds match when their createTime and kotaId are each equal or both
	 * null, whatever the other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DatemovieFeeds))
			return false;
		DatemovieFeeds other = (DatemovieFeeds) obj;
		if (createTime == null) {
			if (other.createTime != null)
				return false;
		} else if (!createTime.equals(other.createTime))
			return false;
		if (kotaId == null) {
			if (other.kotaId != null)
				return false;
		} else if (!kotaId.equals(other.kotaId))
			return false;
		return true;
	}

	/**
	 * movie and kotaComment print through their own toString, and createTimeDisplay shows the text
	 * last derived or set.
	 */
	@Override
	public String toString() {
		return "DatemovieFeeds{" +
				"cinemaName='" + cinemaName + '\'' +
				", cinemaId='" + cinemaId + '\'' +
				", createTime='" + createTime + '\'' +
				", distance=" + distance +
				", filmName='" + filmName + '\'' +
				", kotaId='" + kotaId + '\'' +
				", loveNum=" + loveNum +
				", posterPath='" + posterPath + '\'' +
				", shareHeadimg='" + shareHeadimg + '\'' +
				", shareId='" + shareId + '\'' +
				", shareNickname='" + shareNickname + '\'' +
				", status=" + status +
				", ticketTime='" + ticketTime + '\'' +
				", hallName='" + hallName + '\'' +
				", createTimeDisplay='" + createTimeDisplay + '\'' +
				", commentType=" + commentType +
				", movie=" + movie +
				", isLove=" + isLove +
				", content='" + content + '\'' +
				", screenDegree='" + screenDegree + '\'' +
				", screenSize='" + screenSize + '\'' +
				", kotaComment=" + kotaComment +
				", lang='" + lang + '\'' +
				'}';
	}
}
