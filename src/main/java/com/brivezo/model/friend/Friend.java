/*
 * Holds one followed or following user in the friend list. It is also used for section header
 * rows, which carry only a title in mark. Identity rests on uid alone: equals and hashCode both
 * use it. getFriendId falls back to uid when the older friendId is absent.
 */
package com.brivezo.model.friend;

/**
 * 好友（关注/粉丝）
 */
public class Friend {

	private String uid;
	private String nickname;
	private String headimg;
	private int status;
	/** 好友的用户ID（旧接口，空时用uid） */
	private String friendId;
	/** 分组标题（如“最近”、首字母）；有值时这一项只是列表的分组行 */
	private String mark;
	/** 昵称的拼音，按首字母分组 */
	private String pinyin;
	/** 动态时间（yyyy-MM-dd HH:mm:ss） */
	private String createTime;
	/** 将要看电影的场次时间（yyyy-MM-dd HH:mm:ss） */
	private String featureTime;
	private String movieName;
	/** 性别：0女，1男 */
	private String sex;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getFriendId() {
		// Only a null friendId triggers the fallback. An empty friendId is returned as it is.
		return friendId != null ? friendId : uid;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 同一用户(uid相同)即同一好友：列表按此移除、去重 */
	@Override
	public boolean equals(Object o) {
		// Nickname, status and the other fields are ignored, so two objects with the same uid are
		// equal. A null uid makes the result false for every argument, the object itself included.
		return o instanceof Friend && uid != null && uid.equals(((Friend) o).uid);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal uids give equal hashes, and every friend without a uid
		// hashes to 0.
		return uid == null ? 0 : uid.hashCode();
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
