/*
 * Turns a string into the 40-character lowercase hexadecimal SHA-1 digest of its UTF-8 bytes;
 * SceneRequest uses it for the request sign.
 */
package com.rendazo.location.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

    /**
     * 采用SHA1加密算法
     */
    public static String sha1Hex(String text) throws NoSuchAlgorithmException {
        // 加载一个加密算法
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // 加入要加密的内容
        md.update(text.getBytes(Charset.forName("UTF-8")));
        // 加密
        byte[] result = md.digest();
        // 编码加密后的内容
        StringBuffer sb = new StringBuffer();
        for (byte b : result) {
            // Masking with 0xFF maps a negative byte into 0 to 255. For byte -1 this gives 255, or
            // "ff", instead of a sign-extended "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            // Values below 16 give one hex digit, so a leading 0 keeps exactly two characters per
            // byte; byte 10 becomes "0a".
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }

        return sb.toString();
    }

}
