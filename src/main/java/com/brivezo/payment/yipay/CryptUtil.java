package com.brivezo.payment.yipay;

import java.security.MessageDigest;

public class CryptUtil {

    private final static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param bytes
     *            字节数组
     * @return 转换后的字符串
     */
    public static String byteArrayToHexString(final byte[] bytes) {
        // A null array throws NullPointerException. An empty array gives "".
        final StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            resultSb.append(byteToHex(bytes[i]));
        }
        return resultSb.toString();
    }

    /**
     * 将字节转换成16进制字符串
     *
     * @param b
     *            字节
     * @return 转换后的字符串
     */
    private static String byteToHex(final byte b) {
        // Maps a signed byte to 0..255, e.g. -1 becomes 255, which is "FF". Every byte gives
        // exactly two uppercase digits, e.g. 10 becomes "0A".
        int n = b;
        if (n < 0)
            n = 256 + n;
        final int d1 = n / 16;
        final int d2 = n % 16;
        final String tag = HEX_DIGITS[d1] + HEX_DIGITS[d2];
        return tag;
    }

    /**
     * MD5 摘要计算
     *
     * @param src
     *            byte[]
     * @throws Exception
     * @return byte[]
     */
    public static byte[] md5Digest(final byte[] src) throws Exception {
        final MessageDigest alg = MessageDigest.getInstance("MD5");
        alg.reset();
        alg.update(src);

        return alg.digest();
    }

    /**
     * MD5 摘要计算
     *
     * @param src
     *            String
     * @throws Exception
     * @return String
     */
    public static String md5Digest(final String src) throws Exception {
        // getBytes() uses the platform default charset, so non-ASCII input can hash differently
        // across devices. The result is 32 hex characters.
        return byteArrayToHexString(md5Digest(src.getBytes()));
    }
}
