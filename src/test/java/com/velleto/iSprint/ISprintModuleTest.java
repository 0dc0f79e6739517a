/*
 * Tests call ISprintModule as the JS side would, through TokenDevice.call, which passes a
 * TestPromise and returns the map it resolved with. Each test then checks both that map and what
 * the token SDK stored in its YESSAFEDATA preferences. Token tests share activatedToken: set the
 * PIN, get a key pair, have TokenServer issue a token for the public key, then activate it.
 */
package com.velleto.iSprint;

import static com.velleto.testing.TokenDevice.call;
import static com.velleto.testing.TokenDevice.totp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;
import com.galtenex.library.BasicFunctions;
import com.galtenex.yessafe.sdk.YESsafeSDK;
import com.velleto.testing.TestPromise;
import com.velleto.testing.TokenDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tokenserver.TokenServer;

/**
 * Instrumenting the com.galtenex packages lets Robolectric's shadows reach the token SDK's own
 * classes as well as the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galtenex"})
public class ISprintModuleTest {

    static final String PIN = "246810";
    static final String ACTIVATION_CODE = "A7K2-93QX";
    static final String APP_ID = "bank-app";
    /** The RFC 6238 test seed, as text and in hex. */
    static final String SEED_TEXT = "12345678901234567890";
    // SEED_TEXT's ASCII bytes written as hex, so the token server's seed and the key that totp
    // uses are the same 20 bytes.
    static final String SEED = "3132333435363738393031323334353637383930";

    private ISprintModule module;

    @Before
    public void startDevice() throws Exception {
        // TokenDevice.start drops the SDK's static singletons and session key before launching the
        // app, so no PIN, key or token carries over between tests.
        module = TokenDevice.start();
    }

    private SharedPreferences sdkData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("YESSAFEDATA", 0);
    }

    /** Sets the PIN, then activates a token the token server made for this device's public key. */
    private String activatedToken(String suite) throws Exception {
        call(p -> module.enablePIN(PIN, PIN, p));
        ReadableMap keys = call(p -> module.preTokenActivation(p));
        String token = TokenServer.issueToken(keys.getString("keyID"), keys.getString("publicKey"),
                ACTIVATION_CODE, APP_ID, SEED, suite);
        return call(p -> module.activateToken(token, ACTIVATION_CODE, PIN, p)).getString("tokenJSON");
    }

    @Test
    public void enablePINStoresTheSecretObjectAndOpensASession() throws Exception {
        ReadableMap result = call(p -> module.enablePIN(PIN, PIN, p));

        assertEquals(true, result.getBoolean("isSuccess"));
        // The secret object sits under the PIN followed by SO, here 246810SO.
        assertTrue(sdkData().getString(PIN + "SO", "").contains("\"maxAttempts\":5"));
        assertEquals(0, BasicFunctions.verifySessionKey(RuntimeEnvironment.getApplication()).getCode());
    }

    @Test
    public void verifyPINWithTheRightPINOpensASession() throws Exception {
        call(p -> module.enablePIN(PIN, PIN, p));
        // Closing the SDK here lets the session check below credit verifyPIN rather than the
        // earlier enablePIN.
        YESsafeSDK.getInstance(RuntimeEnvironment.getApplication()).close();

        ReadableMap result = call(p -> module.verifyPIN(PIN, PIN, p));

        assertEquals(0, result.getInt("code"));
        assertEquals(0, BasicFunctions.verifySessionKey(RuntimeEnvironment.getApplication()).getCode());
    }

    @Test
    public void preTokenActivationReturnsAKeyIDAndTheRSAPublicKey() throws Exception {
        ReadableMap result = call(p -> module.preTokenActivation(p));

        assertEquals(64, result.getString("keyID").length());
        // The modulus in hex (511 or 512 digits), a comma, then the public exponent 10001 hex,
        // which is 65537.
        assertTrue(result.getString("publicKey").matches("[0-9a-f]{511,512},10001"));
        JSONObject stored = new JSONObject(sdkData().getString("privatekey", ""));
        assertEquals(result.getString("keyID"), stored.getString("keyID"));
    }

    @Test
    public void activateTokenReencryptsTheSeedsUnderTheSession() throws Exception {
        String tokenJSON = activatedToken("TOTP-SHA1-6");

        JSONObject token = new JSONObject(tokenJSON);
        String seed = token.getJSONObject("encryptedSeeds").getString(APP_ID);
        // The seed is passed as the message so a failure shows it; base64 text rather than the
        // server's hex SEED shows it was re-encrypted.
        assertTrue(seed, seed.matches("[A-Za-z0-9+/=]+"));
        assertEquals("TOTP-SHA1-6", token.getJSONObject("specs").getJSONObject(APP_ID).getString("suite"));
    }

    @Test
    public void generateOTPGivesTheRFC6238ValueForTheSeed() throws Exception {
        String tokenJSON = activatedToken("TOTP-SHA1-8");

        // Reading the clock on both sides of the call covers a 30-second step boundary: with
        // before = 59,999 ms and after = 60,001 ms, the OTPs for steps 1 and 2 both count.
        long before = System.currentTimeMillis();
        ReadableMap result = call(p -> module.generateOTP(tokenJSON, APP_ID, PIN, p));
        long after = System.currentTimeMillis();

        String otp = result.getString("otp");
        assertTrue(otp, otp.equals(totp("HmacSHA1", SEED_TEXT, before, 8)) || otp.equals(totp("HmacSHA1", SEED_TEXT, after, 8)));
    }

    @Test
    public void clearSDKDataLeavesNothingBehind() throws Exception {
        String tokenJSON = activatedToken("TOTP-SHA1-6");
        TestPromise cleared = new TestPromise();

        module.clearSDKData(cleared);

        assertEquals("true", cleared.resolved);
        assertTrue(sdkData().getAll().isEmpty());
        // Once the data is wiped, the old token JSON no longer yields an OTP, and generateOTP
        // resolves with code -10005 instead.
        assertEquals(-10005, call(p -> module.generateOTP(tokenJSON, APP_ID, PIN, p)).getInt("code"));
    }

    @Test
    public void getSDKBasicInfoReportsVersionRootDeviceAndModel() {
        ReadableMap info = call(p -> module.getSDKBasicInfo(p));

        assertEquals("4.1.2", info.getString("sdkVersion"));
        assertEquals("NO", info.getString("isJailbreak"));
        // deviceId is the ANDROID_ID that TokenDevice.prepare wrote into Settings.Secure.
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID), info.getString("deviceId"));
        assertEquals(Build.BRAND + " " + Build.MODEL, info.getString("deviceModel"));
    }
}
