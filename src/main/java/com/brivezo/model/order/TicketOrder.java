/*
 * Extends Order with cinema ticket details: seats, count, unit price, ticket and verify codes, a
 * machine type text, the movie plan, a promotion, and four flags. Instances cross Android
 * components as a Parcelable. The inherited Order fields are written and read through Order's
 * getters and setters, and this class's own fields go through direct access. The Parcel stream has
 * no names or tags, so writeToParcel and the Parcel constructor depend on one shared order of
 * fields.
 */
package com.brivezo.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.app.Promotion;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.util.TimeUtil;

/**
 * 电影票订单
 */
public class TicketOrder extends Order implements Parcelable {

	private String orderMessage;
	private String seatInfo;
	private int count;
	private double unitPrice;
	private String finalTicketNo;
	private String finalTicketNoName;
	private String finalVerifyCode;
	private String finalVerifyCodeName;
	private String machineTypeDesc;
	private MoviePlan plan;
	private Promotion promotion;
	private boolean empty;
	/** 求助（SOS）订单，可申请退款 */
	private boolean sos;
	/** KOTA约电影的订单 */
	private boolean kota;
	/** 在KOTA分享了座位的订单 */
	private boolean kotaShare;

	public TicketOrder() {
	}

	/**
	 * Hands the inherited orderTime string and this fixed pattern to TimeUtil.formatTime and
	 * returns its long result. The value is computed again on every call and is not stored.
	 */
	public long getOrderTimeLong() {
		return TimeUtil.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss");
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getFinalTicketNo() {
		return finalTicketNo;
	}

	public void setFinalTicketNo(String finalTicketNo) {
		this.finalTicketNo = finalTicketNo;
	}

	public String getFinalTicketNoName() {
		return finalTicketNoName;
	}

	public void setFinalTicketNoName(String finalTicketNoName) {
		this.finalTicketNoName = finalTicketNoName;
	}

	public String getFinalVerifyCode() {
		return finalVerifyCode;
	}

	public void setFinalVerifyCode(String finalVerifyCode) {
		this.finalVerifyCode = finalVerifyCode;
	}

	public String getFinalVerifyCodeName() {
		return finalVerifyCodeName;
	}

	public void setFinalVerifyCodeName(String finalVerifyCodeName) {
		this.finalVerifyCodeName = finalVerifyCodeName;
	}

	public String getMachineTypeDesc() {
		return machineTypeDesc;
	}

	public void setMachineTypeDesc(String machineTypeDesc) {
		this.machineTypeDesc = machineTypeDesc;
	}

	public MoviePlan getPlan() {
		return plan;
	}

	public void setPlan(MoviePlan plan) {
		this.plan = plan;
	}

	public Promotion getPromotion() {
		return promotion;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public boolean isSos() {
		return sos;
	}

	public void setSos(boolean sos) {
		this.sos = sos;
	}

	public boolean isKota() {
		return kota;
	}

	public void setKota(boolean kota) {
		this.kota = kota;
	}

	public boolean isKotaShare() {
		return kotaShare;
	}

	public void setKotaShare(boolean kotaShare) {
		this.kotaShare = kotaShare;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eight fields inherited from Order go first, then this class's own fields. The Parcel
		// constructor must read the same types in the same order, or every later field is read
		// wrongly.
		dest.writeString(getOrderId());
		dest.writeString(getOrderStatus());
		dest.writeString(getOrderTime());
		dest.writeString(getActivityId());
		dest.writeDouble(getMoney());
		dest.writeDouble(getAgio());
		dest.writeString(getMobile());
		dest.writeString(getUserId());
		dest.writeString(this.orderMessage);
		dest.writeString(this.seatInfo);
		dest.writeInt(this.count);
		dest.writeDouble(this.unitPrice);
		dest.writeString(this.finalTicketNo);
		dest.writeString(this.finalTicketNoName);
		dest.writeString(this.finalVerifyCode);
		dest.writeString(this.finalVerifyCodeName);
		dest.writeString(this.machineTypeDesc);
		// writeParcelable records each object's class name with its data. So plan and promotion
		// may be null; a null is read back as null.
		dest.writeParcelable(this.plan, flags);
		dest.writeParcelable(this.promotion, flags);
		// Each flag is written as one byte, 1 for true and 0 for false. The constructor turns any
		// non-zero byte back into true.
		dest.writeByte(this.empty ? (byte) 1 : (byte) 0);
		dest.writeByte(this.sos ? (byte) 1 : (byte) 0);
		dest.writeByte(this.kota ? (byte) 1 : (byte) 0);
		dest.writeByte(this.kotaShare ? (byte) 1 : (byte) 0);
	}

	protected TicketOrder(Parcel in) {
		// Fills the inherited fields through Order's setters, in the same order in which
		// writeToParcel wrote them.
		setOrderId(in.readString());
		setOrderStatus(in.readString());
		setOrderTime(in.readString());
		setActivityId(in.readString());
		setMoney(in.readDouble());
		setAgio(in.readDouble());
		setMobile(in.readString());
		setUserId(in.readString());
		this.orderMessage = in.readString();
		this.seatInfo = in.readString();
		this.count = in.readInt();
		this.unitPrice = in.readDouble();
		this.finalTicketNo = in.readString();
		this.finalTicketNoName = in.readString();
		this.finalVerifyCode = in.readString();
		this.finalVerifyCodeName = in.readString();
		this.machineTypeDesc = in.readString();
		// The class loaders of the expected types are passed so that readParcelable can find the
		// CREATOR of MoviePlan and of Promotion.
		this.plan = in.readParcelable(MoviePlan.class.getClassLoader());
		this.promotion = in.readParcelable(Promotion.class.getClassLoader());
		this.empty = in.readByte() != 0;
		this.sos = in.readByte() != 0;
		this.kota = in.readByte() != 0;
		this.kotaShare = in.readByte() != 0;
	}

	/**
	 * Android looks up this public static field by name when it rebuilds a TicketOrder. It only
	 * delegates to the Parcel constructor or allocates an empty array.
	 */
	public static final Creator<TicketOrder> CREATOR = new Creator<TicketOrder>() {
		@Override
		public TicketOrder createFromParcel(Parcel source) {
			return new TicketOrder(source);
		}

		@Override
		public TicketOrder[] newArray(int size) {
			return new TicketOrder[size];
		}
	};
}
