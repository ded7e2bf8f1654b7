/*
 * Describes one recorded voice comment, made up of a file path, an attitude text and a duration,
 * and lets it cross Android component boundaries as a Parcelable. writeToParcel stores path,
 * attitude and length in that order, and createFromParcel reads them back in the same order.
 */
package com.brivezo.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceComment implements Parcelable {
	// 文件路径
	private String filePath;
	// 语音评论的态度
	private String attitude;
	// 时长
	private long length;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public String toString() {
		return "VoiceComment [filePath=" + filePath + ", attitude=" + attitude + ", length=" + length + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeString(attitude);
		// length is a long, so it must be read with readLong to keep the positions aligned.
		dest.writeLong(length);
	}
	/**
	 * Android looks up this static field by name to rebuild VoiceComment objects and arrays.
	 */
	public static final Parcelable.Creator<VoiceComment> CREATOR = new Parcelable.Creator<VoiceComment>() {

		@Override
		public VoiceComment createFromParcel(Parcel source) {
			// Fields are assigned directly on a freshly constructed object rather than through the
			// setters.
			VoiceComment comment = new VoiceComment();
			comment.filePath = source.readString();
			comment.attitude = source.readString();
			comment.length = source.readLong();
			return comment;
		}

		@Override
		public VoiceComment[] newArray(int size) {
			return new VoiceComment[size];
		}
	};
}
