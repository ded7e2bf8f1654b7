package com.brivezo.payment.wappay;

/**
 * String resources.
 */
public final class R {
    public static final class string {
        public static final int pay_result_success = 2131296521;
        public static final int pay_result_failure = 2131296520;
        public static final int pay_result_cancel = 2131296519;
    }
}
