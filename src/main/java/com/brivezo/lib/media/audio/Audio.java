/*
 * Parcelable description of one background audio item. writeToParcel writes the five strings and
 * then the int in a fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR rebuilds instances from that stream.
 */
package com.brivezo.lib.media.audio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 后台播放的音频条目，放在Intent中传给BackendAudioService
 */
public class Audio implements Parcelable {

    /**
     * 播放地址
     */
    public String playUri;
    /**
     * 通知栏标题
     */
    public String title;
    /**
     * 通知栏内容
     */
    public String content;
    /**
     * 通知栏图标地址
     */
    public String icon;
    /**
     * icon为空时使用的图标地址
     */
    public String iconDefault;
    /**
     * 状态栏小图标的资源id，0表示未设置
     */
    public int iconSmallNotification;

    public Audio() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to be added at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    protected Audio(Parcel in) {
        playUri = in.readString();
        title = in.readString();
        content = in.readString();
        icon = in.readString();
        iconDefault = in.readString();
        iconSmallNotification = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playUri);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(icon);
        dest.writeString(iconDefault);
        dest.writeInt(iconSmallNotification);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR field; Android uses it to rebuild an Audio from
     * a Parcel, such as Intent extras.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
