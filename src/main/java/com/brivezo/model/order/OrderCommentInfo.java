/*
 * Carries the result of placing a comment order as six plain fields, settable one by one and
 * passable between components as a Parcelable. Five fields are strings and one, integral, is an
 * int. writeToParcel and the Parcel constructor walk the fields in the same fixed order, and the
 * CREATOR builds each copy through that constructor. toString prints every field for logging.
 */
package com.brivezo.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 评论听见下单响应对象
 *
 */
public class OrderCommentInfo implements Parcelable {
    private String commentId;
    /**
     * A primitive int, so it reads 0 until set and cannot be null, unlike the string fields beside
     * it.
     */
    private int integral;
    private String movieId;
    private String orderNo;
    private String url;
    private String userId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        // The int sits second, between commentId and movieId, so the reader must call readInt at
        // exactly that point.
        dest.writeInt(this.integral);
        dest.writeString(this.movieId);
        dest.writeString(this.orderNo);
        dest.writeString(this.url);
        dest.writeString(this.userId);
    }

    public OrderCommentInfo() {
    }

    /**
     * Reads in the same order writeToParcel wrote: commentId, integral, movieId, orderNo, url,
     * userId. Any mismatch in order or type silently misassigns every field that follows.
     */
    protected OrderCommentInfo(Parcel in) {
        this.commentId = in.readString();
        this.integral = in.readInt();
        this.movieId = in.readString();
        this.orderNo = in.readString();
        this.url = in.readString();
        this.userId = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild the object, including when it is
     * nested inside CommentOrder.
     */
    public static final Parcelable.Creator<OrderCommentInfo> CREATOR = new Parcelable.Creator<OrderCommentInfo>() {
        @Override
        public OrderCommentInfo createFromParcel(Parcel source) {
            return new OrderCommentInfo(source);
        }

        @Override
        public OrderCommentInfo[] newArray(int size) {
            return new OrderCommentInfo[size];
        }
    };

    @Override
    public String toString() {
        return "OrderCommentInfo{" +
                "commentId='" + commentId + '\'' +
                ", integral=" + integral +
                ", movieId='" + movieId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", url='" + url + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
