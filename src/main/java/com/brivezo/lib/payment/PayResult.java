/*
 * Carries the result of a payment request (status code, sign, payment URL and key) and can be
 * passed between Android components as a Parcelable.
 */
package com.brivezo.lib.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付请求结果
 */
public class PayResult implements Parcelable {

    /** 成功 **/
    public static final int STATUS_SUCCESS = 0;

    public int    status;
    public String sign;
    public String payUrl;
    public String key;

    /**
     * key is left out of the string form.
     */
    @Override
    public String toString() {
        return "PayResult{" +
                "status=" + status +
                ", sign='" + sign + '\'' +
                ", payUrl='" + payUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor: status, sign,
        // payUrl, then key.
        dest.writeInt(this.status);
        dest.writeString(this.sign);
        dest.writeString(this.payUrl);
        dest.writeString(this.key);
    }

    public PayResult() {
    }

    protected PayResult(Parcel in) {
        this.status = in.readInt();
        this.sign = in.readString();
        this.payUrl = in.readString();
        this.key = in.readString();
    }

    /**
     * Parcel uses this to rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<PayResult> CREATOR = new Parcelable.Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
