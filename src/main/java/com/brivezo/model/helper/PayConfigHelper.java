/*
 * Holds payment channel names and converts a channel name into the payment code string.
 */
package com.brivezo.model.helper;

public class PayConfigHelper {


	/**
	 * 优惠券
	 */
	public static final String COUPON = "coupon";

	/**
	 * 余额
	 */
	public static final String BLANCE = "balance";

	/**
	 * 支付宝
	 */
	public static final String ALIPAY = "aliPayWap";

	/**
	 * 银联
	 */
	public static final String UNIONPAY = "unionpay";

	/**
	 * 微信
	 */
	public static final String WENXINPAY = "weixinPay";
	
	/**
	 * yi pay
	 */
	public static final String YIPAY = "yiPay";
	
	
	/**
	 * jd_pay
	 */
	public static final String JDPAY = "jdPay";


	/**
	 * Matching ignores case, so "ALIPAYWAP" returns "spdpay". COUPON, null and any unlisted name
	 * fall through to the empty string.
	 */
	public static String createPaymentByName(String name) {
		if (BLANCE.equalsIgnoreCase(name)) {
			return "balance";

		} else if (ALIPAY.equalsIgnoreCase(name)) {
			return "spdpay";

		} else if (UNIONPAY.equalsIgnoreCase(name)) {
			return "unionpay";

		} else if (WENXINPAY.equalsIgnoreCase(name)) {
			return "weixin";
			
		} else if (YIPAY.equalsIgnoreCase(name)) {
			return "yipay";
			
		} else if (JDPAY.equalsIgnoreCase(name)) {
			return "jdpay";
			
		}
		return "";
	}

}
