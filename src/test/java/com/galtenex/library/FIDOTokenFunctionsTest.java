/*
 * Runs FIDO UAF registration and authentication through YESsafeSDK on a Robolectric device with a
 * secure keyguard, fingerprint hardware and a package signature read from a PEM resource. Each SDK
 * call goes through withUser, which waits for the threads the call starts, plays the user's part
 * only if no result has arrived, and returns the bean the callback stored in the shared result
 * field. The success test takes the public key from the registration assertion and verifies the
 * authentication signature with it; the refusal test covers no registration, a cancelled dialog
 * and no enrolled finger.
 */
package com.galtenex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.galtenex.fido.uaf.core.RegAssertionBuilder;
import com.galtenex.fido.uaf.core.tlv.Tags;
import com.galtenex.fido.uaf.core.tlv.TagsEnum;
import com.galtenex.fido.uaf.core.tlv.TlvAssertionParser;
import com.galtenex.fido.uaf.safetrust.crypto.SHA;
import com.galtenex.fido.uaf.utils.Intent_UAFMessage;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.yessafe.sdk.YESsafeSDK;
import com.velleto.testing.TokenDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.galtenex"})
public class FIDOTokenFunctionsTest {

    private Activity activity;
    // Shadow of the fingerprint service: tests change the enrolled count and trigger a successful
    // touch through it.
    private ShadowFingerprintManager fingerprints;
    // Written by every SDK callback and read by withUser, which clears it at the start of each
    // call.
    private YESsafeResultBean result;

    @Before
    public void device() throws Exception {
        TokenDevice.prepare();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        // One enrolled fingerprint by default; the refusal test sets it to zero.
        fingerprints.setDefaultFingerprints(1);
        // The app is signed: its facet ID is the hash of its signing certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        try (InputStream pem = app.getResources().openRawResource(com.galtenex.yessafe.sdk.R.raw.testserver)) {
            // Strips the PEM armour lines and all whitespace, leaving the Base64 certificate body
            // that is decoded into the package's only signature.
            String text = new String(pem.readAllBytes()).replaceAll("-----[A-Z ]+-----|\\s", "");
            info.signatures = new Signature[] { new Signature(Base64.decodeBase64(text)) };
        }
        activity = Robolectric.setupActivity(Activity.class);
    }

    // Builds a UAF request with version 1.0, the given op, server data sd and a policy accepting
    // only AAID 0052#0002; the challenge is the URL-safe Base64 of challenge-of- followed by op.
    // extra is spliced in raw before the closing brace, so it must start with a comma, as in
    // ,"username":"alice", or be empty.
    private static String request(String op, String extra) {
        return "{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":\"\",\"serverData\":\"sd\"},"
                + "\"challenge\":\"" + Base64.encodeBase64URLSafeString(("challenge-of-" + op).getBytes()) + "\","
                + "\"policy\":{\"accepted\":[[{\"aaid\":[\"0052#0002\"]}]]}" + extra + "}";
    }

    /** Runs one SDK call, lets the user touch the sensor when the SDK asks, and returns its result. */
    private YESsafeResultBean withFinger(ThrowingRunnable call) throws Exception {
        return withUser(call, () -> fingerprints.authenticationSucceeds());
    }

    /** Runs one SDK call, does the user's part when the SDK's dialog asks, and returns its result. */
    private YESsafeResultBean withUser(ThrowingRunnable call, ThrowingRunnable user) throws Exception {
        result = null;
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Threads started by the call that carry the default Thread- name are joined for at most
        // 10 s each; one still running after that is left alone.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
        // The second idle delivers callbacks those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means the SDK is still waiting for the user: the user action runs, then 5
        // s of looper time pass, and result can still be null on return.
        if (result == null) {
            user.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        return result;
    }

    // Like Runnable but allowed to throw checked exceptions, so SDK calls and view lookups can be
    // passed as lambdas.
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** The TLV tags of the UAF response's assertion. */
    private static Tags tags(String uafResponse) throws Exception {
        String assertion = new JSONObject(uafResponse).getJSONArray("assertions").getJSONObject(0).getString("assertion");
        return new TlvAssertionParser().parse(assertion);
    }

    @Test
    public void registersThenAuthenticatesWithTheRegisteredKey() throws Exception {
        YESsafeSDK sdk = YESsafeSDK.getInstance(activity);
        YESsafeResultBean reg = withFinger(() -> sdk.registerFIDO(request("Reg", ",\"username\":\"alice\""), activity, r -> result = r));
        assertEquals(String.valueOf(reg.getUAFResponse()), 0, reg.getCode());
        // The key from the registration response is the one the later authentication signature
        // must verify under.
        byte[] publicKey = tags(reg.getUAFResponse()).getTags().get(TagsEnum.TAG_PUB_KEY.id).value;

        // Treated as synchronous: result is read straight away, with no looper idling.
        sdk.completeRegisterFIDO(1, activity, r -> result = r);
        assertEquals(0, result.getCode());
        Intent_UAFMessage.saveFidoRegisteredInfo(activity, "alice");

        YESsafeResultBean auth = withFinger(() -> sdk.authorizeFIDO(request("Auth", ""), activity, r -> result = r));
        assertEquals(String.valueOf(auth.getUAFResponse()), 0, auth.getCode());
        Tags signed = tags(auth.getUAFResponse());
        byte[] signedData = signed.getTags().get(TagsEnum.TAG_UAFV1_SIGNED_DATA.id).value;
        // The signature covers the whole signed-data TLV element, so its four-byte header is
        // rebuilt: tag, then length, each as two bytes low byte first; a length of 0x0123 becomes
        // 0x23 0x01.
        byte[] header = { (byte) TagsEnum.TAG_UAFV1_SIGNED_DATA.id, (byte) (TagsEnum.TAG_UAFV1_SIGNED_DATA.id >> 8),
                (byte) signedData.length, (byte) (signedData.length >> 8) };
        byte[] data = Arrays.copyOf(header, header.length + signedData.length);
        System.arraycopy(signedData, 0, data, header.length, signedData.length);
        byte[] signature = signed.getTags().get(TagsEnum.TAG_SIGNATURE.id).value;
        assertTrue(RegAssertionBuilder.verify(publicKey, SHA.sha(data, "SHA-256"),
                RegAssertionBuilder.transformRawSignature(signature)));
    }

    @Test
    public void refusesWithoutRegistrationEnrolledFingerOrTouch() throws Exception {
        YESsafeSDK sdk = YESsafeSDK.getInstance(activity);
        // Before any registration, authorization is refused with ACCESS_DENIED even though a touch
        // would succeed.
        assertEquals(YESTokenAPIConstant.YESSAFE_AUTHENTICATOR_ACCESS_DENIED,
                withFinger(() -> sdk.authorizeFIDO(request("Auth", ""), activity, r -> result = r)).getCode());

        // Here the user presses the cancel button of the dialog fragment tagged myFragment instead
        // of touching, which gives BIOMETRIC_USER_CANCEL.
        assertEquals(YESTokenAPIConstant.YESSAFE_BIOMETRIC_USER_CANCEL,
                withUser(() -> sdk.registerFIDO(request("Reg", ",\"username\":\"alice\""), activity, r -> result = r),
                        () -> activity.getFragmentManager().findFragmentByTag("myFragment").getView()
                                .findViewById(com.galtenex.yessafe.sdk.R.id.axb_fido_cancel_button).performClick()).getCode());

        // With no enrolled fingerprint, registration ends with code -1.
        fingerprints.setDefaultFingerprints(0);
        assertEquals(-1, withFinger(() -> sdk.registerFIDO(request("Reg", ",\"username\":\"alice\""), activity,
                r -> result = r)).getCode());
    }
}
