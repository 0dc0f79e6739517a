/*
 * Encrypts a string passed from JavaScript with an embedded RSA public key and returns the
 * ciphertext as uppercase hex through a promise. rsaEncrypt decodes the Base64 key into an X.509
 * public key, encrypts the input's bytes with PKCS#1 v1.5 padding, then converts the result with
 * byte2hex; any exception rejects the promise instead of resolving it.
 */
package com.velleto.chatBot;

import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA extends ReactContextBaseJavaModule {
    /**
     * Base64 text of an X.509-encoded public key, decoded again on every rsaEncrypt call.
     */
    public static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvcMbv0jNKa5tBEsWbhDTmV9av9/6UBh8O/Urk/9fKkulue8JA9wERgAcDjagf77DcHLfF4WfEpcitI5Ny/BD9e78zFwu8TWC4Sjfd3RIchJNt0POZI6SqJa07zUDSjNlr+M6jJQhEMlY/RZqQ6MqBqtWDc7Q1+tIT7IqWUcZveWfAfhFiV/YY30+4sc9wsT0ljWmcsdRYkUD1T+qHRkuNkFwwX/2nTLFLSOuAlrdSgRbvXTCpJ5zNleVzQL7Vpe/nsrEhEGt24NCY4ncFjtrRox4fQY7OGKxwud+USuyKb5ooLGND2RRYXRI1iWfMg54q5ds0sDJMLXnC/wfgS0WRQIDAQAB";

    public RSA(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void rsaEncrypt(String value, Promise promise) {
        Log.d("RSA", "Input value received");
        try {
            byte[] decoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            // RSA加密
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey keyPublic = kf.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
            // Uses the platform default charset; with PKCS#1 padding, input longer than the key
            // length in bytes minus 11 throws here and rejects the promise.
            byte[] result = cipher.doFinal(value.getBytes());

            String resultValue = byte2hex(result);
            promise.resolve(resultValue);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes 255 and prints as
            // "ff" rather than a sign-extended value.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single digits so each byte takes two characters, e.g. 10 gives "a", written as
            // "0a".
            if (hex.length() == 1) {
                hexString.append("0").append(hex);
            } else {
                hexString.append(hex);
            }
        }
        // Output is twice the byte count in length, in uppercase.
        return hexString.toString().toUpperCase();
    }

    @Override
    public String getName() {
        return "RSA";
    }
}
