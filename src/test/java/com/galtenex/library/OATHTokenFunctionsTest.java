/*
 * Activates tokens issued by TokenServer for the device's key pair and checks the OTPs that
 * ISprintModule and YESsafeSDK produce against reference algorithms computed here. Setup enables
 * the PIN and fetches the key pair; activate sends a token for a given seed and suite with an
 * activation code, and OTP calls then need the activation PIN and a session that has not timed
 * out.
 */
package com.galtenex.library;

import static com.velleto.testing.TokenDevice.call;
import static com.velleto.testing.TokenDevice.totp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.galtenex.vccard.algorithm.GM_T_0021_2012_OTP;
import com.galtenex.vccard.algorithm.OCRA;
import com.galtenex.yessafe.sdk.YESsafeSDK;
import com.velleto.iSprint.ISprintModule;
import com.velleto.testing.TokenDevice;

import org.apache.commons.codec.binary.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.LongFunction;

import tokenserver.TokenServer;

/** Token activation and OTP rules: the suite picks the algorithm, and what makes them fail. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.galtenex"})
public class OATHTokenFunctionsTest {

    static final String PIN = "246810";
    static final String CODE = "A7K2-93QX";
    static final String APP_ID = "bank-app";

    private ISprintModule module;
    private String keyID;
    private String publicKey;

    @Before
    public void startDevice() throws Exception {
        module = TokenDevice.start();
        // PIN is also passed as the user here.
        call(p -> module.enablePIN(PIN, PIN, p));
        // keyID and publicKey identify the device key that every token issued below is bound to.
        ReadableMap keys = call(p -> module.preTokenActivation(p));
        keyID = keys.getString("keyID");
        publicKey = keys.getString("publicKey");
    }

    private ReadableMap activate(String seed, String suite, String code) throws Exception {
        // The server always embeds CODE; passing any other code to activateToken is how activation
        // is made to fail.
        String token = TokenServer.issueToken(keyID, publicKey, CODE, APP_ID, seed, suite);
        return call(p -> module.activateToken(token, code, PIN, p));
    }

    /** The OTP for the token, checked against expected(time) for the time before and after the call. */
    private void assertOtp(String tokenJSON, LongFunction<String> expected) {
        // Time is read on both sides of the call and either result is accepted, so a step boundary
        // crossed during the call does not break the check.
        long before = System.currentTimeMillis();
        String otp = call(p -> module.generateOTP(tokenJSON, APP_ID, PIN, p)).getString("otp");
        long after = System.currentTimeMillis();
        assertTrue(otp, otp.equals(expected.apply(before)) || otp.equals(expected.apply(after)));
    }

    @Test
    public void theSuiteSelectsHmacSha256Sm3OrSm4() throws Exception {
        String sha256Key = "12345678901234567890123456789012";
        // For the SHA-256 suite the seed is the hex of the ASCII key, while the reference TOTP
        // takes the ASCII key itself.
        String sha256 = activate(Hex.encodeHexString(sha256Key.getBytes()), "TOTP-SHA256-6", CODE).getString("tokenJSON");
        assertOtp(sha256, t -> totp("HmacSHA256", sha256Key, t, 6));

        String smKey = "1234567890abcdef1234567890abcdef";
        byte[] smBytes = Hex.decodeHex(smKey.toCharArray());
        String sm3 = activate(smKey, "sm3-6", CODE).getString("tokenJSON");
        // The SM suites take the hex seed as raw bytes; t / 30000 is the 30-second step, so 90000
        // ms gives step 3.
        assertOtp(sm3, t -> GM_T_0021_2012_OTP.SM3_DPasswd("", smBytes, t / 30000, 0, "", 6));
        String sm4 = activate(smKey, "sm4-6", CODE).getString("tokenJSON");
        assertOtp(sm4, t -> GM_T_0021_2012_OTP.SM4_DPasswd("", smBytes, t / 30000, 0, "", 6));
    }

    @Test
    public void aChallengeResponseSuiteAnswersTheChallengeWithOCRA() throws Exception {
        String suite = "OCRA-1:HOTP-SHA1-6:QN08-T1M";
        String seed = "3132333435363738393031323334353637383930";
        String tokenJSON = activate(seed, suite, CODE).getString("tokenJSON");

        long before = System.currentTimeMillis();
        // The question 12345678 is decimal; in the OCRA reference it appears as hex bc614e, since
        // 12345678 = 0xBC614E.
        String otp = YESsafeSDK.getInstance(RuntimeEnvironment.getApplication())
                .generateOTP(tokenJSON, APP_ID, "12345678", PIN).getOtp();
        long after = System.currentTimeMillis();

        // T1M makes the time the hex count of whole minutes, millis / 60000, taken before and
        // after the call.
        String atBefore = OCRA.generateOCRA(suite, seed, "", "bc614e", "", "", Long.toHexString(before / 60000), 0);
        String atAfter = OCRA.generateOCRA(suite, seed, "", "bc614e", "", "", Long.toHexString(after / 60000), 0);
        assertTrue(otp, otp.equals(atBefore) || otp.equals(atAfter));

        // Without a time step the suite's question alone is answered.
        String untimed = "OCRA-1:HOTP-SHA1-6:QN08";
        String untimedJSON = activate(seed, untimed, CODE).getString("tokenJSON");
        // With no T in the suite the time argument is 0, and the same question gives one fixed
        // answer.
        assertEquals(OCRA.generateOCRA(untimed, seed, "", "bc614e", "", "", "0", 0),
                YESsafeSDK.getInstance(RuntimeEnvironment.getApplication())
                        .generateOTP(untimedJSON, APP_ID, "12345678", PIN).getOtp());
    }

    @Test
    public void aWrongActivationCodeFailsTheActivation() throws Exception {
        assertEquals(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED,
                activate("3132333435363738393031323334353637383930", "TOTP-SHA1-6", "WRONG-CODE").getInt("code"));
    }

    @Test
    public void anOTPNeedsTheActivationSaltAndALiveSession() throws Exception {
        String tokenJSON = activate("3132333435363738393031323334353637383930", "TOTP-SHA1-6", CODE).getString("tokenJSON");

        // A PIN other than the one used at activation makes generation fail.
        assertEquals(YESTokenAPIConstant.YESSAFE_FAILED,
                call(p -> module.generateOTP(tokenJSON, APP_ID, "999999", p)).getInt("code"));

        // Six minutes of looper time end the session, so even the right PIN then gets
        // YESSAFE_EXPIRY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(YESTokenAPIConstant.YESSAFE_EXPIRY,
                call(p -> module.generateOTP(tokenJSON, APP_ID, PIN, p)).getInt("code"));
    }
}
