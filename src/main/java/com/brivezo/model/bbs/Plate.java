/*
 * Holds a forum board's id, name, icon, article count and comment count, and passes them between
 * components as a Parcelable. The parcel layout is int, string, string, int, int, and
 * writeToParcel and the Parcel constructor must agree on it.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 板块
 */
public class Plate implements Parcelable {

	private int plateId;
	private String plateName;
	private String icon;
	private int articleNum;
	private int commentNum;

	public int getPlateId() {
		return plateId;
	}

	public void setPlateId(int plateId) {
		this.plateId = plateId;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getArticleNum() {
		return articleNum;
	}

	public void setArticleNum(int articleNum) {
		this.articleNum = articleNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public Plate() {
	}

	protected Plate(Parcel in) {
		// Reads plateId, plateName, icon, articleNum and commentNum in turn. An int read where a
		// string was written would misalign every later value.
		plateId = in.readInt();
		plateName = in.readString();
		icon = in.readString();
		articleNum = in.readInt();
		commentNum = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor above.
		dest.writeInt(plateId);
		dest.writeString(plateName);
		dest.writeString(icon);
		dest.writeInt(articleNum);
		dest.writeInt(commentNum);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Plate> CREATOR = new Creator<Plate>() {
		@Override
		public Plate createFromParcel(Parcel in) {
			return new Plate(in);
		}

		@Override
		public Plate[] newArray(int size) {
			return new Plate[size];
		}
	};
}
