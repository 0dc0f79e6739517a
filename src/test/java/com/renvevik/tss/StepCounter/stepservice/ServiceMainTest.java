/*
 * Runs ServiceMain under Robolectric with a fake step-counter sensor and a clock the test moves
 * forward, then reads the hourly rows of NewStepRecord in mydata.db. Each walk advances the clock
 * and delivers one cumulative counter value; the service books the rise since its last booked
 * value into the current hour's row, keeps that value across restarts and broadcasts a UI refresh.
 * The tests cover a restart within the hour, a restart on the next day, the booking throttle and a
 * counter reset.
 */
package com.renvevik.tss.StepCounter.stepservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the code's System.currentTimeMillis() follows the clock the test advances.
@Config(application = Application.class, instrumentedPackages = "com.renvevik.tss.StepCounter")
public class ServiceMainTest {
    /**
     * The default zone at construction, restored after each test because one test changes the
     * default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private Sensor sensor;
    private ServiceController<ServiceMain> service;

    @Before
    public void setUp() throws Exception {
        // The singletons keep the preferences of the first context they saw: forget the last test's.
        for (String name : new String[]{"StepDataNowManager", "SaveManager"}) {
            Field f = Class.forName("com.renvevik.tss.StepCounter.util." + name).getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // The sensor is added before any service starts, and walk sends every event as coming from
        // it.
        sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        // The code reads the device's wall clock: set it to the real time.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void start() {
        // Starts the service with the extra from=main, running onCreate and then onStartCommand.
        service = Robolectric.buildService(ServiceMain.class, new Intent().putExtra("from", "main")).create().startCommand(0, 1);
    }

    private void restart() {
        // A new instance replaces the destroyed one, so anything carried over must come from
        // storage.
        service.destroy();
        start();
    }

    private void walk(int counter) {
        walk(counter, 4);
    }

    private void walk(int counter, int seconds) {
        // Moves the shadow clock, 4 s by default, then sends the counter value as a cumulative
        // total.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{counter}).setTimestamp(1).build());
    }

    private Map<String, Integer> rows() {
        Map<String, Integer> rows = new HashMap<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("mydata.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select fstepDate, fstepNum from NewStepRecord", null);
        while (c.moveToNext()) {
            rows.put(c.getString(0), c.getInt(1));
        }
        c.close();
        db.close();
        return rows;
    }

    private static String hour() {
        // Hour key in the current default zone and the advanced clock, in the same form as
        // fstepDate.
        return new SimpleDateFormat("yyyyMMddHH").format(new Date());
    }

    @Test
    public void readingsBecomeHourlyRowsAcrossRestartsAndTheUiIsTold() {
        start();
        // 1000 is the baseline; 1012 books 12, and after the restart 1030 books 18 on top of the
        // kept 1012, giving 30.
        walk(1000);
        walk(1012);
        restart();
        walk(1030);

        Map<String, Integer> expected = new HashMap<>();
        expected.put(hour(), 30);
        assertEquals(expected, rows());
        assertEquals(30, service.get().getStepCount());
        boolean told = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            told |= "com.stepDbRefresh.refreshUI".equals(i.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void aRestartOnTheNextDayBooksTheStepsInBetweenToTheLastHourOfTheDayBefore() {
        // Kiritimati is a whole day ahead of Honolulu: switching zones turns the device's day.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        String yesterday = hour();
        start();
        walk(1000);
        walk(1012);
        service.destroy();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        start();
        // The first reading after the zone switch falls on the next day: its rise of 38 from 1012
        // goes to hour 23 of the day before, and 1060 then adds 10 to the current hour.
        walk(1050);
        walk(1060);

        Map<String, Integer> expected = new HashMap<>();
        expected.put(yesterday, 12);
        // merge sums in case the starting hour of the day before is itself 23, giving one row of
        // 12 + 38 = 50.
        expected.merge(yesterday.substring(0, 8) + "23", 38, Integer::sum);
        expected.put(hour(), 10);
        assertEquals(expected, rows());
    }

    @Test
    public void onlyRisesOutsideTheThrottleAreBookedAndAResetCounterRebases() {
        start();
        walk(1000);
        walk(1010);
        walk(1015, 1);   // within 3 s: kept for the next booking
        assertEquals(Integer.valueOf(10), rows().get(hour()));
        // 1020, 4 s later, books 10 from 1010 with the held-back 5 included, giving 20.
        walk(1020);
        walk(300);       // the counter restarted (a drop of more than 200): new baseline
        // Trace: 310 adds 10 over the new baseline 300 (30); 250 is a drop of 60 and is ignored;
        // 320 adds 10 over 310 (40).
        walk(310);
        walk(250);       // a small drop is ignored
        walk(320);

        Map<String, Integer> expected = new HashMap<>();
        expected.put(hour(), 40);
        assertEquals(expected, rows());
    }
}
