/*
 * Holds the settings for one download: source URL, target path, notification title and
 * auto-install flag. It can be passed between components as a Parcelable, and
 * DownloaderManager.download turns its fields into a system download request.
 */
package com.brivezo.net.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载信息
 */
public class Downloader implements Parcelable {

    /**
     * 下载URL
     */
    public String downloadUrl;
    /**
     * 文件保存路径
     */
    public String filePath;
    /**
     * 通知栏显示下载信息中的title
     */
    public String notifyTitle;
    /**
     * 下载完成之后是否直接安装，默认false。适用于apk下载
     */
    public boolean installDirectly = false;

    //=====================================================
    public Downloader(){}

    /**
     * notifyTitle stays null here.
     */
    public Downloader(String downloadUrl, String filePath, boolean installDirectly){
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.installDirectly = installDirectly;
    }

    //=====================================================
    // Parcelable
    public Downloader(Parcel source) {
        // Fields are read in the order writeToParcel writes them: URL, path, then the flag as an
        // int. A new field must be added at the same position in both methods.
        downloadUrl = source.readString();
        filePath = source.readString();
        // Any value other than 1 reads back as false, which matches the 1/0 encoding in
        // writeToParcel.
        installDirectly = source.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
        dest.writeInt(installDirectly ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<Downloader> CREATOR
            = new Creator<Downloader>() {
        @Override
        public Downloader createFromParcel(Parcel source) {
            return new Downloader(source);
        }

        @Override
        public Downloader[] newArray(int size) {
            return new Downloader[size];
        }
    };

    @Override
    public String toString() {
        return "Downloader{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", installDirectly=" + installDirectly +
                '}';
    }
}
