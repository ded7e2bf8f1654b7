/*
 * Rebuilds LocationItem objects from a Parcel through its Parcel constructor, and allocates arrays
 * of the requested size for Parcelable array reads.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationItemCreator implements Parcelable.Creator<LocationItem> {
    LocationItemCreator() {
    }

    public LocationItem createFromParcel(Parcel source) {
        return new LocationItem(source);
    }

    public LocationItem[] newArray(int size) {
        return new LocationItem[size];
    }
}
