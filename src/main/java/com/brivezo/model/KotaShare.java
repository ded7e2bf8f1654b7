/*
 * Holds one record that joins two parties, a request side and a share side, each with its own id,
 * nickname, head image, sex and seat info, alongside cinema, film, hall and ticket details.
 * Timestamps arrive as text, and getTicketTimeLong and getCreateTimeLong convert them through
 * TimeUtil using a fixed pattern. Two records are the same when both createTime and kotaId match.
 * hashCode is built from the same pair, so instances behave consistently in hash-based
 * collections, and no other field affects identity.
 */
package com.brivezo.model;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

public class KotaShare implements Serializable {

	private static final long serialVersionUID = -8350146834121377573L;

	private String cinemaName;
	private String cinemaId; // 影院ID
	/**
	 * Kept as text; getCreateTimeLong expects the yyyy-MM-dd HH:mm:ss form, and together with
	 * kotaId this value decides equality.
	 */
	private String createTime; // 赛选创建时间
	private String distance;
	private String filmName;
	private String filmId;
	private String kotaId; // 大赛选ID
	/**
	 * love, status and requestNum default to 0 when never set.
	 */
	private int love;
	private String posterPath;
	private String qid;
	private String requestHeadimg;
	private String requestId;
	private String requestNickname;
	/**
	 * requestSex and shareSex are plain ints with no range check in this class.
	 */
	private int requestSex;
	private String requestSeatInfo;
	private String seatNo;
	private String shareHeadimg;
	private String shareId;
	private String shareNickname;
	private String shareSeatInfo;
	private int shareSex;
	private int status;
	private String ticketTime;
	private int requestNum;
	private String hallName;
	private String pushtoken;

	/**
	 * Converts ticketTime with the pattern yyyy-MM-dd HH:mm:ss via TimeUtil.formatTime; the result
	 * for a string in another layout depends on how TimeUtil handles the mismatch.
	 */
	public long getTicketTimeLong()
	{
		return TimeUtil.formatTime(ticketTime, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Same conversion as getTicketTimeLong, applied to createTime.
	 */
	public long getCreateTimeLong()
	{
		return TimeUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss");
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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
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

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getRequestHeadimg() {
		return requestHeadimg;
	}

	public void setRequestHeadimg(String requestHeadimg) {
		this.requestHeadimg = requestHeadimg;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestNickname() {
		return requestNickname;
	}

	public void setRequestNickname(String requestNickname) {
		this.requestNickname = requestNickname;
	}

	public int getRequestSex() {
		return requestSex;
	}

	public void setRequestSex(int requestSex) {
		this.requestSex = requestSex;
	}

	public String getRequestSeatInfo() {
		return requestSeatInfo;
	}

	public void setRequestSeatInfo(String requestSeatInfo) {
		this.requestSeatInfo = requestSeatInfo;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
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

	public String getShareSeatInfo() {
		return shareSeatInfo;
	}

	public void setShareSeatInfo(String shareSeatInfo) {
		this.shareSeatInfo = shareSeatInfo;
	}

	public int getShareSex() {
		return shareSex;
	}

	public void setShareSex(int shareSex) {
		this.shareSex = shareSex;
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

	public int getRequestNum() {
		return requestNum;
	}

	public void setRequestNum(int requestNum) {
		this.requestNum = requestNum;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}
	
	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	@Override
	public String toString() {
		return "KotaShare [cinemaName=" + cinemaName + ", cinemaId=" + cinemaId + ", createTime=" + createTime
				+ ", distance=" + distance + ", filmName=" + filmName + ", filmId=" + filmId + ", kotaId=" + kotaId
				+ ", love=" + love + ", posterPath=" + posterPath + ", qid=" + qid + ", requestHeadimg="
				+ requestHeadimg + ", requestId=" + requestId + ", requestNickname=" + requestNickname + ", requestSex="
				+ requestSex + ", requestSeatInfo=" + requestSeatInfo + ", seatNo=" + seatNo + ", shareHeadimg="
				+ shareHeadimg + ", shareId=" + shareId + ", shareNickname=" + shareNickname + ", shareSeatInfo="
				+ shareSeatInfo + ", shareSex=" + shareSex + ", status=" + status + ", ticketTime=" + ticketTime
				+ ", requestNum=" + requestNum + ", hallName=" + hallName + ", pushtoken=" + pushtoken + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1, result becomes 31 plus createTime's hash, then that times 31 plus
		// kotaId's hash; with both fields null this gives 31*(31*1+0)+0 = 961.
		result = prime * result + ((createTime == null) ? 0 : createTime.hashCode());
		result = prime * result + ((kotaId != null) ? kotaId.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof, unlike an exact class check, lets a subclass instance equal a KotaShare that
		// has the same createTime and kotaId.
		if (!(obj instanceof KotaShare))
			return false;
		KotaShare other = (KotaShare) obj;
		// A null createTime matches only another null createTime; the kotaId check below follows
		// the same rule, and both must match.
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

	
}
