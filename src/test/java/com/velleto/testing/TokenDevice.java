package com.velleto.testing;

import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;
import com.velleto.iSprint.ISprintModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.Security;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.wind.smjce.jce.provider.SMProvider;
import keystore.AndroidKeyStoreProvider;

/**
 * The device side of the security-token SDK for tests: its keystore and SM provider, an Android
 * ID, and the SDK's process-wide singletons dropped so each test starts a fresh app process.
 */
public class TokenDevice {

    /** The device, then the app started on it; returns its ISprintModule. */
    public static ISprintModule start() throws Exception {
        prepare();
        App.start();
        return App.module("ISprintModule");
    }

    /** The device and a fresh SDK, without the app. */
    public static void prepare() throws Exception {
        AndroidKeyStoreProvider.install();
        if (Security.getProvider(SMProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new SMProvider());
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        reset("com.galtenex.yessafe.sdk.YESsafeSDK", "yessafeSDK", null);
        reset("com.galtenex.library.BasicFunctions", "basicFunctions", null);
        reset("com.galtenex.library.OATHTokenFunctions", "oathTokenFunctions", null);
        reset("com.galtenex.library.FIDOTokenFunctions", "fidoTokenFunctions", null);
        reset("com.galtenex.library.AbstractYESSafeCommon", "mSessionKey", "");
    }

    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** TOTP of RFC 6238 (30 s steps) over the given HMAC, for a key given as text. */
    public static String totp(String hmac, String key, long millis, int digits) {
        try {
            Mac mac = Mac.getInstance(hmac);
            mac.init(new SecretKeySpec(key.getBytes(), hmac));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array());
            int binary = ByteBuffer.wrap(hash, hash[hash.length - 1] & 0xf, 4).getInt() & 0x7fffffff;
            return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resolves one call and returns the map it resolved with. */
    public static ReadableMap call(java.util.function.Consumer<TestPromise> call) {
        TestPromise promise = new TestPromise();
        call.accept(promise);
        return (ReadableMap) promise.resolved;
    }
}
