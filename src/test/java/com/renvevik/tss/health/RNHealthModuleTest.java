/*
 * Drives the RNHealth native module end to end under Robolectric. Each test starts MainActivity,
 * takes the module from its React context, and feeds data to the Samsung HealthDataStore and
 * Google PlayServicesDevice fakes before calling module methods with a TestPromise. Uploads post
 * to a local MockWebServer, so tests can check request headers, the JSON readings and, through the
 * request count, that a day already sent is not posted twice. Other tests cover which step service
 * an upload starts, the twelve-hour services' own uploads, and the Samsung and Google permission
 * flows, including consent answered through an activity result.
 */
package com.renvevik.tss.health;

import static com.renvevik.tss.health.HealthTestData.day;
import static com.renvevik.tss.health.HealthTestData.noon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.common.api.Scope;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvevik.tss.health.googlefit.read.FitRead;
import com.renvevik.tss.health.stepservice.TSSLongRunningService;
import com.renvevik.tss.health.stepservice.TSSLongRunningServiceSamsung;
import com.renvevik.tss.health.util.DatabaseUtil;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velleto.MainActivity;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RNHealthModuleTest {
    /**
     * Receives every upload POST. Each test queues one response per request it expects, and
     * takeRequest() blocks until a request arrives.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Activity activity;
    private RNHealthModule module;

    /**
     * The order matters. The server is started before any options are built from its URL. Both
     * fake SDKs are reset before the app starts, so no data, permission answer or sign-in carries
     * over from another test. Started services are cleared last, so getNextStartedService sees
     * only services started by the test's own calls and not anything started during app start-up.
     */
    @Before
    public void setUp() throws Exception {
        server.start();
        HealthDataStore.reset();
        PlayServicesDevice.reset();
        app = RuntimeEnvironment.getApplication();
        // The location permission MainActivity asks for at its start is granted already.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starting MainActivity builds the React context in which App.module finds the module.
        activity = App.start();
        module = App.module("RNHealth");
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Calls the Samsung or Google upload with options aimed at the server's /upload path and 3600
     * as the second argument. It then blocks in HealthTestData.await until the promise settles, so
     * callers can assert straight away.
     */
    private TestPromise upload(boolean google) throws InterruptedException {
        TestPromise promise = new TestPromise();
        if (google) {
            module.uploadCustomHealthDataGoogle(HealthTestData.options(server.url("/upload").toString(), 3600), promise);
        } else {
            module.uploadCustomHealthData(HealthTestData.options(server.url("/upload").toString(), 3600), promise);
        }
        HealthTestData.await(promise);
        return promise;
    }

    /**
     * readUtf8 consumes the body buffer, so each recorded request can be parsed only once.
     */
    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /**
     * Signs the fake account in with exactly these scope URIs, which lets a test choose which
     * scope set counts as granted.
     */
    private static void signInToFit(Scope[] scopes) {
        List<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        PlayServicesDevice.signIn("user-1", "user@example.com", uris.toArray(new String[0]));
    }

    /**
     * Two phone step records on one day, 3000 at noon and 456 an hour later, must arrive as a
     * single reading of 3456 that starts at that day's midnight. The second upload finds the day
     * already sent and posts nothing.
     */
    @Test
    public void uploadCustomHealthDataPostsEachSamsungDayOnce() throws Exception {
        // Only the step count type is granted, which is enough for a step upload.
        HealthDataStore.setPermissionAnswer(HealthConstants.StepCount.HEALTH_DATA_TYPE);
        HealthTestData.steps("phone", 3000, noon(1), 0);
        HealthTestData.steps("phone", 456, noon(1) + 3600000, 0);
        server.enqueue(new MockResponse().setResponseCode(200));

        assertEquals(true, upload(false).resolved);
        RecordedRequest request = server.takeRequest();
        // Each header is expected to carry its own name with an "h-" prefix.
        assertEquals("h-Origin", request.getHeader("Origin"));
        assertEquals("h-X-AIA-Request-Id", request.getHeader("X-AIA-Request-Id"));
        assertTrue(request.getHeader("Authorization").startsWith("Bearer "));
        JsonObject reading = body(request).getAsJsonArray("readings").get(0).getAsJsonObject();
        assertEquals(day(noon(1)) + "T00:00:00", reading.get("startTime").getAsString());
        assertEquals("3456", reading.getAsJsonObject("workout").get("totalSteps").getAsString());
        // A successful Samsung upload also starts the Samsung long-running step service.
        assertEquals(TSSLongRunningServiceSamsung.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals(true, upload(false).resolved);
        // The request count stays at one because the repeat upload resolved without posting.
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Two estimated_steps points (2000 + 22) and one raw band point of 999 share the day. Only the
     * estimated stream counts, so the total is 2022, not 3021. Of the three sessions, only one
     * Running reading appears; the other package's ride and the sleep.light nap add no reading.
     */
    @Test
    public void uploadCustomHealthDataGooglePostsEstimatedStepsAndFitSessionsOnce() throws Exception {
        signInToFit(FitRead.fitnessOptions);
        long start = noon(3);
        String estimated = "derived:com.google.android.gms:estimated_steps";
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", start, start + 600000, estimated, 2000);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", start + 3600000, start + 4200000, estimated, 22);
        // This point covers the same interval as the first one but comes from a raw source, so it
        // must not be added.
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", start, start + 600000, "raw:com.example.band:steps", 999);
        PlayServicesDevice.addSession("run", "Run", "running", "com.google.android.apps.fitness", start - 7200000, start - 3600000);
        PlayServicesDevice.addSession("other", "Ride", "biking", "com.example.other", start + 7200000, start + 9000000);
        PlayServicesDevice.addSession("nap", "Nap", "sleep.light", "com.google.android.apps.fitness", start + 10800000, start + 12600000);
        server.enqueue(new MockResponse().setResponseCode(200));

        assertEquals(true, upload(true).resolved);
        RecordedRequest request = server.takeRequest();
        assertEquals("h-X-Vitality-Legal-Entity-Id", request.getHeader("X-Vitality-Legal-Entity-Id"));
        JsonArray readings = body(request).getAsJsonArray("readings");
        assertEquals(2, readings.size());
        assertEquals("2022", readings.get(0).getAsJsonObject().getAsJsonObject("workout").get("totalSteps").getAsString());
        assertEquals("Running", readings.get(1).getAsJsonObject().get("readingType").getAsString());
        // The Google upload starts TSSLongRunningService instead of the Samsung service.
        assertEquals(TSSLongRunningService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The upload books its days as sent just after it resolves.
        for (int i = 0; i < 250 && new DatabaseUtil(app).query_lastest_by_day_GO().stream().noneMatch(sent -> sent.fallStepNum > 0); i++) {
            // Polls at most 250 × 20 ms, about 5 s, until some row has fallStepNum above zero.
            // Without this wait, the second upload could run before the day is booked and post
            // again.
            Thread.sleep(20);
        }

        assertEquals(true, upload(true).resolved);
        // Still one request, so the repeat Google upload sent nothing.
        assertEquals(1, server.getRequestCount());
    }

    /**
     * After one Samsung upload and one Google upload, today's steps are added: 77 on the phone and
     * 1500 estimated. Both services are then started by hand, and each must post only the new day,
     * with the headers of the last upload's options. Totals are compared as strings after sorting,
     * so "1500" comes before "77".
     */
    @Test
    public void theTwelveHourServicesUploadTheNewDayWithTheLastUploadsOptions() throws Exception {
        HealthDataStore.setPermissionAnswer(HealthConstants.StepCount.HEALTH_DATA_TYPE);
        HealthTestData.steps("phone", 3000, noon(2), 0);
        signInToFit(FitRead.fitnessOptions);
        String estimated = "derived:com.google.android.gms:estimated_steps";
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", noon(2), noon(2) + 600000, estimated, 2000);
        // Four 200 responses: two for the first uploads and two for the services' posts.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(200));
        }
        upload(false);
        upload(true);
        // Drains the first two requests, so the loop below sees only the services' posts.
        server.takeRequest();
        server.takeRequest();
        // The Fit upload books its day as sent just after it resolves.
        for (int i = 0; i < 250 && new DatabaseUtil(app).query_lastest_by_day_GO().stream().noneMatch(sent -> sent.fallStepNum > 0); i++) {
            Thread.sleep(20);
        }

        // A new day's steps in both; then each service starts as its alarm starts it.
        long today = System.currentTimeMillis() / HealthTestData.DAY * HealthTestData.DAY;
        // Today is the current time floored to a whole multiple of HealthTestData.DAY, which gives
        // a day not yet booked as sent.
        HealthTestData.steps("phone", 77, today, 0);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", today, today + 600000, estimated, 1500);
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1.
        Robolectric.buildService(TSSLongRunningServiceSamsung.class).create().startCommand(0, 1);
        Robolectric.buildService(TSSLongRunningService.class).create().startCommand(0, 1);
        List<String> totals = new ArrayList<>();
        // Each round idles the main looper so queued main-thread work runs, then waits up to 20 ms
        // for a request. The 250 rounds bound the wait to about 5 s plus idle time.
        for (int i = 0; i < 250 && totals.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                assertEquals("h-X-AIA-Request-Id", request.getHeader("X-AIA-Request-Id"));
                JsonArray readings = body(request).getAsJsonArray("readings");
                assertEquals(1, readings.size());
                totals.add(readings.get(0).getAsJsonObject().getAsJsonObject("workout").get("totalSteps").getAsString());
            }
        }
        Collections.sort(totals);
        assertEquals(Arrays.asList("1500", "77"), totals);
    }

    /**
     * With the platform not installed, the request rejects. Once the error is reset, the dialog's
     * answer decides the result. With no answer set, nothing is granted and the request rejects.
     * Granting Exercise resolves it, and both isPermissionAcquired and hasHealthDataPermission
     * then report the permission.
     */
    @Test
    public void samsungPermissionIsRequestedAndCheckedThroughTheDialog() throws Exception {
        HealthDataStore.setConnectionError(HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED, false);
        TestPromise notInstalled = new TestPromise();
        module.requestOrCancelPermission(new JavaOnlyMap(), notInstalled);
        HealthTestData.await(notInstalled);
        assertEquals(false, notInstalled.resolved);
        HealthDataStore.setConnectionError(0, false);

        TestPromise refused = new TestPromise();
        module.requestOrCancelPermission(new JavaOnlyMap(), refused);
        HealthTestData.await(refused);
        // No permission answer has been set since the reset, so the dialog grants no type.
        assertEquals(false, refused.resolved);
        assertFalse(module.isPermissionAcquired());

        // Exercise alone is enough for the request to resolve.
        HealthDataStore.setPermissionAnswer(HealthConstants.Exercise.HEALTH_DATA_TYPE);
        TestPromise granted = new TestPromise();
        module.requestOrCancelPermission(new JavaOnlyMap(), granted);
        HealthTestData.await(granted);
        assertEquals(true, granted.resolved);
        assertTrue(module.isPermissionAcquired());
        TestPromise has = new TestPromise();
        module.hasHealthDataPermission(has);
        assertEquals(true, has.resolved);
    }

    /**
     * isPermissionGranted and isPermissionGrantedOnce answer through callbacks, each against its
     * own scope set. Before sign-in, the full check gives false. After signing in with only the
     * fitnessOptionsOnce scopes, the Once check gives true and the full check still gives false,
     * so the answers are [false, true, false].
     */
    @Test
    public void googlePermissionIsCheckedPerScopeSetAndConsentReachesJsAsAnEvent() throws Exception {
        List<Object> answers = new ArrayList<>();
        module.isPermissionGranted(args -> answers.add(args[0]));
        signInToFit(FitRead.fitnessOptionsOnce);
        module.isPermissionGrantedOnce(args -> answers.add(args[0]));
        module.isPermissionGranted(args -> answers.add(args[0]));
        TestPromise request = new TestPromise();
        module.requestOrCancelPermissionGoogle(new JavaOnlyMap(), request);
        // The request opened the consent screen and left the promise unsettled.
        assertFalse(request.done);

        // The user grants; MainActivity.onActivityResult hears it under 4097 and tells JS.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult delivers the consent answer to the activity's onActivityResult.
        shadowOf(activity).receiveResult(consent.intent, PlayServicesDevice.answerConsent(consent.intent, true), null);
        List<Map.Entry<String, Object>> events = MainActivity.getReactContext().takeEmittedEvents();
        assertEquals("onNativeMessageGoogleFit", events.get(0).getKey());
        assertEquals("AUTH_OK", ((ReadableMap) events.get(0).getValue()).getString("result"));
        // The same promise is passed again. After consent, the request resolves it, which works
        // because TestPromise has not settled yet.
        module.requestOrCancelPermissionGoogle(new JavaOnlyMap(), request);
        assertEquals(true, request.resolved);
        assertEquals(Arrays.asList(false, true, false), answers);
    }
}
