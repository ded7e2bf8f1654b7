/*
 * Holds a panorama video's name, path and quality text plus two int values, videoMode and live,
 * and passes them between Android components as a Parcelable. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them: three strings, then videoMode, then live.
 * Any change to one side needs the same change on the other.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PanoramaVideo implements Parcelable {

	private String videoName;
	private String videoPath;
	private String videoQuality;
	private int videoMode;
	private int live;

	public PanoramaVideo() {
	}

	/**
	 * Only CREATOR calls this. It reads the stream by position, so a reordered read would silently
	 * shift values into the wrong fields instead of failing.
	 */
	protected PanoramaVideo(Parcel in) {
		videoName = in.readString();
		videoPath = in.readString();
		videoQuality = in.readString();
		videoMode = in.readInt();
		live = in.readInt();
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(String videoQuality) {
		this.videoQuality = videoQuality;
	}

	public int getVideoMode() {
		return videoMode;
	}

	public void setVideoMode(int videoMode) {
		this.videoMode = videoMode;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(videoName);
		dest.writeString(videoPath);
		dest.writeString(videoQuality);
		dest.writeInt(videoMode);
		dest.writeInt(live);
	}

	public static final Creator<PanoramaVideo> CREATOR = new Creator<PanoramaVideo>() {
		@Override
		public PanoramaVideo createFromParcel(Parcel source) {
			return new PanoramaVideo(source);
		}

		@Override
		public PanoramaVideo[] newArray(int size) {
			return new PanoramaVideo[size];
		}
	};
}
