/*
 * Runs a short background thread each time the service is started and then sets a wake-up alarm
 * that starts this same service again twelve hours later, so once started it keeps rescheduling
 * itself.
 */
package com.renvevik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class LongRunningService extends Service {

    private static final String TAG = "LongRunningService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                // Because quit is called before loop, Looper.loop returns at once and the thread
                // goes straight on to the log call.
                Looper.myLooper().quit();
                Looper.loop();

                Log.e(TAG, "LongRunningService");
            }

        }).start();

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 12 × 60 × 60 × 1000 = 43,200,000 ms, which fits in an int.
        int twelveHours = 12 * 60 * 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + twelveHours;

            Intent serviceIntent = new Intent(this, LongRunningService.class);

        // The same request code and intent are used on every run, so set replaces any earlier
        // pending alarm for this service instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
        //每隔12小时执行一次alarm
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
