/*
 * A started service that logs start commands and does nothing else per start. It returns
 * START_NOT_STICKY, so the system does not recreate it after killing it. onCreate reads the
 * process name from /proc, then the package name, and scans the running processes for its own pid.
 * When the user removes the app's task the service stops itself, and onDestroy then clears
 * application data. Binding always throws, so the service can only be started.
 */
package com.velleto;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velleto.dataCleanManager.DataCleanManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class MainService extends Service {
    public static final String TAG = "My_Service";
    private String mPackName;
    private ActivityManager mActivityManager;

    public MainService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        android.util.Log.d("ManService", "MyService --> onCreate");

        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        mPackName = getProcessName();
        mPackName = getPackageName();
        boolean flag = isRunningProcess(mActivityManager, mPackName);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also strips the trailing NUL separators,
     * because they count as whitespace to String.trim. Any exception, such as a missing file or an
     * empty read, is printed and gives null.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     每次通过startService方式启动这个service，onStartCommand都会被调用
          * onStartCommand的返回值：
     * 用来标识被系统kill掉的service何时重启
     * 1. START_NOT_STICKY
     * 被系统kill掉，不重启
     * 2. START_STICKY
     * 被kill，重启，但不会传递之前的Intent
     * 3. START_REDELIVER_INTENT
     * 被kill，重启，并且会传递最新的Intent
     * flags：额外的信息：用来标识命令的请求
     * 0      默认
     * START_FALG_REDELIVERY
     * START_FALG_RETRY
     * startId 用来标识请求
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "MyService --> onStartCommand");

        // The service is not recreated after the system kills it, and pending intents are not
        // redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MainActivity.onStop makes the same cleanup call.
        DataCleanManager.staticCleanApplicationData(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind attempt throws, so clients can only start this service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        // stopSelf ends the unbound service, and onDestroy then runs the data cleanup.
        stopSelf();
    }

    public static boolean isRunningProcess(ActivityManager mActivityManager, String pkgName) {
        boolean isRunning = false;
        int myPid = android.os.Process.myPid();
        Log.d("myPid", String.valueOf(myPid));
        // Matches on pid alone, so pkgName plays no part in the result. The result is true if any
        // running process has this process's pid.
        for (ActivityManager.RunningAppProcessInfo info : mActivityManager.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                isRunning = true;
            }
        }
        return isRunning;
    }
}
