/*
 * Extends the model-level KotaShare with its own id, a ticketId, and the film's language, screen
 * size and screen degree strings. serialVersionUID is fixed at 1, so Java serialization does not
 * derive an id from the class shape. A change that breaks compatibility with stored forms needs a
 * new value.
 */
package com.brivezo.model.datemovie;

/**
 * 约电影分享，字段沿用 {@link com.brivezo.model.KotaShare}，另加影片版本信息
 */
public class KotaShare extends com.brivezo.model.KotaShare {

	private static final long serialVersionUID = 1L;

	/** 约电影分享的ID */
	private String id;
	/** 分享的座位所在场次的ID */
	private String ticketId;
	private String lang;
	private String screenSize;
	private String screenDegree;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getScreenDegree() {
		return screenDegree;
	}

	public void setScreenDegree(String screenDegree) {
		this.screenDegree = screenDegree;
	}
}
