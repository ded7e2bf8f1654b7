package com.brivezo.payment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付方式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PaymentMethods {
}
