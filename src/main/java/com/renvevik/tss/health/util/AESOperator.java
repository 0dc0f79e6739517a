/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The instance methods use a key and IV held in static fields, which getInstance
 * reloads from SaveManager on every call, so getInstance must run before encrypt or decrypt. The
 * static Encrypt and the three-argument decryptString take the key and IV as arguments instead.
 * Every decrypt method returns null on any failure rather than throwing.
 */
package com.renvevik.tss.health.util;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AESOperator {
    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static AESOperator instance = null;
    /**
     * Key and IV text shared by every caller; each getInstance call overwrites them, so the values
     * loaded by the latest call apply to all later encrypt and decrypt calls.
     */
    private static String sKey;
    private static String ivParameter;


    private AESOperator() {
    }

    /**
     * Creates the instance only once, but reloads the key and IV from SaveManager on every call,
     * not just the first.
     */
    public static AESOperator getInstance(Context context) {
        if (instance == null)
            instance = new AESOperator();
        sKey = SaveManager.getInstance(context).getKey();
        ivParameter = SaveManager.getInstance(context).getIv();
        return instance;
    }

    /**
     * Returns null when the key is null or is not 16 characters long, so callers must check for
     * null; a 16-character ASCII key gives 16 bytes, which is AES-128. The IV must also come to 16
     * bytes, or cipher.init throws.
     */
    public static String Encrypt(String data, String key, String iv) throws Exception {
        if (key == null) {
            return null;
        }
        //判断Key是否为16位
        if (key.length() != 16) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec ivp = new IvParameterSpec(iv.getBytes());    //使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivp);
        // The plaintext is encoded as UTF-8 first; Base64.DEFAULT output wraps long lines and ends
        // with a newline, which the decoders here accept.
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));

        String nn = Base64.encodeToString(encrypted, Base64.DEFAULT);

        return nn;
    }

    /**
     * Works like Encrypt but uses the key and IV loaded by getInstance and has no length check, so
     * a key of the wrong length throws from init instead of returning null.
     */
    public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec ivp = new IvParameterSpec(ivParameter.getBytes());    //使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivp);
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));

        String nn = Base64.encodeToString(encrypted, Base64.DEFAULT);

        return nn;
    }

    /**
     * Reverses encrypt: Base64-decodes, decrypts, reads the bytes as UTF-8 and parses them as a
     * JSON object. Bad Base64, a wrong key or IV, bad padding or non-JSON text all reach the catch
     * and give null.
     */
    public JSONObject decrypt(String encryptStr) throws Exception {
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] resultBytes = cipher.doFinal(Base64.decode(encryptStr, Base64.DEFAULT));
            String result = new String(resultBytes, "utf-8");
            JSONObject json = new JSONObject(result);
            return json;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same as decrypt but returns the plain text without JSON parsing; null on any failure.
     */
    public String decryptString(String encryptStr) throws Exception {
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] resultBytes = cipher.doFinal(Base64.decode(encryptStr, Base64.DEFAULT));
            String result = new String(resultBytes, "utf-8");
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Takes the key and IV per call and leaves the shared static values untouched; null on any
     * failure.
     */
    public String decryptString(String key, String iv, String encryptStr) throws Exception {
        try {
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] resultBytes = cipher.doFinal(Base64.decode(encryptStr, Base64.DEFAULT));
            String result = new String(resultBytes, "utf-8");
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps each byte to two lowercase letters, high nibble first, with each nibble 0 to 15
     * becoming 'a' to 'p'. For example, 0x3F gives "dp", and -1 (0xFF) gives "pp" because the mask
     * drops the sign bits. An empty array gives an empty string.
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }

        return strBuf.toString();
    }


}
