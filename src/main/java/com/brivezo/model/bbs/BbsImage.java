/*
 * Holds one attachment group of a post: an int type and a list of file strings. It is parcelled
 * alone and also as an element of BbsArticle's images list.
 */
package com.brivezo.model.bbs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 帖子附件（图片/音频/视频）
 */
public class BbsImage implements Parcelable {

	private int type;
	private List<String> files;

	public BbsImage() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		// writeStringList writes a null list as a marker, and createStringArrayList returns null
		// for it. A null files list therefore stays null after a round trip.
		dest.writeStringList(this.files);
	}

	protected BbsImage(Parcel in) {
		this.type = in.readInt();
		this.files = in.createStringArrayList();
	}

	public static final Creator<BbsImage> CREATOR = new Creator<BbsImage>() {
		@Override
		public BbsImage createFromParcel(Parcel source) {
			return new BbsImage(source);
		}

		@Override
		public BbsImage[] newArray(int size) {
			return new BbsImage[size];
		}
	};
}
