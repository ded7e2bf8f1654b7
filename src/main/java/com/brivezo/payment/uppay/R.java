package com.brivezo.payment.uppay;

public final class R {
    public static final class style {
        public static final int Theme_UPPay = 2131427651;
    }
    
    public static final class string {
        public static final int pay_result_success = 2131296521;
        public static final int pay_result_failure = 2131296520;
        public static final int pay_result_cancel = 2131296519;
    }
}
