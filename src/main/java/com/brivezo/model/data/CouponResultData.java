package com.brivezo.model.data;

/**
 * 订单可用/不可用优惠券，字段沿用 {@link com.brivezo.model.wrapper.CouponResultData}
 */
public class CouponResultData extends com.brivezo.model.wrapper.CouponResultData {
}
