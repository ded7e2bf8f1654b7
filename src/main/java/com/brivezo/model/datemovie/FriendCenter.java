/*
 * One friend activity entry, holding an id, a status, a creation time string, and any Movie,
 * KotaShare, KotaComment, ShareUser and Comment tied to it. Only getCreateTimeLong computes
 * anything: it passes createTime to TimeUtil.formatTime with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.brivezo.model.datemovie;

import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;

/**
 * 好友动态
 */
public class FriendCenter {

	private String id;
	private int status;
	private String createTime;
	private Movie movie;
	private KotaShare kota;
	private KotaComment kotaComment;
	private ShareUser shareUser;
	/** 动态里的影评 */
	private Comment comment;
	/** 当前用户是否已向这次约电影发出申请（1为已申请） */
	private int isRequest;

	public long getCreateTimeLong() {
		// The conversion runs on every call and the result is not cached, so createTime is
		// expected in the form yyyy-MM-dd HH:mm:ss, with a space between date and time.
		return TimeUtil.formatTime(createTime, "yyyy-MM-dd HH:mm:ss");
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public int getIsRequest() {
		return isRequest;
	}

	public void setIsRequest(int isRequest) {
		this.isRequest = isRequest;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public KotaShare getKota() {
		return kota;
	}

	public void setKota(KotaShare kota) {
		this.kota = kota;
	}

	public KotaComment getKotaComment() {
		return kotaComment;
	}

	public void setKotaComment(KotaComment kotaComment) {
		this.kotaComment = kotaComment;
	}

	public ShareUser getShareUser() {
		return shareUser;
	}

	public void setShareUser(ShareUser shareUser) {
		this.shareUser = shareUser;
	}
}
