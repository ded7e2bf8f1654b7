/*
 * Carries the details of one ticket order (showing, film, cinema, seats, count, prices, coupon
 * flag and order type) so it can be passed between Android components as a Parcelable. A Parcel is
 * read back by position, so writeToParcel and CREATOR.createFromParcel must handle the same fields
 * in the same order with matching read and write types. Adding a field means adding it at the same
 * spot in both methods. The show time is kept as text and converted only on request by
 * getFeatureTimeLong.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.order.OrderType;
import com.brivezo.util.TimeUtil;

public class ExtraData implements Parcelable{
	private String orderId;
	private String repayOrderId;
	private String hallName;
	private String planId;
	private String featureTime;
	private String filmName;
	private String filmType;
	private String cinemaId;
	private String cinemaName;
	private int count;
	private String payUrl;
	private double orderPrice;
	private double orderMoney;
	private String activityId;
	private String seatinfos;
	private String cardType;
	private String couponValidity; // 是否是优惠券有效
	
	/**
	 * Parcelled with writeSerializable and read back with readSerializable plus a cast, so
	 * OrderType has to stay Serializable.
	 */
	private OrderType orderType; // 订单类型
	
	/**
	 * Converts featureTime through TimeUtil.formatTime with the pattern yyyy-MM-dd HH:mm:ss, so
	 * the stored text is expected in that layout.
	 */
	public long getFeatureTimeLong() {
		return TimeUtil.formatTime(featureTime, "yyyy-MM-dd HH:mm:ss");
	}
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getRepayOrderId() {
		return repayOrderId;
	}
	public void setRepayOrderId(String repayOrderId) {
		this.repayOrderId = repayOrderId;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getFeatureTime() {
		return featureTime;
	}

	public void setFeatureTime(String featureTime) {
		this.featureTime = featureTime;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getSeatinfos() {
		return seatinfos;
	}

	public void setSeatinfos(String seatinfos) {
		this.seatinfos = seatinfos;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCouponValidity() {
		return couponValidity;
	}

	public void setCouponValidity(String couponValidity) {
		this.couponValidity = couponValidity;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	@Override
	public String toString() {
		// The text is labelled BrivezoData, not ExtraData, which matters when searching logs for
		// it.
		return "BrivezoData [orderId=" + orderId + ", repayOrderId=" + repayOrderId + ", hallName=" + hallName + ", planId=" + planId + ", featureTime=" + featureTime + ", filmName=" + filmName + ", filmType=" + filmType + ", cinemaId=" + cinemaId + ", cinemaName=" + cinemaName + ", count="
			+ count + ", payUrl=" + payUrl + ", orderPrice=" + orderPrice + ", orderMoney=" + orderMoney + ", activityId=" + activityId + ", seatinfos=" + seatinfos + ", cardType=" + cardType + ", couponValidity=" + couponValidity + ", orderType=" + orderType + "]";
	}

	@Override
	public int describeContents() {
		// Zero because none of the fields are file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order: nine strings from orderId to cinemaName, then count, payUrl, the two
		// prices, four more strings, and orderType last; createFromParcel must follow exactly this
		// sequence.
		dest.writeString(orderId);
		dest.writeString(repayOrderId);
		dest.writeString(hallName);
		dest.writeString(planId);
		dest.writeString(featureTime);
		dest.writeString(filmName);
		dest.writeString(filmType);
		dest.writeString(cinemaId);
		dest.writeString(cinemaName);
		// The int sits between strings; reading it at any other position would shift every later
		// field.
		dest.writeInt(count);
		dest.writeString(payUrl);
		// orderPrice is written before orderMoney, and both are read back in that order.
		dest.writeDouble(orderPrice);
		dest.writeDouble(orderMoney);
		dest.writeString(activityId);
		dest.writeString(seatinfos);
		dest.writeString(cardType);
		dest.writeString(couponValidity);
		// Written last, so it is the final value createFromParcel reads.
		dest.writeSerializable(orderType);
	}
	/**
	 * Android finds this static field by the name CREATOR when rebuilding ExtraData objects and
	 * arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {

		@Override
		public ExtraData createFromParcel(Parcel source) {
			// Builds with the no-argument constructor and assigns the private fields directly,
			// without going through the setters.
			ExtraData data = new ExtraData();
			data.orderId = source.readString();
			data.repayOrderId = source.readString();
			data.hallName = source.readString();
			data.planId = source.readString();
			data.featureTime = source.readString();
			data.filmName = source.readString();
			data.filmType = source.readString();
			data.cinemaId = source.readString();
			data.cinemaName = source.readString();
			// Matches the writeInt call for count, the tenth value written.
			data.count = source.readInt();
			data.payUrl = source.readString();
			data.orderPrice = source.readDouble();
			data.orderMoney = source.readDouble();
			data.activityId = source.readString();
			data.seatinfos = source.readString();
			data.cardType = source.readString();
			data.couponValidity = source.readString();
			// The cast holds because writeToParcel only ever stores an OrderType in this slot.
			data.orderType = (OrderType) source.readSerializable();
			return data;
		}

		@Override
		public ExtraData[] newArray(int size) {
			// Used when an ExtraData array is unparcelled; it only allocates the empty array.
			return new ExtraData[size];
		}
	};
	
}
