/*
 * Result status and code values that AlipayAuth treats as authorization success.
 */
package com.brivezo.lib.auth.alipay;

public interface AuthContants {
    public static final String RESULT_STATUS_SUCCESS = "9000";
    public static final String RESULT_CODE_SUCCESS = "200"; // 200 代表授权成功
}
