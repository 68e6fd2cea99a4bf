/*
 * Hashes the UTF-8 bytes of a string and writes the 16-byte digest out as hex, two digits per
 * byte.
 */
package com.dorvonor.idcard.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名：UTF-8 字节的 MD5，32 位小写十六进制
 */
public class MD5Util {

    public static String encoderByMd5(String pContent) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(pContent.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 gives 255 and "ff". %02x
            // pads 10 to "0a", which keeps the result at 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
