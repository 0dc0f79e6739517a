/*
 * Checks the order in which the Google Fit upload refuses. Each call builds a fresh RNHealthModule
 * from RNHealthPackage on one shared ReactApplicationContext and waits for its promise. The test
 * moves the context step by step: no activity, an activity without sign-in, a signed-in account
 * with step data, then a failing POST and a succeeding one. Each reject code therefore shows which
 * check runs first, and the request count shows that the refused calls never reach the server.
 */
package com.renvevik.tss.health.googlefit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.PlayServicesDevice;
import com.renvevik.tss.health.HealthTestData;
import com.renvevik.tss.health.RNHealthModule;
import com.renvevik.tss.health.RNHealthPackage;
import com.renvevik.tss.health.googlefit.read.FitRead;
import com.velleto.testing.TestPromise;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RnGoogleFitLibraryModuleTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the first module the package creates. The cast relies on RNHealthModule being at index
     * 0 of that list.
     */
    private static TestPromise upload(ReactApplicationContext reactContext, JavaOnlyMap options) throws InterruptedException {
        RNHealthModule module = (RNHealthModule) new RNHealthPackage().createNativeModules(reactContext).get(0);
        TestPromise promise = new TestPromise();
        module.uploadCustomHealthDataGoogle(options, promise);
        HealthTestData.await(promise);
        return promise;
    }

    @Test
    public void uploadsAreRefusedInOrderAndAFailedPostIsSentAgain() throws Exception {
        server.start();
        String url = server.url("/upload").toString();
        PlayServicesDevice.reset();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The context has no current activity yet, so the upload rejects with 30006.
        assertEquals(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30006, upload(reactContext, HealthTestData.options(url, 3600)).rejectCode);

        // onHostResume gives the context a current activity. With no sign-in, the upload now
        // rejects with 30003.
        reactContext.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30003, upload(reactContext, HealthTestData.options(url, 3600)).rejectCode);

        String[] scopes = new String[FitRead.fitnessOptions.length];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = FitRead.fitnessOptions[i].getScopeUri();
        }
        PlayServicesDevice.signIn("user-1", "user@example.com", scopes);
        long start = HealthTestData.noon(1);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", start, start + 600000,
                "derived:com.google.android.gms:estimated_steps", 500);
        JavaOnlyMap noMembership = HealthTestData.options(url, 3600);
        noMembership.putString("Membership-No", "");
        // An empty Membership-No rejects with 30001. So does 30 in place of 3600 as the second
        // option. Neither call makes a request, as the zero count below confirms.
        assertEquals(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001, upload(reactContext, noMembership).rejectCode);
        assertEquals(RnGoogleFitLibraryConst.G_FIT_ERR_COD_30001, upload(reactContext, HealthTestData.options(url, 30)).rejectCode);
        assertEquals(0, server.getRequestCount());

        // The 503 reply rejects with the HTTP status as its code and with message 30007. The day
        // stays unsent, so the next upload posts again and resolves on the 200, making two
        // requests in all.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(200));
        TestPromise failed = upload(reactContext, HealthTestData.options(url, 3600));
        assertEquals("503", failed.rejectCode);
        assertEquals(RnGoogleFitLibraryConst.G_FIT_ERR_MSG_30007, failed.rejectMessage);
        assertEquals(true, upload(reactContext, HealthTestData.options(url, 3600)).resolved);
        assertEquals(2, server.getRequestCount());
    }
}
