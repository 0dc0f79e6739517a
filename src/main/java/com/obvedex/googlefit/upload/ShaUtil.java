/*
 * Hashes a string with SHA-256 and returns a short uppercase hex prefix, with byte2hex doing the
 * hex step.
 */
package com.obvedex.googlefit.upload;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class ShaUtil {
    private static SecretKeySpec secretKey;

    public static String sha(String strSTR) {
        try {
            byte[] key = strSTR.getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            digest.update(key);
            key = digest.digest();
            String strret = byte2hex(key);
            // byte2hex returns 64 hex characters, and the first 16 hold the first 8 digest bytes.
            // A null input or any exception returns "".
            return strret.substring(0,16);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String byte2hex(byte[] b) { // 二进制转字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            // Single-digit values are padded, so byte 0x0A becomes "0A" after upper-casing, which
            // keeps exactly two characters per byte.
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
            if (n < b.length - 1)
                hs = hs;
        }
        return hs.toUpperCase();
    }
}
