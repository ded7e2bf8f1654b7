/*
 * Holds the reply to an order for periphery goods as five string fields: a state value, the order
 * number, two URLs and a pay method. It has no logic of its own beyond getters and setters.
 * writeToParcel and the Parcel constructor write and read the five strings in one shared order so
 * the object can cross component boundaries, with the CREATOR rebuilding it through that
 * constructor.
 */
package com.brivezo.model.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 购买周边下单响应对象
 *
 */
public class PeripheryOrder implements Parcelable {
    private String komovieState;
    private String orderNo;
    private String  notifyUrl;
    private String callBackUrl;
    private String payMethod;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is komovieState, orderNo, notifyUrl, callBackUrl, payMethod. This differs
        // from the getter order below, and only this sequence has to match the constructor.
        dest.writeString(this.komovieState);
        dest.writeString(this.orderNo);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.callBackUrl);
        dest.writeString(this.payMethod);
    }

    public PeripheryOrder() {
    }

    /**
     * Every field is a string read with readString, so a null written for any field comes back as
     * null rather than an empty string.
     */
    protected PeripheryOrder(Parcel in) {
        this.komovieState = in.readString();
        this.orderNo = in.readString();
        this.notifyUrl = in.readString();
        this.callBackUrl = in.readString();
        this.payMethod = in.readString();
    }

    public String getKomovieState() {
        return komovieState;
    }

    public void setKomovieState(String komovieState) {
        this.komovieState = komovieState;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * The framework finds this creator by its field name, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator<PeripheryOrder> CREATOR = new Parcelable.Creator<PeripheryOrder>() {
        @Override
        public PeripheryOrder createFromParcel(Parcel source) {
            return new PeripheryOrder(source);
        }

        @Override
        public PeripheryOrder[] newArray(int size) {
            return new PeripheryOrder[size];
        }
    };

    /**
     * Lists all five fields, with null printed as the word null inside quotes.
     */
    @Override
    public String toString() {
        return "PeripheryOrder{" +
                "komovieState='" + komovieState + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", payMethod='" + payMethod + '\'' +
                '}';
    }
}
