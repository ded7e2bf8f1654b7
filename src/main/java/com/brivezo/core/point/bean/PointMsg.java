/*
 * Plain data holder for one tracking point: the action plus when, on which page and from where it
 * happened, with channel, user and event details in nested objects. Every field has a getter and
 * setter and starts as null; nothing is checked.
 */
package com.brivezo.core.point.bean;

/**
 * 埋点数据 封装
 */
public class PointMsg {

	private Source source; //来源、渠道信息封装类
	private UserPoint user; //用户信息封装类
	private String action;  //点击、查看操作
	/**
	 * Kept as text; no time format is enforced here.
	 */
	private String time;  //点击动作触发时间
	private String page;  //哪个页面
	private String referrer; //来源
	private Event event;  //事件
	
	public Source getSource() {
		return source;
	}
	public void setSource(Source source) {
		this.source = source;
	}
	public UserPoint getUser() {
		return user;
	}
	public void setUser(UserPoint user) {
		this.user = user;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getReferrer() {
		return referrer;
	}
	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}
	public Event getEvent() {
		return event;
	}
	public void setEvent(Event event) {
		this.event = event;
	}
	@Override
	public String toString() {
		// Nested Source, UserPoint and Event objects print through their own toString; null fields
		// print as "null".
		return "PointMsg{" +
				"source=" + source +
				", user=" + user +
				", action='" + action + '\'' +
				", time='" + time + '\'' +
				", page='" + page + '\'' +
				", referrer='" + referrer + '\'' +
				", event=" + event +
				'}';
	}
}
