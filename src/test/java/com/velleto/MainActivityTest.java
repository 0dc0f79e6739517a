/*
 * Checks that MainActivity asks for the location permission when it starts. It then checks that
 * the repeating case-list fetch alarm is set only once that permission is granted, using the
 * interval stored in shared preferences.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.velleto.geofencing.lungyanFetchDataBroadcastReceiver;
import com.velleto.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void grantingTheLocationPermissionSetsTheCaseListFetchAlarmAtTheStoredInterval() {
        Context app = RuntimeEnvironment.getApplication();
        // Written with commit before the activity starts, so the 3600-second interval is already
        // stored when the grant is handled.
        app.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE).edit()
                .putInt("backgroundFetchDataTimeInSec", 3600).commit();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        MainActivity activity = App.start();
        assertEquals(MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // There is no alarm yet: the alarm depends on the permission answer, not on the start
        // alone.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The stored seconds become milliseconds: 3600 * 1000 = 3,600,000.
        assertEquals(3600 * 1000L, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(lungyanFetchDataBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
