/*
 * Holds a coupon query's result split into two lists, rightCoupon and wrongCoupon. The getters
 * return the stored lists themselves, and each list stays null until its setter is called.
 */
package com.brivezo.model.wrapper;

import com.brivezo.model.coupon.Coupon;

import java.util.List;

public class CouponResultData {

    private List<Coupon> rightCoupon;

    private List<Coupon> wrongCoupon;

    public List<Coupon> getRightCoupon() {
        return rightCoupon;
    }

    public void setRightCoupon(List<Coupon> rightCoupon) {
        this.rightCoupon = rightCoupon;
    }

    public List<Coupon> getWrongCoupon() {
        return wrongCoupon;
    }

    public void setWrongCoupon(List<Coupon> wrongCoupon) {
        this.wrongCoupon = wrongCoupon;
    }

    @Override
    public String toString() {
        return "CouponResultData{" +
                "rightCoupon=" + rightCoupon +
                ", wrongCoupon=" + wrongCoupon +
                '}';
    }
}
