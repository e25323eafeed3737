/*
 * sign decodes the Base64 key into a PKCS#8 spec, builds an RSA private key from it, signs the
 * UTF-8 bytes of content with SHA1WithRSA and Base64-encodes the signature. Every step sits in one
 * try, so a bad key, an unknown algorithm or a null argument all end in null rather than an
 * exception.
 */
package com.lanvodor.app.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the Alipay order string: SHA1withRSA with the merchant's PKCS#8 private key (Base64),
 * the signature Base64 encoded.
 */
public class RsaSigner {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    /**
     * Returns null when the key is missing or invalid or signing fails.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            // A fixed charset keeps the signed bytes independent of the platform default.
            signature.update(content.getBytes(CHARSET));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
