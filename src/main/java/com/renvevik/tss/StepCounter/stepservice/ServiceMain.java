/*
 * An Android service that keeps the step listener registered with the step-counter sensor while it
 * runs in the foreground with an ongoing notification. onCreate writes fixed values into
 * SaveManager, posts the notification through startForeground, and then creates the sensor helper
 * and the DbRefreshListener. onStartCommand registers the listener again on every start. onBind
 * hands out a binder through which clients reach registerCallback and getStepCount. onDestroy
 * cancels the notification, unregisters the listener and starts the service again.
 */
package com.renvevik.tss.StepCounter.stepservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.renvevik.tss.StepCounter.util.SaveManager;
import com.renvevik.tss.StepCounter.util.UpdateUiCallBack;

import java.util.Locale;

public class ServiceMain extends Service {

    public final static int NOTICE_ID = 0x1001;

    private DbRefreshListener mStepListener;

    /**
     * Notification id shared by startForeground in initNotification and cancel in onDestroy.
     */
    int notifyId_Step = 100;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private UpdateUiCallBack mCallback;
    private StepBinder stepBinder = new StepBinder();
    private StepRefreshHelp mStep;

    public class StepBinder extends Binder {
        /**
         * Returns this service instance so that a client bound in the same process can call its
         * methods directly.
         */
        public ServiceMain getService() {
            return ServiceMain.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String from = "";
        try {
            // The intent is null when the system recreates a sticky service after killing it.
            if (null == intent) {
                from = "";
            } else {
                from = intent.getStringExtra("from");
            }
            // A start carrying the extra from=main clears the first-write flag, so the next sensor
            // event sets it again.
            if ("main".equals(from)) {
                mStepListener.setFirstWriteCompleted(false);
            }
        } catch (Exception e) {
            mStepListener.setFirstWriteCompleted(false);
        }

        // Runs on every start; bindSensor unregisters before registering again, so repeated starts
        // do not stack registrations.
        mStep.bindSensor(mStepListener);


        // START_STICKY asks the system to recreate the service after it is killed, which then
        // calls onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SaveManager.getInstance(this).setKey("12345678901234567890123456789012");
        SaveManager.getInstance(this).setIv("1234567890123456");
        SaveManager.getInstance(this).setUserId("Vitality");
        SaveManager.getInstance(this).setDab("Vitality");
        // The notification and startForeground come first, because on Android O and later a
        // service started with startForegroundService must call startForeground promptly.
        initNotification();
        mStep = new StepRefreshHelp(this);
        mStepListener = new DbRefreshListener(this);
        getSharedPreferences("keepService", Context.MODE_PRIVATE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is only cancelled on API 18 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(notifyId_Step);
        }

        if (mStep != null) {
            mStep.unBindSensor(mStepListener);
        }

        // The service restarts itself when it is destroyed. On O and later startForegroundService
        // is used, and the restarted instance meets its startForeground obligation in onCreate.
        Intent mainIntent = new Intent(getApplicationContext(), ServiceMain.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(mainIntent);
        } else {
            startService(mainIntent);
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return stepBinder;
    }


    public void registerCallback(UpdateUiCallBack paramICallback) {
        // Stores one callback on the listener; a later registration replaces the earlier one.
        mStepListener.mCallback = paramICallback;

    }

    public int getStepCount() {

        // Returns the listener's in-memory total for today, not a fresh database query.
        return mStepListener.mTodayStep;
    }


    public PendingIntent getDefalutIntent(int flags) {
        // The PendingIntent wraps an empty Intent; the flags come from initNotification, which
        // adds FLAG_IMMUTABLE on API 23 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                new Intent(), flags);
        return pendingIntent;
    }


    public class StepRefreshHelp implements StepUIBind {


        private Sensor mCountSensor;

        private SensorManager mSensorManager;
        /**
         * Tracks whether the listener is currently registered, so that re-binding first
         * unregisters and unbinding knows whether there is anything to undo.
         */
        private boolean isBinded = false;


        public StepRefreshHelp(Context context) {

            mSensorManager = (SensorManager) context.getSystemService(Context
                    .SENSOR_SERVICE);
            // This is null on devices without a step-counter sensor; bindSensor then registers
            // nothing and returns false.
            mCountSensor = mSensorManager.getDefaultSensor
                    (Sensor.TYPE_STEP_COUNTER);

        }

        @Override
        public boolean bindSensor(DbRefreshListener paramStepCount) {
            if (mCountSensor != null) {
                if (isBinded) {
                    mSensorManager.unregisterListener(paramStepCount, mCountSensor);
                }
                mSensorManager.registerListener(paramStepCount, mCountSensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
                isBinded = true;
            }
            return isBinded;

        }

        @Override
        public boolean unBindSensor(DbRefreshListener paramStepCount) {
            // Returns true only when a registration was actually removed.
            if (isBinded) {
                if (mCountSensor != null) {
                    mSensorManager.unregisterListener(paramStepCount, mCountSensor);
                    isBinded = false;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }

        }
    }

    interface StepUIBind {
        boolean bindSensor(DbRefreshListener paramStepCount);

        boolean unBindSensor(DbRefreshListener paramStepCount);
    }

    private void initNotification() {
        //创建通知渠道 Notification.Builder
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String language = locale.getLanguage();
        String notificationMessage;
        // A locale whose tag starts with zh-hans-hk gets the traditional-character message, any
        // other Chinese locale gets the simplified one, and every other locale gets English.
        if (language.endsWith("zh")) {
            String s = locale.toLanguageTag().toLowerCase();
            if(s.startsWith("zh-hans-hk")) {
                notificationMessage = "計步器正在處理您的步數鍛煉";
            }else{
                notificationMessage = "计步器正在处理您的步数锻炼";
            }
        } else {
            notificationMessage = "Step Counter is counting your step workout";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The localized message is used as the channel name; the channel id must match the one
            // set on the builder below.
            NotificationChannel channel = new NotificationChannel("com.renvevik.connect.stepcounter",notificationMessage , NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            // Sound and vibration are turned off on the channel even though its importance is
            // high.
            channel.setSound(null,null);
            channel.setShowBadge(false);
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }
        // setChannelId only matters on O and later, where the channel was created above.
        mBuilder = new NotificationCompat.Builder(this).setChannelId("com.renvevik.connect.stepcounter");
        // The content text stays in English whatever the locale; ongoing with no auto-cancel keeps
        // the notification pinned while the service runs.
        mBuilder.setContentTitle("AIA Connect").setContentText("Step Counter is running")
                .setContentIntent(getDefalutIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                .setWhen(System.currentTimeMillis())
                .setPriority(0)
                .setNumber(1)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setOngoing(true);

        Notification notify = mBuilder.build();
        startForeground(notifyId_Step, notify);
    }

}
