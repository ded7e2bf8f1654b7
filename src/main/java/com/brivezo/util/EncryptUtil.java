/*
 * Static helpers for hashing, Base64 and symmetric string encryption. MD5 output is lowercase hex.
 * AES output is uppercase hex, with a key drawn from a SecureRandom seeded by the password. DES
 * output is Base64 and uses the password bytes directly as the key. Most methods catch failures
 * and hand back the input string unchanged, while encryptAES throws IllegalStateException instead.
 */
package com.brivezo.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtil {

    /**
     * Returns 32 lowercase hex characters; if hashing fails, the input string itself is returned.
     */
    public static String makeMd5(@NonNull String data) {
        String md5Result = data;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(data.getBytes("UTF-8"));
            byte result[] = digest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is padded
                // to "0a" to keep exactly two characters per byte.
                if (Integer.toHexString(0xFF & b).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & b));
                } else {
                    sb.append(Integer.toHexString(0xFF & b));
                }
            }

            md5Result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Result;
    }

    public static String encodeBase64(@NonNull byte[] data) {
        return android.util.Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decodeBase64(@NonNull String data) {
        // The decoded bytes are turned into a String with the platform default charset.
        return new String(android.util.Base64.decode(data, Base64.NO_WRAP));
    }

    public static String encryptAES(@NonNull String data, @NonNull String password) {
        try {
            byte[] key = deriveAesKey(password.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(data.getBytes());

            if (encrypted != null) {
                final String hexChars = "0123456789ABCDEF";

                StringBuilder sb = new StringBuilder(encrypted.length * 2);
                // 每个字节转换为两位十六进制字符
                for (byte b : encrypted) {
                    // Upper nibble first, then lower nibble: the byte -3 (0xFD) maps to indexes 15
                    // and 13, giving "FD".
                    sb.append(hexChars.charAt((b >> 4) & 0x0f)).append(hexChars.charAt(b & 0x0f));
                }
                data = sb.toString(); // 把缓冲区的内容转换为字符串
            }
        } catch (Exception e) {
            // Unlike the other methods here, failure surfaces as an exception rather than
            // returning the input.
            throw new IllegalStateException("AES encryption failed", e);
        }

        return data;
    }

    public static String decryptAES(@NonNull String data, @NonNull String password) {
        try {
            byte[] key = deriveAesKey(password.getBytes());
            byte[] rawKey = key;
            // Two hex characters make one byte, so "A1B2" gives two bytes: Integer.valueOf("A1",
            // 16) is 161, and byteValue() wraps it to -95. A trailing odd character is ignored.
            byte[] encrypted = new byte[data.length() / 2];
            for (int i = 0; i < encrypted.length; i++) {
                encrypted[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).byteValue();
            }

            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);

            data = new String(decrypted);
        } catch (Exception e) {
            // Any failure, including malformed hex or a wrong password, is only printed, and the
            // hex input is returned as is.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * The password seeds a SHA1PRNG instance, and KeyGenerator draws a 128-bit key from it, so the
     * returned array is 16 bytes. From API 17 the generator is requested from the "Crypto"
     * provider by name.
     */
    private static byte[] deriveAesKey(byte[] password) throws Exception {
        KeyGenerator keygen = KeyGenerator.getInstance("AES");

        SecureRandom random;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            random = SecureRandom.getInstance("SHA1PRNG");
        }

        random.setSeed(password);
        keygen.init(128, random);
        SecretKey key = keygen.generateKey();

        return key.getEncoded();
    }

    /**
     * The key is the password's default-charset bytes and the IV is the same constant on every
     * call, so equal input and password always give the same Base64 text.
     */
    public static String encryptDES(@NonNull String data, @NonNull String password) {
        String encryptedStr = data;
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
            cipher.init(Cipher.ENCRYPT_MODE, makeDesKey(password), iv);
            byte[] encrypted = cipher.doFinal(data.getBytes());
            encryptedStr = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedStr;
    }

    /**
     * Reverses encryptDES with the same constant IV; on any failure the Base64 input is returned
     * unchanged.
     */
    public static String decryptDES(@NonNull String data, @NonNull String password) {
        try {
            byte[] byteMi = Base64.decode(data,  Base64.NO_WRAP);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
            cipher.init(Cipher.DECRYPT_MODE, makeDesKey(password), iv);
            byte[] decryptedData = cipher.doFinal(byteMi);
            data = new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    private static Key makeDesKey(@NonNull String data) throws Exception {
        return new SecretKeySpec(data.getBytes(), "DES");
    }
}
