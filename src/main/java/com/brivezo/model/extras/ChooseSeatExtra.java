/*
 * Parcelable bundle of what the seat choosing screen needs. It holds the show plan, hall, movie
 * and cinema ids and names, optional promotion and activity ids with an activity price, a
 * per-order count, and kotaId and shareSeatNo. getPlanTimeLong converts planTime to a number
 * through TimeUtil each time it is called. All seventeen fields are written and read in one fixed
 * order, so the two Parcel methods must change together.
 */
package com.brivezo.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 选座页参数
 */
public class ChooseSeatExtra implements Parcelable {

	private String planId;
	private String planTime;
	private String hallId;
	private String hallName;
	private String language;
	private String screenType;
	private String movieId;
	private String movieName;
	private String cinemaId;
	private String cinemaName;
	private String promotionId;
	private String activityId;
	/**
	 * Stays 0.0 when no activity price was set, which cannot be told from a price that was set to
	 * zero.
	 */
	private double activityPrice;
	private int cntPerOrder;
	private String kotaId;
	private String shareSeatNo;
	/**
	 * A plain flag with no link to the other fields; isEmpty reports only what setEmpty stored and
	 * checks no field for null.
	 */
	private boolean empty;

	public ChooseSeatExtra() {
	}

	public long getPlanTimeLong() {
		// Parses planTime with the pattern yyyy-MM-dd HH:mm:ss on every call; the result is not
		// stored, so changing planTime changes the next result.
		return TimeUtil.formatTime(planTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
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

	public String getMovieId() {
		return movieId;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public double getActivityPrice() {
		return activityPrice;
	}

	public void setActivityPrice(double activityPrice) {
		this.activityPrice = activityPrice;
	}

	public int getCntPerOrder() {
		return cntPerOrder;
	}

	public void setCntPerOrder(int cntPerOrder) {
		this.cntPerOrder = cntPerOrder;
	}

	public String getKotaId() {
		return kotaId;
	}

	public void setKotaId(String kotaId) {
		this.kotaId = kotaId;
	}

	public String getShareSeatNo() {
		return shareSeatNo;
	}

	public void setShareSeatNo(String shareSeatNo) {
		this.shareSeatNo = shareSeatNo;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.planId);
		dest.writeString(this.planTime);
		dest.writeString(this.hallId);
		dest.writeString(this.hallName);
		dest.writeString(this.language);
		dest.writeString(this.screenType);
		dest.writeString(this.movieId);
		dest.writeString(this.movieName);
		dest.writeString(this.cinemaId);
		dest.writeString(this.cinemaName);
		dest.writeString(this.promotionId);
		dest.writeString(this.activityId);
		// activityPrice as a double and cntPerOrder as an int sit between strings. The reader must
		// call readDouble then readInt at the same point, or every later field shifts.
		dest.writeDouble(this.activityPrice);
		dest.writeInt(this.cntPerOrder);
		dest.writeString(this.kotaId);
		dest.writeString(this.shareSeatNo);
		// empty goes last as a byte, 1 or 0, and is read back as true for any non-zero byte.
		dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
	}

	/**
	 * Mirrors writeToParcel field by field; reading a string where a double was written would
	 * corrupt every field after it.
	 */
	protected ChooseSeatExtra(Parcel in) {
		this.planId = in.readString();
		this.planTime = in.readString();
		this.hallId = in.readString();
		this.hallName = in.readString();
		this.language = in.readString();
		this.screenType = in.readString();
		this.movieId = in.readString();
		this.movieName = in.readString();
		this.cinemaId = in.readString();
		this.cinemaName = in.readString();
		this.promotionId = in.readString();
		this.activityId = in.readString();
		this.activityPrice = in.readDouble();
		this.cntPerOrder = in.readInt();
		this.kotaId = in.readString();
		this.shareSeatNo = in.readString();
		this.empty = in.readByte() != 0;
	}

	/**
	 * Android uses this CREATOR to rebuild the extra from a Parcel, for example when it is read
	 * back from Intent extras.
	 */
	public static final Creator<ChooseSeatExtra> CREATOR = new Creator<ChooseSeatExtra>() {
		@Override
		public ChooseSeatExtra createFromParcel(Parcel source) {
			return new ChooseSeatExtra(source);
		}

		@Override
		public ChooseSeatExtra[] newArray(int size) {
			return new ChooseSeatExtra[size];
		}
	};
}
