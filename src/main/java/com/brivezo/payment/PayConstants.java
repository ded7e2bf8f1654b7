/*
 * Holds string keys for payment result fields, plus the package and class names of two Alipay
 * apps.
 */
package com.brivezo.payment;

public interface PayConstants {
	String PAY_RESULT_PAY_URL = "pay_url";
	String PAY_RESULT_SPID = "spid";
	String PAY_RESULT_SIGN = "sign";
	String PAY_RESULT_SYSPROVIDE = "sysprovide";
	
	//支付宝快钱支付
	String ALIPAY_CLASS_NAME = "com.alipay.android.app.IAlixPay";
	String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";

	//支付宝客户端登录
	String ALIPAY_GPHONE_CLASS_NAME = "com.eg.android.AlipayGphone.IAlixPay";
	String ALIPAY_GPHONE_PACKAGE_NAME = "com.eg.android.AlipayGphone";
}
