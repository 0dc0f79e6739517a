/*
 * Starts each of the two long-running step services once under Robolectric. It checks that
 * starting schedules exactly one wake-up alarm that restarts the same service 12 hours later. Both
 * tests use one assertion helper and differ only in the service class.
 */
package com.renvevik.tss.health.stepservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.SystemClock;

import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryModule;
import com.renvevik.tss.health.samsung.TSSHealthKitEntrance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TSSLongRunningServiceTest {

    /** No upload has run in this process, so neither service has anything to send. */
    @Before
    public void noUploadYet() {
        // Both fields are static, so a value left by an earlier test in the same JVM would
        // otherwise reach the service.
        TSSHealthKitEntrance.lastEntrance = null;
        RnGoogleFitLibraryModule.thisContext = null;
    }

    /** Starts the service and returns its one alarm, which must restart it 12 hours on. */
    private static void assertRearmsIn12Hours(Class<? extends Service> serviceClass) {
        // create() then startCommand(0, 1) runs onCreate and one onStartCommand with no flags and
        // start id 1.
        Service service = Robolectric.buildService(serviceClass).create().startCommand(0, 1).get();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.get(0).getType());
        // 12 * 60 * 60 * 1000L is 43,200,000 ms. Exact equality holds only because the clock has
        // not moved since the service scheduled the alarm.
        assertEquals(SystemClock.elapsedRealtime() + 12 * 60 * 60 * 1000L, alarms.get(0).getTriggerAtMs());
        assertTrue(alarms.get(0).isAllowWhileIdle());
        // The alarm's PendingIntent must name the started service, so that firing it starts the
        // service again.
        assertEquals(serviceClass.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theFitServiceRearmsItsAlarm() {
        assertRearmsIn12Hours(TSSLongRunningService.class);
    }

    @Test
    public void theSamsungServiceRearmsItsAlarm() {
        assertRearmsIn12Hours(TSSLongRunningServiceSamsung.class);
    }
}
