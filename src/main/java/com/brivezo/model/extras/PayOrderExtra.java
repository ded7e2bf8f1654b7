/*
 * Carries the payment page's order summary between Android components as a Parcelable: amounts,
 * seat text, promotion, film, cinema, hall and show time. ExtraDataHelper fills it through the
 * setters. writeToParcel and the Parcel constructor must handle the fourteen fields in the same
 * order and with the same types. CREATOR is what the platform uses to rebuild it.
 */
package com.brivezo.model.extras;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付页参数
 */
public class PayOrderExtra implements Parcelable {

	private String orderId;
	private double orderMoney;
	private double unitPrice;
	private int count;
	/**
	 * Never negative when built by ExtraDataHelper, which clamps order money minus agio at zero.
	 */
	private double discountAmount;
	/**
	 * The order's promotion if it has one, otherwise the plan's. It stays null when neither has
	 * one.
	 */
	private String promotionId;
	private String movieName;
	private String cinemaId;
	private String cinemaName;
	private String hallName;
	private String language;
	private String screenType;
	private String seatInfo;
	/**
	 * Show time taken from the plan's getPlanTimeLong. It stays 0 when the order has no plan.
	 */
	private long planTimeLong;

	/**
	 * Creates an extra with every field null or zero, to be filled through the setters.
	 */
	public PayOrderExtra() {
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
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

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public long getPlanTimeLong() {
		return planTimeLong;
	}

	public void setPlanTimeLong(long planTimeLong) {
		this.planTimeLong = planTimeLong;
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel layout. Adding, removing or moving a field here needs the
		// same change in the Parcel constructor, or every later field is read shifted and with the
		// wrong type.
		dest.writeString(this.orderId);
		dest.writeDouble(this.orderMoney);
		dest.writeDouble(this.unitPrice);
		dest.writeInt(this.count);
		dest.writeDouble(this.discountAmount);
		dest.writeString(this.promotionId);
		dest.writeString(this.movieName);
		dest.writeString(this.cinemaId);
		dest.writeString(this.cinemaName);
		dest.writeString(this.hallName);
		dest.writeString(this.language);
		dest.writeString(this.screenType);
		dest.writeString(this.seatInfo);
		dest.writeLong(this.planTimeLong);
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote. A string field that was null is read
	 * back as null.
	 */
	protected PayOrderExtra(Parcel in) {
		this.orderId = in.readString();
		this.orderMoney = in.readDouble();
		this.unitPrice = in.readDouble();
		this.count = in.readInt();
		this.discountAmount = in.readDouble();
		this.promotionId = in.readString();
		this.movieName = in.readString();
		this.cinemaId = in.readString();
		this.cinemaName = in.readString();
		this.hallName = in.readString();
		this.language = in.readString();
		this.screenType = in.readString();
		this.seatInfo = in.readString();
		this.planTimeLong = in.readLong();
	}

	/**
	 * The platform looks up this static field by name to rebuild the extra, for example when it is
	 * read from an Intent.
	 */
	public static final Creator<PayOrderExtra> CREATOR = new Creator<PayOrderExtra>() {
		@Override
		public PayOrderExtra createFromParcel(Parcel source) {
			return new PayOrderExtra(source);
		}

		@Override
		public PayOrderExtra[] newArray(int size) {
			return new PayOrderExtra[size];
		}
	};
}
