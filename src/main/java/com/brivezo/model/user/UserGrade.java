/*
 * Describes one user grade, with a name, an id and a score range, and passes it between Android
 * components as a Parcelable. Identity is the id alone: equals and hashCode both ignore the name
 * and scores, so grades act as set or map keys by id.
 */
package com.brivezo.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGrade implements Parcelable {
    private String gradeName;
    private int id;
    private int scoreBegin;
    private int scoreEnd;

    public UserGrade() {
    }

    /**
     * Reads a string, then three ints, in exactly the order writeToParcel writes them.
     */
    protected UserGrade(Parcel in) {
        gradeName = in.readString();
        id = in.readInt();
        scoreBegin = in.readInt();
        scoreEnd = in.readInt();
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScoreBegin(int scoreBegin) {
        this.scoreBegin = scoreBegin;
    }

    public void setScoreEnd(int scoreEnd) {
        this.scoreEnd = scoreEnd;
    }

    public String getGradeName() {
        return gradeName;
    }

    public int getId() {
        return id;
    }

    public int getScoreBegin() {
        return scoreBegin;
    }

    public int getScoreEnd() {
        return scoreEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeInt(id);
        dest.writeInt(scoreBegin);
        dest.writeInt(scoreEnd);
    }

    public static final Creator<UserGrade> CREATOR = new Creator<UserGrade>() {
        @Override
        public UserGrade createFromParcel(Parcel in) {
            return new UserGrade(in);
        }

        @Override
        public UserGrade[] newArray(int size) {
            return new UserGrade[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; a subclass instance can
        // still compare equal.
        if(!(o instanceof UserGrade)) {
            return false;
        }

        UserGrade rhs = (UserGrade)o;
        // Only ids are compared: a grade with id 2 but another name or other score bounds still
        // equals any other grade with id 2.
        return this.getId() == rhs.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public String toString() {
        return "UserGrade{" +
                "gradeName='" + gradeName + '\'' +
                ", id=" + id +
                ", scoreBegin=" + scoreBegin +
                ", scoreEnd=" + scoreEnd +
                '}';
    }
}
