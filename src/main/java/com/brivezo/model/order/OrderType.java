/*
 * Lists the four kinds of order the app tells apart.
 */
package com.brivezo.model.order;

/**
 * 订单类型
 *
 */
public enum OrderType{
    Ticket,
    Coupon,
    Charge,
    Sos;
}
