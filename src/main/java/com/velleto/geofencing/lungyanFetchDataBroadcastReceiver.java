/*
 * Forwards each received broadcast intent unchanged to lungyanFetchDataJobIntentService, which
 * downloads and caches the case list as queued background work.
 */
package com.velleto.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class lungyanFetchDataBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        lungyanFetchDataJobIntentService.enqueueWork(context, intent);

    }
}
