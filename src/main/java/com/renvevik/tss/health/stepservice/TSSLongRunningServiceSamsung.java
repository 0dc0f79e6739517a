/*
 * Each start runs the 12-hour Samsung health query on a new thread and schedules another start of
 * this same service one interval later, so the service keeps rescheduling itself. The query goes
 * through the object held in TSSHealthKitEntrance.lastEntrance. The alarm is set on the calling
 * thread right after the worker starts, so scheduling does not wait for the query.
 */
package com.renvevik.tss.health.stepservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.renvevik.tss.health.samsung.TSSHealthKitEntrance;

import java.util.Calendar;

public class TSSLongRunningServiceSamsung extends Service {
    //12hrs
    private static final long UPLOAD_INTERVAL = 43200000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("TSSLongRunningService Samsung onStartCommand");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Only NullPointerException is caught here (no query has run in this process yet);
                // other exceptions end the thread.
                try {
                    TSSHealthKitEntrance previousHealthData = TSSHealthKitEntrance.lastEntrance;
                    // call samsung API
                    previousHealthData.queryHealthData12Hr();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
                // The looper is never quit here, so the thread stays in loop after the query until
                // something quits it.
                Looper.loop();
            }
        });
        thread.start();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, TSSLongRunningServiceSamsung.class);
        // Request code 0 with the same intent yields the same PendingIntent on every start, so
        // cancel removes the alarm set by an earlier start before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.cancel(pendingIntent);
            // Elapsed-realtime time keeps counting through sleep and ignores wall-clock changes.
            // On M and above this is a one-time alarm that the next start sets again.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + UPLOAD_INTERVAL , pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            // Below Android 6: a repeating alarm whose first trigger is one interval from now.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + UPLOAD_INTERVAL, UPLOAD_INTERVAL, pendingIntent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
