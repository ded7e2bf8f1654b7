/*
 * Converts bytes to uppercase hexadecimal text and computes MD5 digests; the String overload
 * hashes the string's bytes and returns the 32-character hex form through byteArrayToHexString.
 */
package com.brivezo.lib.payment.yipay;

import java.security.MessageDigest;

public class CryptUtil {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "A",
            "B", "C", "D", "E", "F"};

    public static String byteArrayToHexString(byte[] b) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            result.append(byteToHex(b[i]));
        }
        return result.toString();
    }

    private static String byteToHex(byte b) {
        // A negative byte is shifted into 0..255 so both digit indices stay within HEX_DIGITS. For
        // example, -1 becomes 255, which splits into 15 and 15 and gives "FF".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static byte[] md5Digest(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");

        byte[] r = md5.digest(data);

        return r;
    }

    public static String md5Digest(String strSrc)
            throws Exception {
        return byteArrayToHexString(md5Digest(strSrc.getBytes()));
    }
}
