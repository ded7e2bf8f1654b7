/*
 * Holds an order id together with a MoviePlan and an OrderCommentInfo, so the three can move
 * between Android components as one Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order: the id string first, then the plan, then the comment info.
 * The CREATOR rebuilds each instance through that constructor.
 */
package com.brivezo.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivezo.model.movie.MoviePlan;

/**
 *
 * 评论听见成功需要使用的订单响应对象 添加对order的关联
 *
 */
public class CommentOrder implements Parcelable {
    private String orderId;
    private MoviePlan plan;
    private OrderCommentInfo commentOrder;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        // Both nested objects are written with flags 0 rather than the flags passed in, and either
        // may be null, because writeParcelable records a null that the matching readParcelable
        // turns back into null.
        dest.writeParcelable(this.plan, 0);
        dest.writeParcelable(this.commentOrder, 0);
    }

    public CommentOrder() {
    }

    /**
     * The reads mirror writeToParcel step for step, so reordering either side, or adding a field
     * to only one of them, shifts every later read onto the wrong data.
     */
    protected CommentOrder(Parcel in) {
        this.orderId = in.readString();
        // Each nested read uses its own type's class loader so the framework can resolve the
        // concrete class named in the parcel.
        this.plan = in.readParcelable(MoviePlan.class.getClassLoader());
        this.commentOrder = in.readParcelable(OrderCommentInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommentOrder> CREATOR = new Parcelable.Creator<CommentOrder>() {
        @Override
        public CommentOrder createFromParcel(Parcel source) {
            return new CommentOrder(source);
        }

        @Override
        public CommentOrder[] newArray(int size) {
            return new CommentOrder[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderCommentInfo getCommentOrder() {
        return commentOrder;
    }

    public void setCommentOrder(OrderCommentInfo commentOrder) {
        this.commentOrder = commentOrder;
    }

    public MoviePlan getPlan() {
        return plan;
    }

    public void setPlan(MoviePlan plan) {
        this.plan = plan;
    }

    @Override
    public String toString() {
        return "CommentOrder{" +
                "orderId='" + orderId + '\'' +
                ", plan=" + plan +
                ", commentOrder=" + commentOrder +
                '}';
    }
}
