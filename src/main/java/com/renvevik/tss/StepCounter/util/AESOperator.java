/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and turns the result into Base64 text, and
 * reverses that to get back a string or a JSON object. The instance methods encrypt, decrypt and
 * the one-argument decryptString read a key and IV from static fields. Each getInstance call
 * reloads those fields from SaveManager, so it must run before those methods. The static Encrypt
 * and the three-argument decryptString take the key and IV as arguments instead. The decrypt
 * methods turn any failure into a null return.
 */
package com.renvevik.tss.StepCounter.util;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/*使用AES加密与解密
* 密文使用Base64字符集
*/

public class AESOperator {


    /*此处使用AES-128-CBC加密模式，key需要为16位。*/
    private static String sKey;
    /**
     * IV text whose getBytes result becomes the CBC IV; Cipher.init throws unless those bytes are
     * 16 long.
     */
    private static String ivParameter;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AESOperator instance = null;

    private AESOperator() {

    }

    public static AESOperator getInstance(Context context) {
        if (instance == null)
            instance = new AESOperator();
        // The key and IV are reloaded on every call, not only when the instance is created, so a
        // key changed in SaveManager takes effect at the next getInstance call for every holder of
        // the instance.
        sKey = SaveManager.getInstance(context).getKey();
        ivParameter = SaveManager.getInstance(context).getIv();
        return instance;
    }


    /*加密*/
    public static String Encrypt(String plainText, String key, String iv) throws Exception {

        // A null key, or one that is not exactly 16 characters long, gives null instead of
        // throwing; 16 single-byte characters make the 128-bit AES key.
        if (key == null) {
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {

            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Only the key length is checked here, so an IV whose bytes are not 16 long makes
        // Cipher.init throw.
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

        byte[] encrypted = cipher.doFinal(plainText.getBytes("utf-8"));

        // Base64.DEFAULT wraps long output with line breaks, which Base64.decode with DEFAULT
        // accepts on the way back.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /*加密*/
    public String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

        byte[] encrypted = cipher.doFinal(plainText.getBytes("utf-8"));

        /*此处使用BASE64做转码功能。*/
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }


    /*解密*/
    public JSONObject decrypt(String encrypted) throws Exception {
        try {
            // Any failure, such as a wrong key, bad padding, malformed Base64 or text that is not
            // a JSON object, is caught and gives null, so callers must check for null.
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            String s = new String(original, "utf-8");
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Follows the same steps as decrypt but returns the UTF-8 text without parsing it, and gives
     * null on any failure.
     */
    public String decryptString(String encrypted) throws Exception {
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            String s = new String(original, "utf-8");
            return s;
        } catch (Exception ex) {
            return null;
        }
    }

    public String decryptString(String key, String iv, String encrypted) throws Exception {
        try {
            // Uses the given key and IV in place of the ones loaded by getInstance; a null key or
            // IV also ends in the catch and gives null.
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec _iv = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, _iv);
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            String s = new String(original, "utf-8");
            return s;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Maps each byte to two letters from 'a' to 'p', high nibble first, so the output is twice as
     * long as the input; 0x3C gives "dm" (3 then 12), and -1 gives "pp" because the 0xF masks drop
     * the sign bits.
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }
        return strBuf.toString();
    }
}
