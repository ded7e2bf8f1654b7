/*
 * One row of recommended friends from contacts, events or nearby users, with a follow or invite
 * status, a short text and a distance. The location arrives as two strings. It is turned into a
 * GeoPoint only on demand by getPointGcj. latitude and longitude have setters but no getters, so
 * that method is the only way to read them.
 */
package com.brivezo.model.friend;

import com.brivezo.lib.map.GeoPoint;
import com.brivezo.util.NumberUtil;

/**
 * 推荐好友列表的一行（通讯录、活动、附近的人）
 */
public class FriendData {

	private String id;
	private String userName;
	private String nickName;
	private String headImg;
	/** 0 可关注，1 可邀请（通讯录里未注册），2 已关注，3 已邀请 */
	private int status;
	/** 签名或最近的评论 */
	private String content;
	/** 与当前位置的距离（米），0 为未知 */
	private float dis;
	/**
	 * Kept as text as received and parsed again on each call to getPointGcj.
	 */
	private String latitude;
	private String longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getDis() {
		return dis;
	}

	public void setDis(float dis) {
		this.dis = dis;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/** 用户的位置（GCJ-02 经纬度） */
	public GeoPoint getPointGcj() {
		// Builds a new point on every call, latitude first. What blank or malformed text turns
		// into is decided by NumberUtil.parseDouble.
		return new GeoPoint(NumberUtil.parseDouble(latitude), NumberUtil.parseDouble(longitude));
	}
}
