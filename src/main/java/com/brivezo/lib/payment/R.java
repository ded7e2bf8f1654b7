package com.brivezo.lib.payment;

public final class R {
    public static final class drawable {
        public static final int bestpay_progress_bar=2130837598;
    }
    public static final class id {
        public static final int bestpay_progress=2131690036;
        public static final int bestpay_webview=2131690037;
    }
    public static final class layout {
        public static final int bestpay_h5=2130968705;
    }
    public static final class string {
        public static final int pay_result_cancel = 2131296519;
        public static final int pay_result_failure = 2131296520;
        public static final int pay_result_success = 2131296521;
        public static final int wxpay_need_install_wechat = 2131296709;
        public static final int wxpay_need_update_wechat = 2131296710;
    }
    public static final class style {
        public static final int Theme_UPPay = 2131427651;
    }
}
