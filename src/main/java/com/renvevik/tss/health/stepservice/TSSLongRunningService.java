package com.renvevik.tss.health.stepservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.renvevik.tss.health.googlefit.RnGoogleFitLibraryModule;

import java.util.Calendar;

/**
 * Each start runs one upload on a new thread and schedules the next start 12 hours later
 * (43,200,000 ms = 12 × 3,600,000 ms).
 */
public class TSSLongRunningService extends Service {
    //12hrs
    private static final long UPLOAD_INTERVAL = 43200000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("TSSLongRunningService GoogleFit onStartCommand");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the thread a Looper so Handler-based callbacks in the upload can run.
                // The upload is synchronous, so the looper is quit after it and the thread ends.
                Looper.prepare();
                // Only NullPointerException is caught; any other exception ends the thread.
                try {
                    // Call Google API
                    new RnGoogleFitLibraryModule().uploadDataSinceLastUploadBackEnd();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        });
        thread.start();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, TSSLongRunningService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6+: cancel, then set one exact alarm that also fires in Doze. It does not
            // repeat, so each start arms the next one.
            alarmManager.cancel(pendingIntent);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + UPLOAD_INTERVAL , pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            // Below Android 6: a repeating alarm whose first trigger is one interval from now.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + UPLOAD_INTERVAL, UPLOAD_INTERVAL, pendingIntent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
