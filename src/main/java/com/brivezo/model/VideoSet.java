/*
 * Groups a default panorama video with a list of further videos and carries both through a Parcel.
 * The default is written as a single parcelable and the list as a typed list, and VideoSet(Parcel)
 * must read them back in that same order.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoSet implements Parcelable {
    private PanoramaVideo defaultVideo;
    private List<PanoramaVideo> videos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.defaultVideo, 0);
        dest.writeTypedList(videos);
    }

    public VideoSet() {
    }

    /**
     * createTypedArrayList rebuilds each list element through PanoramaVideo.CREATOR, matching the
     * writeTypedList call in writeToParcel.
     */
    protected VideoSet(Parcel in) {
        this.defaultVideo = in.readParcelable(PanoramaVideo.class.getClassLoader());
        this.videos = in.createTypedArrayList(PanoramaVideo.CREATOR);
    }

    public static final Parcelable.Creator<VideoSet> CREATOR = new Parcelable.Creator<VideoSet>() {
        public VideoSet createFromParcel(Parcel source) {
            return new VideoSet(source);
        }

        public VideoSet[] newArray(int size) {
            return new VideoSet[size];
        }
    };

    public PanoramaVideo getDefaultVideo() {
        return defaultVideo;
    }

    public void setDefaultVideo(PanoramaVideo defaultVideo) {
        this.defaultVideo = defaultVideo;
    }

    public List<PanoramaVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<PanoramaVideo> videos) {
        this.videos = videos;
    }
}
