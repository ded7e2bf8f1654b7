package com.brivezo.model.friend;

/**
 * 好友（关注/粉丝）
 */
public class Friend {

	private String uid;
	private String nickname;
	private String headimg;
	private int status;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 同一用户(uid相同)即同一好友：列表按此移除、去重 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Friend && uid != null && uid.equals(((Friend) o).uid);
	}

	@Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}
}
