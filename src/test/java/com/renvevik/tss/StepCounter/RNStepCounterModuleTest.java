/*
 * Tests the step-counter React module: uploading hourly rows from the local database as daily
 * totals to a MockWebServer, refusing uploads without a long-lived bearer token, and reporting
 * sensor and service availability. Uploads finish off the test thread, so the tests wait on the
 * server's recorded requests, poll the promise and poll the saved upload date. SaveManager is
 * reset by reflection before each test, and the module comes from a freshly started App.
 */
package com.renvevik.tss.StepCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvevik.tss.StepCounter.stepservice.ServiceMain;
import com.renvevik.tss.StepCounter.util.DateUtils;
import com.renvevik.tss.StepCounter.util.MyHelper;
import com.renvevik.tss.StepCounter.util.SaveManager;
import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RNStepCounterModuleTest {
    /**
     * Started in setUp and shut down in tearDown; one test also shuts it down itself to make the
     * URL unreachable.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private RNStepCounterModule module;

    @Before
    public void setUp() throws Exception {
        // SaveManager keeps the preferences of the first context it saw: forget the last test's.
        Field f = SaveManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        App.start();
        module = App.module("RNStepCounter");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an unsigned JWT-style bearer token whose payload holds only exp, now plus
     * expiresInSeconds in epoch seconds; URL_SAFE, NO_WRAP and NO_PADDING give unpadded base64url
     * parts, and the third part is a fixed string.
     */
    private static String token(long expiresInSeconds) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        long exp = System.currentTimeMillis() / 1000 + expiresInSeconds;
        return "Bearer " + Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(("{\"exp\":" + exp + "}").getBytes(), flags) + ".c2ln";
    }

    /**
     * Header values the module sends; URL points at the mock server's /vdp/upload, and the
     * legal-entity id 27 comes back as tenantId in each request body.
     */
    private JavaOnlyMap options(String authorization) {
        JavaOnlyMap options = new JavaOnlyMap();
        options.putString("URL", server.url("/vdp/upload").toString());
        options.putString("Authorization", authorization);
        options.putString("Accept", "application/json");
        options.putString("Content-Type", "application/json");
        options.putString("X-Vitality-Legal-Entity-Id", "27");
        options.putString("X-AIA-Request-Id", "req-1");
        options.putString("Access-Control-Allow-Headers", "*");
        options.putString("Access-Control-Allow-Methods", "POST");
        options.putString("Origin", "app");
        options.putString("Membership-No", "M100");
        return options;
    }

    /** An hourly row as the service writes it, daysAgo days back at the given hour. */
    private void row(SQLiteDatabase db, int daysAgo, int hour, int steps) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        ContentValues values = new ContentValues();
        // fstepDate is the yyyyMMddHH hour key; the smaller time fields are zeroed so fdate is the
        // start of that hour.
        values.put("fstepDate", new SimpleDateFormat("yyyyMMddHH").format(c.getTime()));
        values.put("fstepNum", steps);
        values.put("fdate", c.getTimeInMillis());
        db.insert(MyHelper.STEP_NEW_NAME, null, values);
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Polls up to 100 × 50 ms = 5 s for the promise to settle and returns quietly on timeout,
     * leaving the following asserts to fail.
     */
    private static void await(TestPromise promise) throws InterruptedException {
        for (int i = 0; i < 100 && !promise.done; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void uploadPostsTheDailyTotalsSinceTwoDaysBeforeTheLastUploadAndSavesTheDate() throws Exception {
        // With the last upload three days back, the row six days back is not sent, while days 4, 1
        // and 0 are.
        SaveManager.getInstance(app).setUploadDate(day(3) + "T10:00:00");
        SQLiteDatabase db = new MyHelper(app).getWritableDatabase();
        row(db, 6, 10, 500);
        row(db, 4, 8, 100);
        row(db, 4, 9, 50);
        row(db, 1, 20, 70);
        row(db, 0, 0, 30);
        db.close();
        // One 200 response per expected day, since each day goes out as its own request.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(200));
        }
        TestPromise promise = new TestPromise();
        JavaOnlyMap options = options(token(3600));

        module.uploadCustomHealthData(options, promise);

        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/vdp/upload", request.getPath());
            assertEquals(options.getString("Authorization"), request.getHeader("Authorization"));
            assertEquals("27", request.getHeader("X-Vitality-Legal-Entity-Id"));
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            assertEquals("27", body.getAsJsonObject("header").get("tenantId").getAsString());
            JsonObject reading = body.getAsJsonArray("readings").get(0).getAsJsonObject();
            // Each request carries one reading; its start time and step total are collected in
            // order of arrival.
            sent.add(reading.get("startTime").getAsString() + " " + reading.getAsJsonObject("workout").get("totalSteps").getAsString());
        }
        await(promise);

        assertEquals(true, promise.resolved);
        // Day 4's two hourly rows are summed, 100 + 50 = 150, and each day starts at T00:00:00.
        assertEquals(List.of(day(4) + "T00:00:00 150", day(1) + "T00:00:00 70", day(0) + "T00:00:00 30"), sent);
        // The upload date may be saved after the promise resolves, so it is polled for up to 5 s
        // until it no longer starts with day 3.
        for (int i = 0; i < 100 && SaveManager.getInstance(app).getUploadDate().startsWith(day(3)); i++) {
            Thread.sleep(50);
        }
        assertTrue(SaveManager.getInstance(app).getUploadDate().startsWith(day(0) + "T"));
    }

    @Test
    public void uploadIsRefusedWithoutATokenOrWithOneThatExpiresWithinAMinute() throws Exception {
        TestPromise noToken = new TestPromise();
        TestPromise expiring = new TestPromise();

        module.uploadCustomHealthData(options(""), noToken);
        module.uploadCustomHealthData(options(token(30)), expiring);
        // Gives any background work 300 ms; neither call may resolve true or reach the server.
        Thread.sleep(300);

        assertEquals(false, noToken.resolved);
        assertEquals(false, expiring.resolved);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailedRecordKeepsTheUploadDateAndAnUnreachableServerResolvesFalse() throws Exception {
        SaveManager.getInstance(app).setUploadDate(day(1) + "T10:00:00");
        SQLiteDatabase db = new MyHelper(app).getWritableDatabase();
        row(db, 1, 20, 70);
        row(db, 0, 0, 30);
        db.close();
        // The first request gets 500 and the second 200; one failed day makes the whole upload
        // resolve false and leaves the upload date as it was.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        TestPromise answered = new TestPromise();

        module.uploadCustomHealthData(options(token(3600)), answered);
        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        await(answered);

        assertEquals(false, answered.resolved);
        assertEquals(day(1) + "T10:00:00", SaveManager.getInstance(app).getUploadDate());

        TestPromise unreachable = new TestPromise();
        JavaOnlyMap options = options(token(3600));
        // With the server shut down the connection fails, which also resolves false without moving
        // the date.
        server.shutdown();
        module.uploadCustomHealthData(options, unreachable);
        await(unreachable);

        assertEquals(false, unreachable.resolved);
        assertEquals(day(1) + "T10:00:00", SaveManager.getInstance(app).getUploadDate());
    }

    @Test
    public void listenerAvailabilityFollowsTheStepCounterSensor() {
        TestPromise without = new TestPromise();
        module.isListenerAvailable(without);
        // Adding a step-counter sensor turns the answer true for the next call.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        TestPromise with = new TestPromise();
        module.isListenerAvailable(with);

        assertEquals(false, without.resolved);
        assertEquals(true, with.resolved);
    }

    @Test
    public void serviceWorkFollowsWhetherServiceMainRunsWhenChecked() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // MainActivity checked at its start, before the service it started ran.
        TestPromise stopped = new TestPromise();
        module.isServiceWork(stopped);

        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ServiceMain.class);
        shadowOf(am).setServices(List.of(info));
        // setServiceWork takes its check while ServiceMain is in the running list, and the
        // following isServiceWork answers true.
        RNStepCounterModule.setServiceWork(app);
        TestPromise running = new TestPromise();
        module.isServiceWork(running);

        assertEquals(false, stopped.resolved);
        assertEquals(true, running.resolved);
    }
}
