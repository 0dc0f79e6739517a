/*
 * Foreground service that owns the step listener and its sensor registration. onCreate stores
 * values in SaveManager, posts the ongoing notification via startForeground, and builds the sensor
 * helper and a DbRefreshListener. Each onStartCommand then registers that listener for the step
 * counter again. Bound clients receive the service through StepBinder, read today's total with
 * getStepCount and attach a UI callback with registerCallback. onDestroy cancels the notification,
 * unregisters the sensor and starts the service again.
 */
package com.renvevik.tss.health.stepservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renvevik.tss.health.util.SaveManager;
import com.renvevik.tss.health.util.UpdateUiCallBack;

public class ServiceMain extends Service {

    public static final int NOTICE_ID = 4097;
    private UpdateUiCallBack mCallback;
    private DbRefreshListener mStepListener;
    private StepRefreshHelp mStep;
    private StepBinder stepBinder = new StepBinder();

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Same id is used by startForeground and by the cancel in onDestroy.
     */
    int notifyId_Step = 100;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            String from = "";
            // A null intent, as delivered when the system restarts a START_STICKY service, or a
            // missing extra leaves the flag as it is.
            if (null == intent) {
                from = "";
            } else {
                from = intent.getStringExtra("from");
            }

            // A start from main resets the flag, so the next sensor event sets it again.
            if ("main".equals(from)) {
                mStepListener.setFirstWriteCompleted(false);
            }
        } catch (Exception e) {
            // Any exception while reading the extra also resets the flag.
            mStepListener.setFirstWriteCompleted(false);
        }
        // Runs on every start; bindSensor unregisters first when already bound, so repeated starts
        // keep a single registration.
        mStep.bindSensor(mStepListener);
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SaveManager
                .getInstance(this)
                .setKey("12345678901234567890123456789012");

        SaveManager
                .getInstance(this)
                .setIv("1234567890123456");

        SaveManager
                .getInstance(this)
                .setUserId("Vitality");

        SaveManager
                .getInstance(this)
                .setDab("Vitality");

        // A service started with startForegroundService must call startForeground shortly after
        // starting; it happens here, in onCreate.
        initNotification();

        mStep = new StepRefreshHelp(this);
        // The listener loads its stored baseline and today's total in its own constructor.
        mStepListener = new DbRefreshListener(this);
        getSharedPreferences("keepService", Context.MODE_PRIVATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager nm =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(notifyId_Step);
        }
        if (mStep != null) {
            mStep.unBindSensor(mStepListener);
        }

        // restart the service after it has been destroyed
        Intent intent = new Intent(getApplicationContext(), ServiceMain.class);
        // From Android O on, startForegroundService is used, and the new instance calls
        // startForeground in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stepBinder;
    }


    public class StepBinder extends Binder {
        /**
         * get step record
         *
         * @return the Service of current
         */
        public ServiceMain getService() {
            return ServiceMain.this;
        }
    }

    public void registerCallback(UpdateUiCallBack paramICallback) {

        // Only one callback is held, and a new call replaces the old one; countChangeToday invokes
        // it with the updated total.
        mStepListener.mCallback = paramICallback;

    }

    /**
     * get today's step count
     *
     * @return step count
     */
    public int getStepCount() {
        // Returns the listener's in-memory total without querying SQLite.
        return mStepListener.mTodayStep;
    }


    /**
     * rebackIntent
     */
    public PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent with request code 1; the caller chooses the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

    private void initNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the channel must exist before posting, and the builder below uses
            // the same channel id.
            NotificationChannel notificationChannel = new NotificationChannel("com.example.recyclerviewtest.N1", "TEST", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = new NotificationCompat.Builder(this)
                .setChannelId("com.example.recyclerviewtest.N1")
                .setContentTitle("AIA Connect")
                .setContentText("Step Counter is running")
                .setContentIntent(getDefalutIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setNumber(12)
                .setAutoCancel(false)
                .setOngoing(true);

        Notification myNotification = mBuilder.build();

        // Posts the ongoing notification and marks the service as running in the foreground.
        startForeground(notifyId_Step, myNotification);
    }

    /**
     * step count refersh class
     */
    public class StepRefreshHelp implements StepUIBind {
        private SensorManager mSensorManager;
        private boolean isBinded = false;
        private Sensor mCountSensor;

        /**
         * @param context context
         */
        public StepRefreshHelp(Context context) {
            mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // Null when the device has no step counter; bindSensor then returns false, and
            // unBindSensor returns false because nothing was bound.
            mCountSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }

        @Override
        public boolean bindSensor(DbRefreshListener mStepRecoder) {
            if (mCountSensor != null) {
                // Unregisters first so that binding twice does not stack two registrations.
                if (isBinded) {
                    mSensorManager.unregisterListener(mStepRecoder, mCountSensor);
                }
                mSensorManager.registerListener(mStepRecoder, mCountSensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
                isBinded = true;
            }
            return isBinded;
        }

        @Override
        public boolean unBindSensor(DbRefreshListener mStepRecoder) {
            if (!isBinded) {
                return false;
            } else {
                if (mCountSensor != null) {
                    mSensorManager.unregisterListener(mStepRecoder, mCountSensor);
                    isBinded = false;
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * bindSensor returns whether the listener is now registered; unBindSensor returns whether it
     * was removed.
     */
    interface StepUIBind {
        boolean bindSensor(DbRefreshListener mStepCounter);

        boolean unBindSensor(DbRefreshListener mStepCounter);
    }
}
