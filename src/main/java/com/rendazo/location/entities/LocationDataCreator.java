/*
 * Rebuilds LocationData objects from a Parcel by calling its protected Parcel constructor, and
 * allocates arrays of the requested size.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationDataCreator implements Parcelable.Creator<LocationData> {
    LocationDataCreator() {
    }

    public LocationData createFromParcel(Parcel source) {
        return new LocationData(source);
    }

    public LocationData[] newArray(int size) {
        return new LocationData[size];
    }
}
