/*
 * Extends KotaShare with fields for attachments, a referenced comment and its author, film
 * details, a song and a quoted line, all kept as plain fields with accessors. fastjson JSONField
 * annotations map several JSON keys onto fields with other names. The class is Serializable, so an
 * instance can be stored or passed whole. It holds no logic beyond accessors and toString.
 */
package com.brivezo.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserShareImprove extends KotaShare implements Serializable {
	/**
	 * Kept fixed so that stored instances stay readable when the class changes. KotaShare's fields
	 * are part of the serialized form only if KotaShare is itself Serializable.
	 */
	private static final long serialVersionUID = -2659397745667203415L;

	private String attachLength;
	private String attachPath;
	private String attitude;
	private String commentId;
	private String referAttachLength;
	private String referAttachPath;
	private String referCommentId;
	private String referUid;

	/**
	 * fastjson reads and writes this field under the key place instead of filmArea. The same kind
	 * of renaming follows, with playTime for movieLen.
	 */
	@JSONField(name = "place")
	private String filmArea;
	/** 电影时长 */
	@JSONField(name = "playTime")
	private int movieLen;
	/**
	 * The JSON key commodityType binds to filmType. Renaming the Java field leaves the key
	 * unchanged, while editing the annotation breaks the mapping to that key.
	 */
	@JSONField(name = "commodityType")
	private String filmType;

	/**
	 * Fields without annotations bind by their own names. int fields such as rownum and songId
	 * stay 0 when their key is absent.
	 */
	private int rownum;
	private String songName;
	private int songId;
	private String songDesc;
	/**
	 * The JSON key songFile binds to songPath.
	 */
	@JSONField(name = "songFile")
	private String songPath;
	private String singer;
	private String actor;
	private String dialogue;
	private String dialogueId;

	/**
	 * Held as text, not a boolean, so whatever the source sends is kept as is and callers must
	 * compare the text themselves.
	 */
	private String isVip;

	public int getRownum() {
		return rownum;
	}

	public void setRownum(int rownum) {
		this.rownum = rownum;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongDesc() {
		return songDesc;
	}

	public void setSongDesc(String songDesc) {
		this.songDesc = songDesc;
	}

	public String getSongPath() {
		return songPath;
	}

	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDialogue() {
		return dialogue;
	}

	public void setDialogue(String dialogue) {
		this.dialogue = dialogue;
	}

	public String getDialogueId() {
		return dialogueId;
	}

	public void setDialogueId(String dialogueId) {
		this.dialogueId = dialogueId;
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

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReferAttachLength() {
		return referAttachLength;
	}

	public void setReferAttachLength(String referAttachLength) {
		this.referAttachLength = referAttachLength;
	}

	public String getReferAttachPath() {
		return referAttachPath;
	}

	public void setReferAttachPath(String referAttachPath) {
		this.referAttachPath = referAttachPath;
	}

	public String getReferCommentId() {
		return referCommentId;
	}

	public void setReferCommentId(String referCommentId) {
		this.referCommentId = referCommentId;
	}

	public String getReferUid() {
		return referUid;
	}

	public void setReferUid(String referUid) {
		this.referUid = referUid;
	}

	public String getFilmArea() {
		return filmArea;
	}

	public void setFilmArea(String filmArea) {
		this.filmArea = filmArea;
	}

	public int getMovieLen() {
		return movieLen;
	}

	public void setMovieLen(int movieLen) {
		this.movieLen = movieLen;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	@Override
	public String toString() {
		// Lists only the fields declared in this class; nothing from KotaShare appears, since
		// super.toString is not called.
		return "UserShareImprove [attachLength=" + attachLength
				+ ", attachPath=" + attachPath + ", attitude=" + attitude
				+ ", commentId=" + commentId + ", referAttachLength="
				+ referAttachLength + ", referAttachPath=" + referAttachPath
				+ ", referCommentId=" + referCommentId + ", referUid="
				+ referUid + ", filmArea=" + filmArea + ", movieLen="
				+ movieLen + ", filmType=" + filmType + ", rownum=" + rownum
				+ ", songName=" + songName + ", songId=" + songId
				+ ", songDesc=" + songDesc + ", songPath=" + songPath
				+ ", singer=" + singer + ", actor=" + actor + ", dialogue="
				+ dialogue + ", dialogueId=" + dialogueId + ", isVip=" + isVip
				+ "]";
	}

}
