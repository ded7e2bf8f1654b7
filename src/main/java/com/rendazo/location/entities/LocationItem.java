/*
 * Parcelable and Serializable holder for one LocationData. Parcelling writes the single nested
 * parcelable, and the protected Parcel constructor reads it back for the creator.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 定位结果列表(LocationItemList)中的一项
 */
public class LocationItem implements Parcelable, Serializable {
    private LocationData locationData;

    public LocationItem() {
    }

    public LocationData getLocationData() {
        return locationData;
    }

    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * LocationItemCreator reads through the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.locationData, flags);
    }

    protected LocationItem(Parcel in) {
        // LocationData's own class loader is passed so the nested object can be recreated. A null
        // locationData written by writeParcelable reads back as null.
        this.locationData = in.readParcelable(LocationData.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocationItem> CREATOR = new LocationItemCreator();
}
