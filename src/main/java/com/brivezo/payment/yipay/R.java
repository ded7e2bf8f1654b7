package com.brivezo.payment.yipay;

public final class R {
    public static final class drawable {
        public static final int bestpay_progress_bar = 0x7f02005e;
    }
    public static final class id {
        public static final int bestpay_progress = 0x7f0f0234;
        public static final int bestpay_webview = 0x7f0f0235;
    }
    public static final class layout {
        public static final int bestpay_h5 = 0x7f040081;
    }
    public static final class string {
        public static final int pay_result_cancel = 0x7f090107;
        public static final int pay_result_failure = 0x7f090108;
        public static final int pay_result_success = 0x7f090109;
    }
}
