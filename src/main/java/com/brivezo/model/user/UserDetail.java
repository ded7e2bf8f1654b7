/*
 * Profile bean for a user's settings, filled from JSON and passed between components as a
 * Parcelable. Several values exist under two fields: headimg and headImg, nickname and nickName,
 * uid and userId. The camelCase setters copy any non-empty value into the other field, so that
 * field holds whichever of the two was last set non-empty. Day and month each have a single field
 * reached through two getter and setter pairs. Identity for equals and hashCode rests only on
 * detailId, uid and userId. Parceling writes all fields, with Share last.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.bbs.Share;

/**
 * Bean - 用户设置中的个人信息
 *
 */
public class UserDetail implements Parcelable {
	/** 用户详情id */
	private String detailId;
	/** 用户名 */
	private String uid;
	/** 创建时间 */
	private String createtime;
	/** 头像URL */
	private String headimg;
	/** 昵称 */
	private String nickname;
	/** 性别 */
	private String sex;
	/** 背景图路径 */
	@JSONField(name="bg1")
	private String bgPath;
	/** 年 */
	private String BYear;
	/** 年龄段（如“80后”） */
	private String age;
	/** 日 */
	private String day;
	/** 月 */
	private String month;
	/** 短信数 */
	private int messageCount;
	/** 收藏数 */
	private int favoriteCount;
	/** 关注数 */
	private int followerCount;
	/** 评论数 */
	private int commentCount;
	/** 喜欢数 */
	private int likeCount;
	/** 收藏数 */
	private int collectCount;
	/** 订单数 */
	private int orderCount;
	/** 城市id */
	private String cityId;
	/** 城市名称 */
	private String cityName;
	/** 头像URL */
	private String headImg;
	/** 身高 */
	private String height;
	/** 爱好 */
	private String hobby;
	/** 喜爱电影 */
	private String hobbyMovieType;
	/** 职业 */
	private String job;
	/** 纬度 */
	private String latitude;
	/** 经度 */
	private String longitude;
	/** 用户昵称 */
	private String nickName;
	/** 常去电影院 */
	private String oftenCinema;
	/** 个性签名 */
	private String signature;
	/** 用户id */
	private String userId;
	/** 体重 */
	private String weight;
	/** 分享点赞等设置 */
	private Share share;

	
	
	/**
	 * Leaves every string and the Share null and every count 0; the setters fill the fields
	 * afterwards.
	 */
	public UserDetail() {
	}
	
	
	
	/**
	 * Sets only uid and nickname. userId and detailId stay null, which matters for equals because
	 * all three ids are compared.
	 */
	public UserDetail(String uid, String nickname) {
		super();
		this.nickname = nickname;
		this.uid = uid;
	}



	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getBYear() {
		return BYear;
	}
	public void setBYear(String bYear) {
		BYear = bYear;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}

	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	/**
	 * Returns nickname, which setNickName also writes when given a non-empty value, so this may
	 * show the later of the two setters.
	 */
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public int getFollowerCount() {
		return followerCount;
	}
	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getBgPath() {
		return bgPath;
	}
	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}
	/**
	 * Reads the same day field as getDay, so the BDay and Day accessors always agree.
	 */
	public String getBDay() {
		return day;
	}
	public void setBDay(String day) {
		this.day = day;
	}
	/**
	 * Shares the month field with getMonth and setMonth.
	 */
	public String getBMonth() {
		return month;
	}
	public void setBMonth(String month) {
		this.month = month;
	}


	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getHeadImg() {
		return headImg;
	}
	/**
	 * An empty or null headImg is stored here but leaves headimg untouched. For example,
	 * setHeadimg("a") then setHeadImg("") leaves headimg as "a" and headImg as "". If JSON holds
	 * both keys, the result depends on the order in which the setters are called.
	 */
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
		
		if(!TextUtils.isEmpty(headImg)) {
			setHeadimg(headImg);
		}
		
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getHobbyMovieType() {
		return hobbyMovieType;
	}
	public void setHobbyMovieType(String hobbyMovieType) {
		this.hobbyMovieType = hobbyMovieType;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		// Like setHeadImg, a non-empty value also overwrites nickname, while an empty one leaves
		// nickname as it was.
		this.nickName = nickName;
		if(!TextUtils.isEmpty(nickName)) {
			setNickname(nickName);
		}
	}
	public String getOftenCinema() {
		return oftenCinema;
	}
	public void setOftenCinema(String oftenCinema) {
		this.oftenCinema = oftenCinema;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * getDay and getBDay return the same field, so a value stored through either setter is visible
	 * through both getters.
	 */
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
		
		if(!TextUtils.isEmpty(day)) {
			setBDay(day);
		}
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
		
		if(!TextUtils.isEmpty(month)) {
			setBMonth(month);
		}
	}
	
	
	/**
	 * A non-empty userId also becomes uid, and that changes equality. Two details with userId "7"
	 * and no detailId compare equal once each userId is set, even if their uids differed before.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
		if(!TextUtils.isEmpty(userId)) {
			setUid(userId);
		}
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public Share getShare() {
		return share;
	}
	public void setShare(Share share) {
		this.share = share;
	}

	/**
	 * Compares only detailId, uid and userId, each null-safe, so other profile fields such as
	 * nickname do not affect equality. Any subclass instance can also match through instanceof.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof UserDetail) {
			UserDetail that = (UserDetail) o;

			// All three ids must match. If both have null detailId and both uid and userId are
			// "u1", the result is true; if one side has uid null and the other "u1", it is false.
			if ((this.getDetailId() != null ? this.getDetailId().equals(that.getDetailId()) : that.getDetailId() == null)
					&& (this.getUid() != null ? this.getUid().equals(that.getUid()) : that.getUid() == null)
					&& (this.getUserId() != null ? this.getUserId().equals(that.getUserId()) : that.getUserId() == null)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Combines the same three ids as equals with the usual factor of 31, so equal objects hash
		// alike. With all three null the result is 0.
		int result = (this.getDetailId() != null ? this.getDetailId().hashCode() : 0);
		result = 31 * result + (this.getUid() != null ? this.getUid().hashCode() : 0);
		result = 31 * result + (this.getUserId() != null ? this.getUserId().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Prints day and month under the labels BDay and BMonth, and omits age.
		return "UserDetail{" +
				"detailId='" + detailId + '\'' +
				", uid='" + uid + '\'' +
				", createtime='" + createtime + '\'' +
				", headimg='" + headimg + '\'' +
				", nickname='" + nickname + '\'' +
				", sex='" + sex + '\'' +
				", bgPath='" + bgPath + '\'' +
				", BYear='" + BYear + '\'' +
				", BDay='" + day + '\'' +
				", BMonth='" + month + '\'' +
				", messageCount=" + messageCount +
				", favoriteCount=" + favoriteCount +
				", followerCount=" + followerCount +
				", commentCount=" + commentCount +
				", likeCount=" + likeCount +
				", collectCount=" + collectCount +
				", orderCount=" + orderCount +
				", cityId='" + cityId + '\'' +
				", cityName='" + cityName + '\'' +
				", headImg='" + headImg + '\'' +
				", height='" + height + '\'' +
				", hobby='" + hobby + '\'' +
				", hobbyMovieType='" + hobbyMovieType + '\'' +
				", job='" + job + '\'' +
				", latitude='" + latitude + '\'' +
				", longitude='" + longitude + '\'' +
				", nickName='" + nickName + '\'' +
				", oftenCinema='" + oftenCinema + '\'' +
				", signature='" + signature + '\'' +
				", userId='" + userId + '\'' +
				", weight='" + weight + '\'' +
				", share=" + share +
				'}';
	}

	/***********************************Parcelable methods***********************************************/

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is eleven strings, then the seven int counts, then fourteen strings, then Share.
		// The constructor below must read in exactly this sequence.
		dest.writeString(this.detailId);
		dest.writeString(this.uid);
		dest.writeString(this.createtime);
		dest.writeString(this.headimg);
		dest.writeString(this.nickname);
		dest.writeString(this.sex);
		dest.writeString(this.bgPath);
		dest.writeString(this.BYear);
		dest.writeString(this.age);
		dest.writeString(this.day);
		dest.writeString(this.month);
		dest.writeInt(this.messageCount);
		dest.writeInt(this.favoriteCount);
		dest.writeInt(this.followerCount);
		dest.writeInt(this.commentCount);
		dest.writeInt(this.likeCount);
		dest.writeInt(this.collectCount);
		dest.writeInt(this.orderCount);
		dest.writeString(this.cityId);
		dest.writeString(this.cityName);
		dest.writeString(this.headImg);
		dest.writeString(this.height);
		dest.writeString(this.hobby);
		dest.writeString(this.hobbyMovieType);
		dest.writeString(this.job);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.nickName);
		dest.writeString(this.oftenCinema);
		dest.writeString(this.signature);
		dest.writeString(this.userId);
		dest.writeString(this.weight);
		// Unlike the other beans, passes the caller's flags on to Share; a null Share is written
		// as null.
		dest.writeParcelable(this.share, flags);
	}

	/**
	 * Assigns fields directly instead of through the setters, so no headimg or nickname copying
	 * happens when an object is rebuilt; each field gets back exactly what was written.
	 */
	protected UserDetail(Parcel in) {
		this.detailId = in.readString();
		this.uid = in.readString();
		this.createtime = in.readString();
		this.headimg = in.readString();
		this.nickname = in.readString();
		this.sex = in.readString();
		this.bgPath = in.readString();
		this.BYear = in.readString();
		this.age = in.readString();
		this.day = in.readString();
		this.month = in.readString();
		this.messageCount = in.readInt();
		this.favoriteCount = in.readInt();
		this.followerCount = in.readInt();
		this.commentCount = in.readInt();
		this.likeCount = in.readInt();
		this.collectCount = in.readInt();
		this.orderCount = in.readInt();
		this.cityId = in.readString();
		this.cityName = in.readString();
		this.headImg = in.readString();
		this.height = in.readString();
		this.hobby = in.readString();
		this.hobbyMovieType = in.readString();
		this.job = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.nickName = in.readString();
		this.oftenCinema = in.readString();
		this.signature = in.readString();
		this.userId = in.readString();
		this.weight = in.readString();
		// Share's class loader lets the framework resolve the nested type; a Share written as null
		// comes back null.
		this.share = in.readParcelable(Share.class.getClassLoader());
	}

	/**
	 * The framework uses this public static CREATOR to rebuild single objects and to size arrays
	 * of them.
	 */
	public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
		@Override
		public UserDetail createFromParcel(Parcel source) {
			return new UserDetail(source);
		}

		@Override
		public UserDetail[] newArray(int size) {
			return new UserDetail[size];
		}
	};
}
