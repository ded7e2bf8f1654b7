/*
 * Parses the raw authorization string once, in the constructor. The string is split on semicolons,
 * valueOf extracts each part's braced value, and parseResult splits the result part further into
 * key=value pairs. Fields whose part or key does not appear stay null.
 */
package com.brivezo.lib.auth.alipay;

import android.text.TextUtils;

/**
 * 支付宝授权结果，解析AuthTask返回的字符串：
 * resultStatus={状态};memo={说明};result={key="value"&...}
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(String rawResult) {
        // A null or empty string leaves every field null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts are matched by prefix. Unknown parts are ignored, and a later part with the same
        // prefix overwrites an earlier one.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("memo={")) {
                memo = valueOf(part);
            } else if (part.startsWith("result={")) {
                parseResult(valueOf(part));
            }
        }
    }

    private void parseResult(String result) {
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' are skipped.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Only the first '=' separates key from value, and every double quote is removed, so
            // auth_code="abc" yields abc.
            String value = pair.substring(eq + 1).replace("\"", "");
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
    }

    /** key={value}中的value */
    private static String valueOf(String part) {
        int start = part.indexOf("={");
        int end = part.lastIndexOf('}');
        // Takes the text between the first '={' and the last '}'. For memo={ok}, start is 4 and
        // end is 8, so substring(6, 8) gives ok. Without '={', or without a '}' at or after start
        // + 2, the result is empty.
        return start < 0 || end < start + 2 ? "" : part.substring(start + 2, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
