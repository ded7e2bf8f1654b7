/*
 * Holds a promotion's id, two title strings, a short title and remarks, and passes them between
 * components as a Parcelable. All five fields are strings, so the parcel is five writeString calls
 * read back by five readString calls in the same order.
 */
package com.brivezo.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠信息
 */
public class Promotion implements Parcelable {

	/**
	 * Every field is null until set. writeString and readString carry a null through a parcel
	 * unchanged.
	 */
	private String promotionId;
	private String promotionTitle;
	private String promotionTitleName;
	private String shortTitle;
	private String remarks;

	public Promotion() {
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	public String getPromotionTitleName() {
		return promotionTitleName;
	}

	public void setPromotionTitleName(String promotionTitleName) {
		this.promotionTitleName = promotionTitleName;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes promotionId, promotionTitle, promotionTitleName, shortTitle, remarks in that
		// order. Because all five are strings, a mismatched order in the constructor would not
		// fail; it would just put text in the wrong field.
		dest.writeString(this.promotionId);
		dest.writeString(this.promotionTitle);
		dest.writeString(this.promotionTitleName);
		dest.writeString(this.shortTitle);
		dest.writeString(this.remarks);
	}

	protected Promotion(Parcel in) {
		this.promotionId = in.readString();
		this.promotionTitle = in.readString();
		this.promotionTitleName = in.readString();
		this.shortTitle = in.readString();
		this.remarks = in.readString();
	}

	public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
		@Override
		public Promotion createFromParcel(Parcel source) {
			return new Promotion(source);
		}

		@Override
		public Promotion[] newArray(int size) {
			return new Promotion[size];
		}
	};
}
