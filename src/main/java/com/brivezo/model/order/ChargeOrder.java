package com.brivezo.model.order;

/**
 * 充值订单（充值时服务端返回的 order，及未支付的 unpaid）
 */
public class ChargeOrder extends Order {
}
