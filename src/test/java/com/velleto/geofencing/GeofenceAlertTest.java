/*
 * Runs the geofence alert chain with each asynchronous hop driven by hand. Idling the main looper
 * delivers broadcasts, and runWork runs the work a receiver enqueued by looking up the pending job
 * by id and calling onHandleWork on a fresh service. The steps share state through the
 * lungyan19Data preferences, which hold the alert texts, the switches and the fetched case list.
 * setUp also resets or replaces process-wide state: the device's Play Services data,
 * JobIntentService's enqueuer map and the JVM trust store properties, which tearDown clears again.
 */
package com.velleto.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.location.GeofencingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The geofence alert chain: the fetch alarm's receiver -> the case list served for
 * https://casemap.example (pointed at this machine by src/test/resources/hosts, served over TLS
 * with a certificate this JVM is made to trust) -> geofences -> the device moves into one ->
 * GeofenceBroadcastReceiver -> the transition job -> a notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceAlertTest {
    /**
     * Two cases: case-1 gives its position as lat/lng with distance 200, and case-2 as g_lat/g_lng
     * with distance 150. Both are expected among the registered fences.
     */
    private static final String CASES = "["
            + "{\"id\":\"case-1\",\"lat\":22.2800,\"lng\":114.1600,\"distance\":200,\"building_en\":\"Tower One\"},"
            + "{\"id\":\"case-2\",\"g_lat\":22.3200,\"g_lng\":114.1700,\"distance\":150}]";

    private Application app;
    private MockWebServer server;
    private File trustStore;

    @Before
    public void setUp() throws Exception {
        PlayServicesDevice.reset();
        // JobIntentService keeps each service's JobScheduler across tests; start from this test's.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it is made accessible and read with a null instance.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location permission and an enabled GPS provider let simulated locations reach the
        // app.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prefs().edit().putString("lungyan19OccurrenceAlert", "Case alert")
                .putString("lungyan19OccurrenceNearBy", "A case is nearby").apply();

        // A root that may sign no intermediate certificates, and a site certificate for
        // casemap.example signed by it. Only the site certificate is served.
        HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate site = new HeldCertificate.Builder().addSubjectAlternativeName("casemap.example")
                .signedBy(root).build();
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(site).build().sslSocketFactory(), false);
        // Port 443, so the app's https address reaches the server without naming a port.
        server.start(InetAddress.getByName("casemap.example"), 443);
        // The app's own OkHttpClient trusts the JVM's default trust store: make it this test's root.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("casemap", root.certificate());
        // A temporary file, deleted in tearDown together with the properties that point at it.
        trustStore = File.createTempFile("casemap", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        trustStore.delete();
        server.shutdown();
    }

    @Test
    public void fetchAlarmStoresTheCasesAndEnteringAFencePostsTheAlert() throws Exception {
        server.enqueue(new MockResponse().setBody(CASES));
        // Start about 1.1 km north of case-1 (0.01 degree of latitude), outside both fences.
        moveTo(22.2900, 114.1600);

        fetchAlarmFires();

        assertEquals("/lungyan-19-map/lungyan-19-case-data.json", server.takeRequest().getPath());
        assertEquals(CASES, prefs().getString("lungyan_19_CASE_LIST", null));
        // Both ids are registered, in the order of the case list.
        assertEquals(List.of("case-1", "case-2"), GeofencingClient.registeredIds());

        // 0.0005 degree north and 0.0001 degree east of case-1 is roughly 57 m, inside its fence,
        // so this move produces the entering broadcast.
        Intent fenceEvent = moveTo(22.2805, 114.1601);
        runWork(GeofenceTransitionsJobIntentService.class, 20200304, fenceEvent);

        List<Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Case alert", shadowOf(n).getContentTitle().toString());
        // The expected text is the stored string followed by one space.
        assertEquals("A case is nearby ", shadowOf(n).getContentText().toString());
        assertEquals("inbox", n.getChannelId());
        assertEquals("indox", n.getGroup());
        assertEquals(0xFFD31145, n.color);
        assertEquals(com.velleto.R.drawable.ic_stat_notfn_icon, n.getSmallIcon().getResId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        // Tapping the notification opens the app with the id of the case that was entered.
        assertEquals("case-1", open.getStringExtra("case_id"));
    }

    @Test
    public void alertsAreSilencedByTheSwitchesAndTheOffList() throws Exception {
        server.enqueue(new MockResponse().setBody(CASES));
        moveTo(22.0, 114.0);
        fetchAlarmFires();

        // Each of the three entries below is silenced in a different way: case-1 through the off
        // list, then the master switch turned off while entering case-2, then the custom disable
        // flag while re-entering case-1.
        prefs().edit().putString("offAlertIDs", "[\"case-1\"]").apply();
        runWork(GeofenceTransitionsJobIntentService.class, 20200304, moveTo(22.2801, 114.1600));
        prefs().edit().remove("offAlertIDs").putBoolean("isGeoFencingEnable", false).apply();
        runWork(GeofenceTransitionsJobIntentService.class, 20200304, moveTo(22.3200, 114.1700));
        prefs().edit().putBoolean("isGeoFencingEnable", true).putBoolean("customIsGenfencingDisable", true).apply();
        // Leave both fences first, so the next move is a fresh entry into case-1.
        moveTo(22.0, 114.0);
        runWork(GeofenceTransitionsJobIntentService.class, 20200304, moveTo(22.2801, 114.1600));

        // runWork found a pending job each time, so every entry reached the job. The silence comes
        // from the checks made while the job handles it.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void moreThanAHundredCasesRegisterTheHundredNearest() throws Exception {
        StringBuilder cases = new StringBuilder("[");
        // 101 cases from 22.00 to 23.00 degrees latitude. From 23.1, c100 is about 11 km away and
        // c0 about 122 km, the farthest, so c0 is the one left out.
        for (int i = 0; i < 101; i++) {
            cases.append(i == 0 ? "" : ",").append("{\"id\":\"c").append(i).append("\",\"lat\":")
                    .append(22.0 + i * 0.01).append(",\"lng\":114.0,\"distance\":100}");
        }
        server.enqueue(new MockResponse().setBody(cases.append("]").toString()));
        moveTo(23.1, 114.0);

        fetchAlarmFires();
        // An extra idle lets main-looper work queued while the job ran finish before the ids are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> ids = GeofencingClient.registeredIds();
        assertEquals(100, ids.size());
        assertTrue(ids.contains("c100"));
        assertFalse(ids.contains("c0"));
    }

    @Test
    public void disabledBackgroundFetchFetchesNothing() throws Exception {
        prefs().edit().putBoolean("isEnableBackgroundFetch", false).apply();

        // The receiver still enqueues the job, as runWork asserts, so the switch is honoured
        // inside the job.
        fetchAlarmFires();

        assertEquals(0, server.getRequestCount());
        assertFalse(prefs().contains("lungyan_19_CASE_LIST"));
    }

    /** The repeating alarm's broadcast reaches the receiver, whose job then runs. */
    private void fetchAlarmFires() throws Exception {
        // The explicit intent is broadcast to the receiver, then given to the job as its work.
        Intent alarm = new Intent(app, lungyanFetchDataBroadcastReceiver.class);
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        runWork(lungyanFetchDataJobIntentService.class, 20200306, alarm);
    }

    /** The receiver enqueued work for the job service; run it with the intent it was handed. */
    private <T extends JobIntentService> void runWork(Class<T> service, int jobId, Intent work) {
        // A job with this id must be pending, and the assertion checks that it names the expected
        // service.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId);
        assertEquals(service.getName(), job.getService().getClassName());
        T instance = Robolectric.buildService(service).create().get();
        // onHandleWork is protected in JobIntentService, which lies outside this package, so it is
        // called through each concrete class rather than through T.
        if (instance instanceof GeofenceTransitionsJobIntentService) {
            ((GeofenceTransitionsJobIntentService) instance).onHandleWork(work);
        } else {
            ((lungyanFetchDataJobIntentService) instance).onHandleWork(work);
        }
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(jobId);
    }

    /** Moves the device; returns the geofence broadcast this sent to GeofenceBroadcastReceiver, if any. */
    private Intent moveTo(double lat, double lng) {
        // Only broadcasts sent after this count are scanned, so a fence event from an earlier move
        // is never returned.
        int before = shadowOf(app).getBroadcastIntents().size();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        // Idling delivers the location, and any geofence broadcast it triggers, before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent.subList(before, sent.size())) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GeofenceBroadcastReceiver.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
