/*
 * Stores a film star's id, foreign and Chinese names, birthplace, small and large image strings,
 * gender flag, birthday text and introduction. The fields are parcelled in declaration order.
 * getBirthdayLong parses the birthday as a date-only value through TimeUtil. No equals or hashCode
 * is defined, so instances compare by identity.
 */
package com.brivezo.model.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.util.TimeUtil;

/**
 * 影星
 */
public class MovieStar implements Parcelable {

	// 影星编号
	private String starId;
	// 外文名
	private String foreignName;
	// 中文名
	private String chineseName;
	// 出生地
	private String bornPlace;
	// 小图
	private String imageSmall;
	// 大图
	private String imageBig;
	// 性别
	private boolean gender;
	// 生日
	private String birthday;
	// 介绍
	private String starIntro;

	public MovieStar() {

	}

	/**
	 * Unlike the other model classes' Parcel constructors, this one is public and so can be called
	 * from outside the package. It reads the fields in exactly the order writeToParcel writes
	 * them.
	 */
	public MovieStar(Parcel in) {
		this.starId = in.readString();
		this.foreignName = in.readString();
		this.chineseName = in.readString();
		this.bornPlace = in.readString();
		this.imageSmall = in.readString();
		this.imageBig = in.readString();
		// Gender travels as an int: 1 decodes to true, and anything else to false, matching the 1
		// or 0 written in writeToParcel.
		this.gender = in.readInt() == 1;
		this.birthday = in.readString();
		this.starIntro = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.starId);
		dest.writeString(this.foreignName);
		dest.writeString(this.chineseName);
		dest.writeString(this.bornPlace);
		dest.writeString(this.imageSmall);
		dest.writeString(this.imageBig);
		dest.writeInt(this.gender ? 1 : 0);
		dest.writeString(this.birthday);
		dest.writeString(this.starIntro);
	}

	public static final Creator<MovieStar> CREATOR = new Creator<MovieStar>() {
		public MovieStar createFromParcel(Parcel source) {
			return new MovieStar(source);
		}

		public MovieStar[] newArray(int size) {
			return new MovieStar[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public long getBirthdayLong() {
		// The pattern yyyy-MM-dd has no time part, so the birthday string must hold only a date.
		// The conversion itself is left to TimeUtil.formatTime.
		return TimeUtil.formatTime(birthday, "yyyy-MM-dd");
	}

	public String getStarId() {
		return starId;
	}

	public void setStarId(String starId) {
		this.starId = starId;
	}

	public String getForeignName() {
		return foreignName;
	}

	public void setForeignName(String foreignName) {
		this.foreignName = foreignName;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getBornPlace() {
		return bornPlace;
	}

	public void setBornPlace(String bornPlace) {
		this.bornPlace = bornPlace;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getImageBig() {
		return imageBig;
	}

	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}

	/**
	 * Returns the raw flag; this class defines no mapping from true or false to a particular
	 * gender.
	 */
	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStarIntro() {
		return starIntro;
	}

	public void setStarIntro(String starIntro) {
		this.starIntro = starIntro;
	}

	@Override
	public String toString() {
		return "MovieStar{" + "starId='" + starId + '\'' + ", foreignName='"
				+ foreignName + '\'' + ", chineseName='" + chineseName + '\''
				+ ", bornPlace='" + bornPlace + '\'' + ", imageSmall='"
				+ imageSmall + '\'' + ", imageBig='" + imageBig + '\''
				+ ", gender=" + gender + ", birthday='" + birthday + '\''
				+ ", starIntro='" + starIntro + '\'' + '}';
	}
}
