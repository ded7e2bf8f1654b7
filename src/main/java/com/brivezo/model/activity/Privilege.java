/*
 * Declares no fields or methods of its own beyond constructors, and each of those delegates
 * straight to the parent.
 */
package com.brivezo.model.activity;

import android.os.Parcel;

/**
 * 影城优惠活动，字段与解析沿用 {@link com.brivezo.model.Privilege}
 */
public class Privilege extends com.brivezo.model.Privilege {

	public Privilege() {
	}

	public Privilege(String activityId) {
		super(activityId);
	}

	protected Privilege(Parcel in) {
		super(in);
	}

	/**
	 * This CREATOR is typed to the subclass, so unparcelling yields this type rather than the
	 * parent. The byte layout is whatever the parent's Parcel constructor reads.
	 */
	public static final Creator<Privilege> CREATOR = new Creator<Privilege>() {
		@Override
		public Privilege createFromParcel(Parcel source) {
			return new Privilege(source);
		}

		@Override
		public Privilege[] newArray(int size) {
			return new Privilege[size];
		}
	};
}
