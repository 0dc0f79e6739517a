/*
 * Generates a P-256 elliptic-curve signing key inside the Android keystore under the alias
 * KEY_NAME and prepares a SHA256withECDSA Signature for it. getInstance creates one shared object
 * on its first call and runs the generation once. The returned KeyPair is dropped, so the key can
 * be reached later only through the keystore alias. If generation throws, the error is printed and
 * mSignature stays null.
 */
package com.galtenex.fido.uaf.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

public class CreateKeyPair {

    public static String KEY_NAME = "my_key";
    private KeyPairGenerator mKeyPairGenerator;
    private static CreateKeyPair instance;
    public Signature mSignature;

    private KeyPair CreateKeyPair() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchProviderException {
        mKeyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
        // Use of the private key requires user authentication, and the key may only sign with
        // SHA-256 digests.
        mKeyPairGenerator.initialize(
                new KeyGenParameterSpec.Builder(
                        KEY_NAME,
                        KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setUserAuthenticationRequired(true)
                        .build());

        KeyPair keyPair = mKeyPairGenerator.generateKeyPair();
        mSignature = Signature.getInstance("SHA256withECDSA");
        return keyPair;
    }

    /**
     * Lazily creates one shared instance and its key, which sets mSignature.
     */
    public static CreateKeyPair getInstance() {
        if (instance == null) {
            instance = new CreateKeyPair();
            try {
                instance.CreateKeyPair();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
