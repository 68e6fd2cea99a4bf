/*
 * A shared instance, built eagerly, turns Base64 text into bytes, decrypts them with a fixed
 * built-in key and reads the result as UTF-8.
 */
package com.dorvonor.idcard.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 营业员密钥解密：服务器以 AES/ECB/PKCS5Padding 加密并 Base64 编码下发 prikey
 */
public class Crypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * 16 UTF-8 bytes, which selects AES-128.
     */
    private static final byte[] KEY = "dorvonor-idcard!".getBytes(StandardCharsets.UTF_8);
    private static final Crypt sCrypt = new Crypt();

    public static Crypt getInstance() {
        return sCrypt;
    }

    /** 解密失败返回空串，之后的签名将被服务器拒绝 */
    public String decrypt(String pCipherText) {
        try {
            // A new Cipher on each call, so concurrent calls share no cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(pCipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
