package com.velleto.testing;

import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.velleto.iSprint.ISprintModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.Security;

import cn.wind.smjce.jce.provider.SMProvider;
import keystore.AndroidKeyStoreProvider;

/**
 * The device side of the security-token SDK for tests: its keystore and SM provider, an Android
 * ID, and the SDK's process-wide singletons dropped so each test starts a fresh app process.
 */
public class TokenDevice {

    public static ISprintModule start() throws Exception {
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
        return new ISprintModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Resolves one call and returns the map it resolved with. */
    public static ReadableMap call(java.util.function.Consumer<TestPromise> call) {
        TestPromise promise = new TestPromise();
        call.accept(promise);
        return (ReadableMap) promise.resolved;
    }
}
