/*
 * Turns a string into an uppercase hex digest. sha encodes the text as UTF-8, runs it through MD5
 * and hands the 16 digest bytes to byte2hex, giving 32 characters. Any exception is printed and
 * turned into an empty string rather than thrown. The remaining methods only print results to
 * standard error.
 */
package com.renvevik.tss.StepCounter.bean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class ShaUtil {
    private static SecretKeySpec secretKey;

    public static String sha(String myKey) {
        try {
            byte[] key = myKey.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            key = md.digest(key);
            return byte2hex(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String byte2hex(byte[] b) { // 二进制转字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps a signed byte to 0–255 before conversion. For example, byte
            // -1 gives "ff", and byte 10 gives "a", which is padded to "0a" and uppercased at the
            // end to "0A".
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
            if (n < b.length - 1)
                hs = hs + "";
        }
        return hs.toUpperCase();
    }

    /**
     * Computes the SHA-1 of "test" twice with fresh instances and prints pass if both digests
     * match, fail otherwise.
     */
    public void testDigest() {
        try {
            MessageDigest.getInstance("MD5");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update("test".getBytes());
            byte[] result1 = md.digest();
            md = MessageDigest.getInstance("SHA-1");
            md.update("test".getBytes());
            byte[] result2 = md.digest();
            if (MessageDigest.isEqual(result1, result2))
                System.err.println("pass");
            else
                System.err.println("fail");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    /**
     * Prints the digest of a fixed sample string to standard error.
     */
    public static void main(String[] args) {
        String a = ShaUtil.sha("测试123456");
        System.err.println(a);
    }
}
