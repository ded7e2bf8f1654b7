/*
 * Signs text with SHA1WithRSA using a private key given as Base64-encoded PKCS8. The key is
 * decoded with this package's Base64, the UTF-8 bytes of the content are signed, and the signature
 * comes back Base64-encoded.
 */
package com.brivezo.payment.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
    private static final String rsaAlgorithm = "RSA";
    private static final String signAlgorithm = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 使用 SHA1WithRSA 对内容进行签名
     *
     * @param content    待签名内容
     * @param privateKey Base64 编码的 PKCS8 格式私钥
     * @return Base64 编码的签名，失败时为 null
     */
    public static String sign(String content, String privateKey) {
        String charset = DEFAULT_CHARSET;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(rsaAlgorithm);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(signAlgorithm);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();
            // Any exception on the way, such as a bad key, an unknown algorithm or an unsupported
            // charset, is printed and results in null instead of a signature.
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
