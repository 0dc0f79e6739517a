package com.velleto.cordovaData;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CordovaDataUtilsTest {

    private CordovaDataUtils module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        module = new CordovaDataUtils(context);
    }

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
        storeLogin("alice", "dG9rZW4=");
        TestPromise promise = new TestPromise();

        module.getCordovaLoginData(new JavaOnlyMap(), promise);

        assertEquals(false, promise.resolved);
    }
}
