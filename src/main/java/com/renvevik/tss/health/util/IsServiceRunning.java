/*
 * Reports whether a service whose class name exactly equals the given name appears among the
 * running services the system lists. At most 100 entries are checked, and the result is false when
 * none matches.
 */
package com.renvevik.tss.health.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class IsServiceRunning {

    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);

        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
