/*
 * initialize must run before execute, because execute reads the activity and the fingerprint
 * manager it stores. execute accepts only "decrypt". It builds a FingerprintUiHelper, checks that
 * fingerprint hardware and enrollments exist, and prepares a decrypting cipher from the keystore
 * key and the stored IV. Only then does it start listening with that cipher. The cipher comes back
 * on the authentication result, and it decrypts the token only after the fingerprint is accepted.
 */
package com.velleto.cordovaData;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The app's port of the fingerprint plugin its Cordova version used. "decrypt" asks for a
 * fingerprint, then decrypts the stored token with the keystore key under clientId and answers
 * onSuccess with {password}. The Cordova version encrypted "clientId + username:password" with
 * AES/CBC/PKCS7Padding and kept the IV, Base64, under "aes_iv" in the preferences named
 * clientId + username.
 */
public class FingerprintAuth {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String PREF_IV = "aes_iv";

    private Activity mActivity;
    private FingerprintManager mFingerprintManager;

    /**
     * getSystemService can return null on devices without the feature. isFingerprintAuthAvailable
     * turns that into an error instead of a crash.
     */
    public void initialize(Activity activity) {
        mActivity = activity;
        mFingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    public void execute(String action, JSONArray args, final FingerprintUiHelper.Callback callback)
            throws JSONException {
        if (!"decrypt".equals(action)) {
            callback.onError("Unknown action " + action);
            return;
        }
        JSONObject options = args.getJSONObject(0);
        // A missing username gives "", so clientId "app" and username "bob" give "appbob", while
        // no username gives "app". This name is both the preference file and the expected prefix
        // of the plaintext.
        final String credentialName = options.getString("clientId") + options.optString("username");
        final String token = options.getString("token");

        // Without maxAttempts, the fifth failed touch ends the dialog.
        FingerprintUiHelper helper = new FingerprintUiHelper(mFingerprintManager, options.optInt("maxAttempts", 5),
                new FingerprintUiHelper.Callback() {
                    @Override
                    public void onAuthenticated(FingerprintManager.AuthenticationResult result) {
                        // The caller hears onAuthenticated before the decrypt result arrives as
                        // onSuccess or onError.
                        callback.onAuthenticated(result);
                        try {
                            byte[] plain = result.getCryptoObject().getCipher()
                                    .doFinal(Base64.decode(token, Base64.NO_WRAP));
                            // A limit of 2 keeps colons inside the password: "appbob:pa:ss" gives
                            // "appbob" and "pa:ss".
                            String[] credential = new String(plain, StandardCharsets.UTF_8).split(":", 2);
                            JSONObject json = new JSONObject();
                            // A token made for another user gives no password.
                            if (credential.length == 2 && credential[0].equalsIgnoreCase(credentialName)) {
                                json.put("password", credential[1]);
                            }
                            // A mismatch still answers onSuccess, with an empty object rather than
                            // an error.
                            callback.onSuccess(json);
                        } catch (Exception e) {
                            callback.onError("Failed to decrypt the token: " + e);
                        }
                    }

                    @Override
                    public void onError(CharSequence message) {
                        callback.onError(message);
                    }

                    // FingerprintUiHelper never calls onSuccess, so this stays empty.
                    @Override
                    public void onSuccess(JSONObject json) {
                    }
                });
        // Checked before the keystore is touched, so a device without fingerprints gets no dialog.
        if (!helper.isFingerprintAuthAvailable()) {
            callback.onError("Fingerprint authentication not available");
            return;
        }

        Cipher cipher;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // AndroidKeyStore must be loaded with null before keys can be read.
            keyStore.load(null);
            // The key alias is clientId alone, while the IV is looked up under clientId plus
            // username. A null key makes init throw into the catch.
            SecretKey key = (SecretKey) keyStore.getKey(options.getString("clientId"), null);
            String iv = mActivity.getSharedPreferences(credentialName, Context.MODE_PRIVATE).getString(PREF_IV, "");
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
        } catch (Exception e) {
            callback.onError("Failed to init Cipher: " + e);
            return;
        }
        // Absent title and message options become "".
        helper.startListening(mActivity, options.optString("dialogTitle"), options.optString("dialogMessage"),
                new FingerprintManager.CryptoObject(cipher));
    }
}
