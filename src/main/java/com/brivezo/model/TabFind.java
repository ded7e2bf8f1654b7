/*
 * Holds a named link tied to a tab number, sortable by that number and passable through a Parcel
 * in the order name, link, tab. equals and hashCode both use all three fields, so they agree with
 * each other.
 */
package com.brivezo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TabFind implements Parcelable, Comparable<TabFind> {
    private String name;
    private String link;
    private int tab;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeInt(this.tab);
    }

    public TabFind() {
    }

    public TabFind(String name, String link, int tab) {
        this.name = name;
        this.link = link;
        this.tab = tab;
    }

    protected TabFind(Parcel in) {
        this.name = in.readString();
        this.link = in.readString();
        this.tab = in.readInt();
    }

    public static final Parcelable.Creator<TabFind> CREATOR = new Parcelable.Creator<TabFind>() {
        public TabFind createFromParcel(Parcel source) {
            return new TabFind(source);
        }

        public TabFind[] newArray(int size) {
            return new TabFind[size];
        }
    };

    /**
     * Orders by tab alone, e.g. tabs 2, 0, 1 sort to 0, 1, 2. Entries with the same tab compare as
     * 0 even when name or link differ, so a sorted set keeps only one of them.
     */
    @Override
    public int compareTo(TabFind another) {
        return Double.compare(this.tab, another.getTab());
    }

    /**
     * Checks tab first, then name and link. name and link are dereferenced directly, so both must
     * be non-null on this object before comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabFind tabFind = (TabFind) o;

        if (tab != tabFind.tab) return false;
        if (!name.equals(tabFind.name)) return false;
        return link.equals(tabFind.link);

    }

    /**
     * Combines name, link and tab with the multiply-by-31 scheme over the same fields equals uses;
     * like equals, it needs name and link to be non-null.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + link.hashCode();
        result = 31 * result + tab;
        return result;
    }
}
