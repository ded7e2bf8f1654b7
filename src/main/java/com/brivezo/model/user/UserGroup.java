/*
 * Describes one user group by name and id and passes it between Android components as a
 * Parcelable; equality and hash are based on the id alone.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGroup implements Parcelable {
    private String groupName;
    private int id;

    public UserGroup() {
    }

    /**
     * Reads the name and then the id, the same order writeToParcel uses; swapping either side
     * breaks unparceling.
     */
    protected UserGroup(Parcel in) {
        groupName = in.readString();
        id = in.readInt();
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeInt(id);
    }

    public static final Creator<UserGroup> CREATOR = new Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel in) {
            return new UserGroup(in);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if(this == o) { return true; }
        if(!(o instanceof UserGroup)) { return false; }

        UserGroup rhs = (UserGroup)o;
        // Groups with equal ids are equal whatever their names, so two groups that both have id 4
        // collapse into one entry in a HashSet.
        return this.getId() == rhs.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public String toString() {
        return "UserGroup{" +
                "groupName='" + groupName + '\'' +
                ", id=" + id +
                '}';
    }
}
