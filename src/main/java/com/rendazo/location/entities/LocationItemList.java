/*
 * Wraps a list of LocationItem so it can travel as one Parcelable. writeToParcel stores the list
 * with writeTypedList, and the Parcel constructor reads it back through LocationItem.CREATOR.
 */
package com.rendazo.location.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Item封装列表实体
 */
public class LocationItemList implements Parcelable, Serializable {
    private List<LocationItem> items;

    public List<LocationItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LocationItemList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
    }

    protected LocationItemList(Parcel in) {
        // Must stay paired with writeTypedList in writeToParcel, using the element type's CREATOR
        // to rebuild each entry.
        this.items = in.createTypedArrayList(LocationItem.CREATOR);
    }

    public void setItems(List<LocationItem> items) {
        this.items = items;
    }

    public static final Parcelable.Creator<LocationItemList> CREATOR = new LocationItemListCreator();
}
