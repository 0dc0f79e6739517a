/*
 * Derives a 16-character key string from text by hashing its UTF-8 bytes with SHA-256 and keeping
 * the start of the upper-case hex digest.
 */
package com.renvevik.tss.health.bean;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class ShaUtil {
    private static SecretKeySpec secretKey;

    /**
     * Sixteen hex characters cover the first 8 of the 32 digest bytes; a null input or any hashing
     * failure lands in the catch, prints the stack trace and returns an empty string.
     */
    public static String sha(String myKey) {
        String strKey = "";
        try {
            byte[] key = myKey.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(key);
            key = sha.digest();
            strKey = byte2hex(key).substring(0, 16);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strKey;
    }

    /**
     * 二进制转十六进制
     *
     * @param bytes
     * @return
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 gives ff rather than
            // ffffffff; single digits are padded, so 10 becomes 0a, and the final result is
            // upper-cased to FF and 0A.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
            if (i < bytes.length - 1) {
                sign.append("");
            }
        }
        return sign.toString().toUpperCase();
    }

}
