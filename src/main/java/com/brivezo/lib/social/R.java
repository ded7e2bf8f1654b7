package com.brivezo.lib.social;

public final class R {
    public static final class string {
        public static final int mingdao_share_content = 2131296424;
        public static final int oauth_cancel = 2131296497;
        public static final int oauth_failure = 2131296498;
        public static final int qq = 2131296540;
        public static final int qq_client_inavailable = 2131296541;
        public static final int qzone = 2131296542;
        public static final int renren = 2131296543;
        public static final int share_to_qq = 2131296566;
        public static final int share_to_qzone = 2131296567;
        public static final int share_to_qzone_default = 2131296568;
        public static final int sinaweibo = 2131296569;
        public static final int status_share_fail = 2131296590;
        public static final int status_share_success = 2131296591;
        public static final int tencentweibo = 2131296599;
        public static final int use_login_button = 2131296700;
        public static final int website = 2131296703;
        public static final int wechat = 2131296704;
        public static final int wechat_client_inavailable = 2131296705;
        public static final int wechatmoments = 2131296706;
        public static final int weibo_oauth_regiseter = 2131296707;
        public static final int weibo_upload_content = 2131296708;
    }
}
