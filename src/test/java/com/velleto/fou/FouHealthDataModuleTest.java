/*
 * Reads health data through FouHealthDataModule from a PlayServicesDevice that each test seeds
 * with a signed-in account, optional fitness read scopes and timed data points. Daily reads bucket
 * points by local day and epoch reads by quarter hour. Both resolve a JSON string whose dataset
 * entries each hold a point list; points() flattens these lists and value() searches them by type
 * and bucket start. The module answers asynchronously, so every call is followed by idling the
 * main looper before its promise is read. The consent test also needs the activity from setUp,
 * which receives the consent result.
 */
package com.velleto.fou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.PlayServicesDevice;
import com.google.gson.Gson;
import com.velleto.MainActivity;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FouHealthDataModuleTest {
    /**
     * Granted at sign-in so that reads succeed. The no-consent tests sign in without them.
     */
    private static final String[] FIT_READ_SCOPES = {
            "https://www.googleapis.com/auth/fitness.activity.read",
            "https://www.googleapis.com/auth/fitness.location.read",
            "https://www.googleapis.com/auth/fitness.body.read"};
    private static final String PHONE = "raw:com.example.tracker:phone";
    /**
     * One minute in milliseconds, used to place points within a day.
     */
    private static final long MIN = 60 * 1000L;

    private Activity activity;
    private FouHealthDataModule module;

    @Before
    public void setUp() {
        // Runs before anything is seeded, so each test starts from only its own account and
        // points.
        PlayServicesDevice.reset();
        // The location permission MainActivity asks for at its start is granted already.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = App.start();
        module = App.module("FouHealthDataModule");
    }

    @Test
    public void dailiesGiveEachDaysSumsOfTheDataPoints() {
        PlayServicesDevice.signIn("u1", "user@example.com", FIT_READ_SCOPES);
        long yesterday = midnight(-1);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", yesterday + 480 * MIN, yesterday + 540 * MIN, PHONE, 1000);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", yesterday + 600 * MIN, yesterday + 630 * MIN, PHONE, 500);
        PlayServicesDevice.addDataPoint("com.google.heart_rate.bpm", yesterday + 480 * MIN, yesterday + 480 * MIN, PHONE, 60);
        PlayServicesDevice.addDataPoint("com.google.heart_rate.bpm", yesterday + 600 * MIN, yesterday + 600 * MIN, PHONE, 80);
        PlayServicesDevice.addDataPoint("com.google.calories.expended", yesterday + 480 * MIN, yesterday + 540 * MIN, PHONE, 120.5);
        PlayServicesDevice.addDataPoint("com.google.distance.delta", yesterday + 480 * MIN, yesterday + 540 * MIN, PHONE, 750);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", midnight(0) + 60 * MIN, midnight(0) + 70 * MIN, PHONE, 42);
        // Before the window: not read.
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", midnight(-3), midnight(-3) + MIN, PHONE, 9999);

        TestPromise promise = new TestPromise();
        // A window of 1 day covers yesterday and today. The 9999-step point three days back lies
        // outside it.
        module.getDailiesData(1, promise);
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> points = points(promise);
        // Five points: yesterday's steps, heart rate, calories and distance, plus today's steps.
        assertEquals(5, points.size());
        // 1000 + 500 = 1500 steps for yesterday.
        assertEquals(1500.0, value(points, "com.google.step_count.delta", yesterday, "intVal"), 0);
        assertEquals(42.0, value(points, "com.google.step_count.delta", midnight(0), "intVal"), 0);
        // Heart rate comes out as 70, the mean of 60 and 80, not their sum of 140.
        assertEquals(70.0, value(points, "com.google.heart_rate.bpm", yesterday, "fpVal"), 0.001);
        assertEquals(120.5, value(points, "com.google.calories.expended", yesterday, "fpVal"), 0.001);
        assertEquals(750.0, value(points, "com.google.distance.delta", yesterday, "fpVal"), 0.001);
    }

    @Test
    public void epochsSumTheDataPointsPerQuarterHour() {
        PlayServicesDevice.signIn("u1", "user@example.com", FIT_READ_SCOPES);
        long today = midnight(0);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", today + 2 * MIN, today + 4 * MIN, PHONE, 300);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", today + 10 * MIN, today + 14 * MIN, PHONE, 200);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", today + 20 * MIN, today + 25 * MIN, PHONE, 100);

        TestPromise promise = new TestPromise();
        module.getEpochsData(0, promise);
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, Object>> points = points(promise);
        // Points at minutes 2-4 and 10-14 fall in the bucket starting at midnight (300 + 200 =
        // 500). Minutes 20-25 fall in the bucket starting at minute 15 (100). No other bucket has
        // data.
        assertEquals(2, points.size());
        assertEquals(500.0, value(points, "com.google.step_count.delta", today, "intVal"), 0);
        assertEquals(100.0, value(points, "com.google.step_count.delta", today + 15 * MIN, "intVal"), 0);
    }

    @Test
    public void dailiesAndEpochsReadAtOnceEachGetAllTheirWindows() {
        PlayServicesDevice.signIn("u1", "user@example.com", FIT_READ_SCOPES);
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", midnight(0) + 62 * MIN, midnight(0) + 64 * MIN, PHONE, 42);

        TestPromise dailies = new TestPromise();
        TestPromise epochs = new TestPromise();
        module.getDailiesData(3, dailies);
        // Both reads are issued before the looper runs, so each must keep its own window while
        // both are in flight.
        module.getEpochsData(3, epochs);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42.0, value(points(dailies), "com.google.step_count.delta", midnight(0), "intVal"), 0);
        // The point at minutes 62-64 lands in the daily bucket at midnight and in the epoch bucket
        // starting at minute 60, the fifth quarter hour.
        assertEquals(42.0, value(points(epochs), "com.google.step_count.delta", midnight(0) + 60 * MIN, "intVal"), 0);
    }

    @Test
    public void readsWithoutConsentResolveAnEmptyObject() {
        PlayServicesDevice.signIn("u1", "user@example.com");
        PlayServicesDevice.addDataPoint("com.google.step_count.delta", midnight(0), midnight(0) + MIN, PHONE, 10);

        TestPromise promise = new TestPromise();
        module.getDailiesData(1, promise);
        shadowOf(Looper.getMainLooper()).idle();

        // Without the scopes the module resolves the literal string {} rather than rejecting.
        assertEquals("{}", promise.resolved);
    }

    @Test
    public void consentRoundTripGrantsAndEmitsTheResult() {
        PlayServicesDevice.signIn("u1", "user@example.com");
        // Before consent the check is false. requestPermission then resolves true and starts an
        // activity for result 4099.
        assertEquals(false, call("checkPermission"));

        assertEquals(true, call("requestPermission"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(4099, request.requestCode);

        // The user grants; MainActivity.onActivityResult hears it under 4099 and tells JS.
        shadowOf(activity).receiveResult(request.intent, PlayServicesDevice.answerConsent(request.intent, true), null);

        // Exactly one event, carrying the AUTH_SUCCESS result, is emitted for the granted answer.
        List<Map.Entry<String, Object>> events = MainActivity.getReactContext().takeEmittedEvents();
        assertEquals(1, events.size());
        assertEquals("onNativeMessageFouGoogleFit", events.get(0).getKey());
        assertEquals("AUTH_SUCCESS", ((WritableMap) events.get(0).getValue()).getString("result"));
        assertEquals(true, call("checkPermission"));
        assertEquals(true, call("collecthealthData"));

        // Revoking resolves true and turns the check back to false.
        assertEquals(true, call("revokePermission"));
        assertEquals(false, call("checkPermission"));
    }

    /**
     * Maps a method name to the module call; any name not listed runs collecthealthData. Returns
     * resolved after idling, so a rejected or unsettled call shows as that field's unset value.
     */
    private Object call(String method) {
        TestPromise promise = new TestPromise();
        switch (method) {
            case "checkPermission": module.checkPermission(promise); break;
            case "requestPermission": module.requestPermission(promise); break;
            case "revokePermission": module.revokePermission(promise); break;
            default: module.collecthealthData(promise);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return promise.resolved;
    }

    /**
     * Local midnight shifted by whole days. The time fields are zeroed first and DAY_OF_YEAR is
     * added after, so midnight(-1) is yesterday at 00:00:00.000, with the month or year rolling
     * over as needed.
     */
    private static long midnight(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, dayOffset);
        return c.getTimeInMillis();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> points(TestPromise promise) {
        // Gson reads the JSON into maps and lists with every number as a Double, which is why
        // value() reads numbers through Number.
        Map<String, Object> out = new Gson().fromJson((String) promise.resolved, Map.class);
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> dataSet : (List<Map<String, Object>>) out.get("dataset")) {
            points.addAll((List<Map<String, Object>>) dataSet.get("point"));
        }
        return points;
    }

    @SuppressWarnings("unchecked")
    private static double value(List<Map<String, Object>> points, String type, long start, String key) {
        for (Map<String, Object> p : points) {
            // The module's windows start at midnight plus the current clock's milliseconds.
            long bucketStart = ((Number) p.get("startTimeNanos")).longValue();
            // Accepts a start from the midnight value up to 999 above it. For example, a bucket at
            // midnight + 437 matches midnight. The first matching point wins.
            if (type.equals(p.get("dataTypeName")) && bucketStart >= start && bucketStart < start + 1000) {
                return ((Number) ((List<Map<String, Object>>) p.get("value")).get(0).get(key)).doubleValue();
            }
        }
        // When nothing matches, the test fails and the message prints every point returned.
        throw new AssertionError("no " + type + " point starting at " + start + " in " + points);
    }
}
