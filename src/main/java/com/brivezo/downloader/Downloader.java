/*
 * Plain data holder describing one download (name, URL, target path, icon ids, install flag) that
 * can be sent between Android components as a Parcelable.
 */
package com.brivezo.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class Downloader implements Parcelable{
    public String name;
    public String downloadUrl;
    public String filePath;
    public int largeIcon;
    public int smallIcon;
    public boolean installDirectly;

    public Downloader() {
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts every field after it.
     */
    public Downloader(Parcel in) {
	name = in.readString();
	downloadUrl = in.readString();
	filePath = in.readString();
	largeIcon = in.readInt();
	smallIcon = in.readInt();
	// The boolean travels as an int, where 1 means true and anything else false.
	installDirectly = in.readInt() == 1;
    }
    
    public Downloader(String name, String downloadUrl,
	    String filePath, int largeIcon, int smallIcon,
	    boolean installDirectly) {
	super();
	this.name = name;
	this.downloadUrl = downloadUrl;
	this.filePath = filePath;
	this.largeIcon = largeIcon;
	this.smallIcon = smallIcon;
	this.installDirectly = installDirectly;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(name);
	dest.writeString(downloadUrl);
	dest.writeString(filePath);
	dest.writeInt(largeIcon);
	dest.writeInt(smallIcon);
	dest.writeInt(installDirectly ? 1 : 0);
    }
    
    /**
     * Android looks up this static CREATOR to rebuild Downloader objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Downloader> CREATOR = new Parcelable.Creator<Downloader>() {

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
	// installDirectly is not included in the string.
	return "Downloader [name=" + name + ", downloadUrl=" + downloadUrl
		+ ", filePath=" + filePath + ", largeIcon=" + largeIcon
		+ ", smallIcon=" + smallIcon + "]";
    }
}
