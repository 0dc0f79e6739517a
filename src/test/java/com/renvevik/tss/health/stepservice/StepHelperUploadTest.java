/*
 * Runs the step upload end to end. Each test seeds one step reading, calls
 * TSSHealthKitEntrance.queryHealthData with options that point at a local MockWebServer, waits on
 * the promise, then checks both the promise outcome and what the server received. setUp runs in
 * this order: it starts the server so its URL exists, resets the health store, gives it the
 * step-count permission answer, and adds the 4321-step reading at noon(1). The tests treat the
 * second number passed to HealthTestData.options as the token's lifetime in seconds.
 */
package com.renvevik.tss.health.stepservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvevik.tss.health.HealthTestData;
import com.renvevik.tss.health.samsung.TSSHealthKitEntrance;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velleto.testing.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepHelperUploadTest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        HealthDataStore.reset();
        HealthDataStore.setPermissionAnswer(HealthConstants.StepCount.HEALTH_DATA_TYPE);
        HealthTestData.steps("phone", 4321, HealthTestData.noon(1), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Blocks in HealthTestData.await until the promise has settled, so callers can read rejectCode
     * or resolved straight after. A new TestPromise for each call keeps the outcomes of two
     * uploads apart.
     */
    private TestPromise upload(JavaOnlyMap options) throws InterruptedException {
        TestPromise promise = new TestPromise();
        new TSSHealthKitEntrance().queryHealthData(RuntimeEnvironment.getApplication(), activity, options, promise);
        HealthTestData.await(promise);
        return promise;
    }

    @Test
    public void aMissingHeaderOrATokenExpiringWithinAMinuteSendsNothing() throws Exception {
        JavaOnlyMap noOrigin = HealthTestData.options(server.url("/").toString(), 3600);
        // An empty Origin option is enough on its own to reject the upload, even with the 3600
        // lifetime that passes the expiry check below.
        noOrigin.putString("Origin", "");
        assertEquals("401", upload(noOrigin).rejectCode);

        // A lifetime of 30 seconds falls inside the one-minute margin, so this also rejects with
        // 401.
        assertEquals("401", upload(HealthTestData.options(server.url("/").toString(), 30)).rejectCode);
        // Neither rejection reached the network: no response was enqueued and the server saw no
        // request.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedPostRejectsWithItsStatusAndTheDayIsSentAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        JavaOnlyMap options = HealthTestData.options(server.url("/").toString(), 3600);

        assertEquals("500", upload(options).rejectCode);
        assertEquals(true, upload(options).resolved);
        assertEquals(2, server.getRequestCount());
        // takeRequest returns posts in arrival order. Equal readings show that the day rejected by
        // the 500 was sent again unchanged.
        assertEquals(readings(server.takeRequest()), readings(server.takeRequest()));
    }

    /**
     * readUtf8 drains the recorded body, so each request can be read only once. The body must be a
     * JSON object with a readings member.
     */
    private static JsonElement readings(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("readings");
    }
}
