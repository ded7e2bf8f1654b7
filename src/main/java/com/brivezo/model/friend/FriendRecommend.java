/*
 * Holds one recommended user, with profile fields, location strings, a distance and an attached
 * comment, and moves it between Android components as a Parcelable. Setters and getters fill and
 * read the fields. writeToParcel flattens them in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.brivezo.model.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.datemovie.KotaComment;

public class FriendRecommend implements Parcelable {
    private  KotaComment commentResult;
    private  String    createTime;
    private  String    headImg;
    /**
     * Kept as a boolean in memory but sent through the Parcel as a single byte, 1 for true and 0
     * for false.
     */
    private  boolean   isFriend;
    private  String    latitude;
    private  String    longitude;
    private  String    nickName;
    private  String    pinyin;
    private  int       sex;
    private  String    userId;
    private  String    userName;
    /**
     * Changed only through setDistance; it travels through the Parcel but does not appear in
     * toString.
     */
    private  float     distance;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public KotaComment getCommentResult() {
        return commentResult;
    }

    public void setCommentResult(KotaComment commentResult) {
        this.commentResult = commentResult;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public FriendRecommend() {
    }

    /**
     * Lists every field except distance and quotes the string fields, though userId is left
     * unquoted.
     */
    @Override
    public String toString() {
        return "FriendRecomment{" +
                "commentResult=" + commentResult +
                ", createTime='" + createTime + '\'' +
                ", headImg='" + headImg + '\'' +
                ", isFriend=" + isFriend +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", nickName='" + nickName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", sex=" + sex +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. The Parcel constructor reads the same twelve values
     * in the same sequence, so adding, removing or reordering a field in one method without the
     * other shifts every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested comment is flattened with flags 0, and a null comment is written as a null
        // marker.
        dest.writeParcelable(this.commentResult, 0);
        dest.writeString(this.createTime);
        dest.writeString(this.headImg);
        dest.writeByte(isFriend ? (byte) 1 : (byte) 0);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.nickName);
        dest.writeString(this.pinyin);
        dest.writeInt(this.sex);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeFloat(this.distance);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. It is protected, so other
     * packages reach it through CREATOR or a subclass.
     */
    protected FriendRecommend(Parcel in) {
        // The KotaComment class loader lets the Parcel find the nested comment's own Creator.
        this.commentResult = in.readParcelable(KotaComment.class.getClassLoader());
        this.createTime = in.readString();
        this.headImg = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.isFriend = in.readByte() != 0;
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.nickName = in.readString();
        this.pinyin = in.readString();
        this.sex = in.readInt();
        this.userId = in.readString();
        this.userName = in.readString();
        this.distance = in.readFloat();
    }

    /**
     * Android's Parcelable machinery looks up this public static field by name to recreate
     * instances and arrays.
     */
    public static final Creator<FriendRecommend> CREATOR = new Creator<FriendRecommend>() {
        public FriendRecommend createFromParcel(Parcel source) {
            return new FriendRecommend(source);
        }

        // Returns an array of nulls of the requested size, which the caller then fills.
        public FriendRecommend[] newArray(int size) {
            return new FriendRecommend[size];
        }
    };
}
