/*
 * Receives a broadcast and passes its intent to CovidFetchDataJobIntentService, which does the
 * download off the main thread.
 */
package com.velleto.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CovidFetchDataBroadcastReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        CovidFetchDataJobIntentService.enqueueWork(context, intent);
    }
}
