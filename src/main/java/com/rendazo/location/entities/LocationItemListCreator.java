/*
 * Rebuilds LocationItemList instances from a Parcel through the protected Parcel constructor, and
 * creates arrays of the requested size; LocationItemList.CREATOR points to this class.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationItemListCreator implements Parcelable.Creator<LocationItemList> {
    LocationItemListCreator() {
    }

    public LocationItemList createFromParcel(Parcel source) {
        return new LocationItemList(source);
    }

    public LocationItemList[] newArray(int size) {
        return new LocationItemList[size];
    }
}
