/*
 * Describes one screening: hall, platform, several prices, promotion data, start-time text,
 * language, screen type and titles, plus the Cinema and Movie it belongs to. fastjson fills it and
 * maps the JSON key featureTime onto planTime. It moves between components as a Parcelable that
 * nests its Cinema and Movie. getPlanTimeLong turns the start-time text into a long for time
 * arithmetic, and ZDModelHelper relies on it for the reminder time. Equality and hashing rest on
 * planId alone, so plans sharing an id are treated as one whatever their other fields hold.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.util.TimeUtil;

/**
 * 排期
 */
public class MoviePlan implements Parcelable {

	/****************************************************************************
	 * Construct
	 ****************************************************************************/
	// 计划ID
	private String planId;
	// 放映厅名
	private String hallName;
	// 放映厅编号
	private String hallNo;
	// 平台
	private String platform;
	// 票面价
	private String standardPrice;
	// VIP价格
	private double vipPrice;
	// 优惠计划ID
	private String promotionId;
	private String planShortTitle;
	// 优惠价
	private String promotionPrice;
	// 放映时间
	@JSONField(name = "featureTime")
	private String planTime;
	// 语言
	private String language;
	private String screenType;
	// 短标题
	private String shortTitle;
	// 影院
	private Cinema cinema;
	// 电影
	private Movie movie;

	/**
	 * Set on its own through setHasPromotion; nothing in this class derives it from promotionId or
	 * promotionPrice.
	 */
	private boolean hasPromotion;

	private String price;

	public MoviePlan() {

	}

	/****************************************************************************
	 * getter & setter
	 ****************************************************************************/

	public long getPlanTimeLong() {
		// Hands the raw text and the pattern yyyy-MM-dd HH:mm:ss to TimeUtil.formatTime, so
		// planTime must carry a full date followed by hours, minutes and seconds. ZDModelHelper
		// treats the result as milliseconds: it subtracts 3,600,000 for one hour and divides by
		// 1000 to get seconds.
		return TimeUtil.formatTime(planTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getHallNo() {
		return hallNo;
	}

	public void setHallNo(String hallNo) {
		this.hallNo = hallNo;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public double getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(double vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getScreenType() {
		return screenType;
	}

	public void setScreenType(String screenType) {
		this.screenType = screenType;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public Cinema getCinema() {
		return cinema;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public String getStandardPrice() {
		return standardPrice;
	}

	public void setStandardPrice(String standardPrice) {
		this.standardPrice = standardPrice;
	}

	public String getPlanShortTitle() {
		return planShortTitle;
	}

	public void setPlanShortTitle(String planShortTitle) {
		this.planShortTitle = planShortTitle;
	}

	public boolean isHasPromotion() {
		return hasPromotion;
	}

	public void setHasPromotion(boolean hasPromotion) {
		this.hasPromotion = hasPromotion;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/****************************************************************************
	 * Override toString/equals/hashCode
	 ****************************************************************************/

	@Override
	public String toString() {
		return "MoviePlan{" + "planId='" + planId + '\'' + ", hallName='"
				+ hallName + '\'' + ", hallNo='" + hallNo + '\''
				+ ", platform='" + platform + '\'' + ", standardPrice='"
				+ standardPrice + '\'' + ", vipPrice=" + vipPrice
				+ ", promotionId='" + promotionId + '\'' + ", promotionPrice='"
				+ promotionPrice + '\'' + ", planTime='" + planTime + '\''
				+ ", language='" + language + '\'' + ", screenType='"
				+ screenType + '\'' + ", shortTitle='" + shortTitle + '\''
				+ ", cinema=" + cinema + ", movie=" + movie + '}';
	}

	/**
	 * Only planId is compared, so two plans with the same id but different halls, prices or times
	 * are equal. A copy with updated details therefore replaces or matches the old one in
	 * collections.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MoviePlan moviePlan = (MoviePlan) o;

		return planId.equals(moviePlan.planId);

	}

	@Override
	public int hashCode() {
		// Kept in step with equals: hashing planId alone puts equal plans in the same hash bucket.
		return planId.hashCode();
	}

	/****************************************************************************
	 * Implements Parcelable Method
	 ****************************************************************************/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every write here, including the double, the two nested Parcelables and the int-encoded
		// boolean, is mirrored one-for-one and in the same order by the Parcel constructor.
		dest.writeString(this.planId);
		dest.writeString(this.hallName);
		dest.writeString(this.hallNo);
		dest.writeString(this.platform);
		dest.writeString(this.standardPrice);
		dest.writeDouble(this.vipPrice);
		dest.writeString(this.promotionId);
		dest.writeString(this.planShortTitle);
		dest.writeString(this.promotionPrice);
		dest.writeString(this.planTime);
		dest.writeString(this.language);
		dest.writeString(this.screenType);
		dest.writeString(this.shortTitle);
		// writeParcelable records the concrete class name ahead of the object so readParcelable
		// can rebuild the Cinema and Movie. A null cinema or movie comes back as null.
		dest.writeParcelable(this.cinema, flags);
		dest.writeParcelable(this.movie, flags);
		// The boolean is stored as 1 or 0 and decoded as readInt() == 1 in the constructor.
		dest.writeInt(this.hasPromotion ? 1 : 0);
		dest.writeString(this.price);
	}

	protected MoviePlan(Parcel in) {
		this.planId = in.readString();
		this.hallName = in.readString();
		this.hallNo = in.readString();
		this.platform = in.readString();
		this.standardPrice = in.readString();
		this.vipPrice = in.readDouble();
		this.promotionId = in.readString();
		this.planShortTitle = in.readString();
		this.promotionPrice = in.readString();
		this.planTime = in.readString();
		this.language = in.readString();
		this.screenType = in.readString();
		this.shortTitle = in.readString();
		// Passing the Cinema and Movie class loaders lets the recorded class names resolve to the
		// app's own classes when the nested objects are rebuilt.
		this.cinema = in.readParcelable(Cinema.class.getClassLoader());
		this.movie = in.readParcelable(Movie.class.getClassLoader());
		this.hasPromotion = in.readInt() == 1;
		this.price = in.readString();
	}

	public static final Parcelable.Creator<MoviePlan> CREATOR = new Parcelable.Creator<MoviePlan>() {
		public MoviePlan createFromParcel(Parcel source) {
			return new MoviePlan(source);
		}

		public MoviePlan[] newArray(int size) {
			return new MoviePlan[size];
		}
	};
}
