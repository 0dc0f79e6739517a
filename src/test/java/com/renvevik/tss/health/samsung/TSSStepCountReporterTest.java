/*
 * Runs TSSStepCountReporter over a connected fake HealthDataStore on which the step, exercise and
 * sleep types are granted. Records are added through HealthTestData or addRecord. The reporter is
 * started, and the main looper is idled so its observer receives the list of JsonRootBean uploads.
 * report() regroups those beans by their first reading's start date, so tests can read totals per
 * day and per device. The tests cover summing per device and per local day, the window of days
 * kept, and which exercise and sleep values reach a reading.
 */
package com.renvevik.tss.health.samsung;

import static com.renvevik.tss.health.HealthTestData.DAY;
import static com.renvevik.tss.health.HealthTestData.day;
import static com.renvevik.tss.health.HealthTestData.noon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvevik.tss.health.HealthTestData;
import com.renvevik.tss.health.bean.JsonRootBean;
import com.renvevik.tss.health.bean.Readings;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TSSStepCountReporterTest {
    private HealthDataStore store;

    /**
     * Resets the store, sets the answer to grant all three types, connects, and runs the
     * permission request with TSSHealthKitAuth's key set. The reporter then finds every type
     * permitted.
     */
    @Before
    public void connectWithEveryTypeAllowed() {
        HealthDataStore.reset();
        HealthDataStore.setPermissionAnswer(HealthConstants.StepCount.HEALTH_DATA_TYPE,
                HealthConstants.Exercise.HEALTH_DATA_TYPE, HealthConstants.Sleep.HEALTH_DATA_TYPE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        store = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
            public void onConnected() {
            }

            public void onConnectionFailed(HealthConnectionErrorResult error) {
            }

            public void onDisconnected() {
            }
        });
        store.connectService();
        new HealthPermissionManager(store).requestPermissions(new TSSHealthKitAuth().generatePermissionKeySet(), activity);
    }

    /** The upload records by day (yyyy-MM-dd), as the reporter hands them to its observer. */
    private Map<String, List<Readings>> report() {
        // The observer hands over a raw ArrayList, hence the raw element type.
        List<ArrayList> reported = new ArrayList<>();
        // start takes the observer and null. Results arrive only once the main looper is idled on
        // the next line.
        new TSSStepCountReporter(store).start(reported::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, List<Readings>> byDay = new HashMap<>();
        // Only the first report is read. Each bean is keyed by the first ten characters of its
        // first reading's start time.
        for (Object bean : reported.get(0)) {
            List<Readings> readings = ((JsonRootBean) bean).getReadings();
            byDay.put(readings.get(0).getStartTime().substring(0, 10), readings);
        }
        return byDay;
    }

    /**
     * Phone steps on day 2 (1000 + 234) sum to 1234, while the watch's 50 stay separate. The
     * partner reading id is the day followed by the device name. The 7 steps logged at 20:00 UTC
     * with a +08:00 offset land on day 3. noon(29) is kept and noon(30) is dropped, so the report
     * holds three days: 2, 3 and 29.
     */
    @Test
    public void stepsAreSummedPerDeviceAndLocalDayWithin29Days() throws Exception {
        HealthTestData.steps("phone", 1000, noon(2), 0);
        HealthTestData.steps("phone", 234, noon(2) + 3600000, 0);
        HealthTestData.steps("watch", 50, noon(2), 0);
        // 20:00 UTC at +08:00 is 04:00 of the next local day.
        HealthTestData.steps("phone", 7, noon(4) + 8 * 3600000, 8 * 3600000);
        HealthTestData.steps("phone", 9, noon(29), 0);
        HealthTestData.steps("phone", 11, noon(30), 0);

        Map<String, List<Readings>> byDay = report();

        assertEquals(3, byDay.size());
        Map<String, String> totals = new HashMap<>();
        for (Readings reading : byDay.get(day(noon(2)))) {
            totals.put(reading.getPartnerReadingId(), reading.getWorkout().getTotalSteps());
        }
        assertEquals("1234", totals.get(day(noon(2)) + "phone"));
        assertEquals("50", totals.get(day(noon(2)) + "watch"));
        assertEquals("7", byDay.get(day(noon(3))).get(0).getWorkout().getTotalSteps());
        assertEquals("9", byDay.get(day(noon(29))).get(0).getWorkout().getTotalSteps());
    }

    @Test
    public void exerciseAndSleepReadingsKeepOnlyTheValuesGiven() throws Exception {
        long start = noon(1);
        HealthDataStore.addRecord(HealthConstants.Exercise.HEALTH_DATA_TYPE, "{\"exercise_type\":1002,\"calorie\":210.5,"
                + "\"distance\":0.0,\"mean_heart_rate\":120.9,\"max_heart_rate\":151.2,\"min_heart_rate\":80.0,"
                + "\"max_speed\":3.5,\"mean_speed\":2.5,\"live_data\":\"[]\",\"datauuid\":\"run\",\"deviceuuid\":\"watch\","
                + "\"start_time\":" + start + ",\"end_time\":" + (start + 1800000) + ",\"time_offset\":0}");
        HealthDataStore.addRecord(HealthConstants.Exercise.HEALTH_DATA_TYPE, "{\"exercise_type\":1001,\"datauuid\":\"walk\","
                + "\"start_time\":" + start + ",\"end_time\":" + (start + 60000) + ",\"time_offset\":0}");
        // Sleep runs from ten hours before to two hours before the start, so 8 h, shown as 28800
        // in hoursSlept. The reading is keyed under the start's day.
        HealthTestData.sleep("night", start - 10 * 3600000, start - 2 * 3600000);

        List<Readings> readings = report().get(day(start));

        assertEquals(2, readings.size());
        // The test does not rely on the order of the two readings. The sleep reading is the one
        // that carries health data.
        Readings sleep = readings.get(0).getHealthData() != null ? readings.get(0) : readings.get(1);
        Readings run = readings.get(0) == sleep ? readings.get(1) : readings.get(0);
        assertEquals("28800", sleep.getHealthData().getSleep().getHoursSlept());
        assertEquals(day(start) + "night", sleep.getPartnerReadingId());
        assertEquals("Running", run.getReadingType());
        // A distance of 0.0 comes out as null, not as "0.0".
        assertNull(run.getWorkout().getDistance());
        assertEquals("210.5", run.getWorkout().getEnergyExpenditure().getValue());
        // Heart rates lose their fractions by truncation: 120.9 becomes 120, 151.2 becomes 151,
        // and 80.0 becomes 80.
        assertEquals("{\"average\":\"120\",\"maxium\":\"151\",\"minium\":\"80\"}",
                new Gson().toJson(run.getWorkout().getHeartRate().getAvgMinMax()));
        // Speeds keep their decimals, and the unit is added as METERS_PER_SECOND.
        assertEquals("{\"average\":\"2.5\",\"maximum\":\"3.5\",\"unitOfMeasurement\":\"METERS_PER_SECOND\"}",
                new Gson().toJson(run.getWorkout().getSpeed()));
    }
}
