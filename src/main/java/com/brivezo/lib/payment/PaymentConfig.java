/*
 * Fixed numeric method codes and matching string names for each payment channel, which Payments
 * uses to build its entries. The codes are not unique: ALIPAY_WAP_METHOD repeats ALIPAY_METHOD's
 * 1, so only the name tells those two apart.
 */
package com.brivezo.lib.payment;

public interface PaymentConfig {

	int ALIPAY_METHOD                      = 1;
	int ALIPAY_GPHONE_METHOD               = 8;
	int ALIPAY_WAP_METHOD                  = 1;
	int CMPAY_METHOD                       = 2;
	int UNIONPAY_METHOD                    = 3;
	int BAIDU_METHOD                       = 161;
    int WEIXIN_METHOD                      = 38;
	int BALANCE_METHOD                     = -1;


	String ALIPAY_NAME                     = "alipay";
	String ALIPAY_GPHONE_NAME              = "alipay_gphone";
	String ALIPAY_WAP_NAME                 = "alipay_wap";
	String CMPAY_NAME                      = "cmpay";
	String UNIONPAY_NAME                   = "unionpay";
	String BAIDU_NAME                      = "baidu";
    String WEIXIN_NAME                     = "weixin";
	String BALANCE_NAME                    = "balance";
}
