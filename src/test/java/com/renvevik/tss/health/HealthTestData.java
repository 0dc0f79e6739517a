package com.renvevik.tss.health;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velleto.testing.TestPromise;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Upload options, Samsung Health records and waiting for a promise, for the health tests. */
public class HealthTestData {
    public static final long DAY = 24 * 60 * 60 * 1000L;
    public static final String[] HEADERS = {"Accept", "Content-Type", "X-Vitality-Legal-Entity-Id", "X-AIA-Request-Id",
            "Access-Control-Allow-Headers", "Access-Control-Allow-Methods", "Origin", "Membership-No"};

    /** Noon UTC, the given number of days before today. */
    public static long noon(int daysAgo) {
        return System.currentTimeMillis() / DAY * DAY - daysAgo * DAY + DAY / 2;
    }

    /** yyyy-MM-dd in UTC. */
    public static String day(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /** The options JS hands to an upload: the URL, every header, and a JWT expiring in the given seconds. */
    public static JavaOnlyMap options(String url, long expiresInSeconds) {
        JavaOnlyMap options = new JavaOnlyMap();
        String payload = "{\"exp\":" + (System.currentTimeMillis() / 1000 + expiresInSeconds) + "}";
        options.putString("Authorization", "Bearer eyJhbGciOiJub25lIn0."
                + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig");
        for (String header : HEADERS) {
            options.putString(header, "h-" + header);
        }
        options.putString("URL", url);
        return options;
    }

    public static void steps(String device, int count, long start, long timeOffset) throws Exception {
        HealthDataStore.addRecord(HealthConstants.StepCount.HEALTH_DATA_TYPE, "{\"count\":" + count + ",\"deviceuuid\":\""
                + device + "\",\"pkg_name\":\"com.sec.android.app.shealth\",\"start_time\":" + start
                + ",\"end_time\":" + (start + 600000) + ",\"time_offset\":" + timeOffset + "}");
    }

    public static void sleep(String uuid, long start, long end) throws Exception {
        HealthDataStore.addRecord(HealthConstants.Sleep.HEALTH_DATA_TYPE, "{\"datauuid\":\"" + uuid
                + "\",\"deviceuuid\":\"watch\",\"start_time\":" + start + ",\"end_time\":" + end + ",\"time_offset\":0}");
    }

    /** Runs the main looper until the promise is settled (the upload posts on its own thread). */
    public static void await(TestPromise promise) throws InterruptedException {
        for (int i = 0; i < 250 && !promise.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
