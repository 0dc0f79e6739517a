/*
 * Exercises the CordovaDataUtils module against login data kept in the app's default shared
 * preferences: a user id and a biometric token. The lookups answer false when either piece is
 * missing. getCordovaLoginData resolves a password only after a fingerprint is present and an
 * authentication succeeds. It decrypts the stored token with an AES key from the Android keystore
 * and an IV kept in a per-user preference file.
 */
package com.velleto.cordovaData;

import static org.junit.Assert.assertEquals;

import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaDataUtilsTest {

    private CordovaDataUtils module;

    @Before
    public void setUp() {
        App.start();
        module = App.module("CordovaDataUtils");
    }

    /**
     * commit() writes synchronously, so the module sees the values on its next read. Each call
     * replaces both keys, which is how the binding test switches from an empty token to a
     * non-empty one.
     */
    private static void storeLogin(String userId, String token) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login.login_user_id", userId).putString("login.touch_id_token", token).commit();
    }

    @Test
    public void hasCordovaLoginDataResolvesTheStoredUserId() {
        storeLogin("alice", "");
        TestPromise promise = new TestPromise();

        module.hasCordovaLoginData(promise);

        assertEquals("alice", ((ReadableMap) promise.resolved).getString("login_user_id"));
    }

    @Test
    public void isBindedTheBiometricResolvesWhetherATokenIsStored() {
        storeLogin("alice", "");
        TestPromise unbound = new TestPromise();
        module.isBindedTheBiometric(unbound);
        storeLogin("alice", "dG9rZW4=");
        TestPromise bound = new TestPromise();
        module.isBindedTheBiometric(bound);

        assertEquals(false, unbound.resolved);
        assertEquals(true, bound.resolved);
    }

    @Test
    public void getCordovaLoginDataResolvesFalseWithoutStoredLoginData() {
        TestPromise promise = new TestPromise();

        module.getCordovaLoginData(new JavaOnlyMap(), promise);

        assertEquals(false, promise.resolved);
    }

    @Test
    public void getCordovaLoginDataResolvesFalseWithoutAnEnrolledFingerprint() {
        // The login data is complete here, so the false comes from the sensor, which has no
        // hardware and no enrolled fingerprint in this test.
        storeLogin("alice", "dG9rZW4=");
        TestPromise promise = new TestPromise();

        module.getCordovaLoginData(new JavaOnlyMap(), promise);

        assertEquals(false, promise.resolved);
    }
    @Test
    public void getCordovaLoginDataResolvesTheDecryptedPasswordOnceAFingerprintMatches() throws Exception {
        // Installs the keystore provider so that the AndroidKeyStore KeyGenerator below can be
        // obtained on the JVM.
        keystore.AndroidKeyStoreProvider.install();
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder("iDirectApp", KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey());
        // The preference file name is the key alias followed by the user id. The file holds the
        // CBC IV as unwrapped Base64 for decryption.
        RuntimeEnvironment.getApplication().getSharedPreferences("iDirectAppalice", 0).edit()
                .putString("aes_iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).commit();
        // The ciphertext is stored as the token. Its plaintext is the same alias-plus-user prefix,
        // a colon, then the password, and the assertion expects only the part after the colon.
        storeLogin("alice", Base64.encodeToString(cipher.doFinal("iDirectAppalice:s3cret".getBytes()), Base64.NO_WRAP));
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        TestPromise promise = new TestPromise();

        module.getCordovaLoginData(new JavaOnlyMap(), promise);
        // Success is signalled after the call, because the module must already be waiting on
        // authentication for the promise to resolve.
        sensor.authenticationSucceeds();

        assertEquals("s3cret", ((ReadableMap) promise.resolved).getString("password"));
    }
}
