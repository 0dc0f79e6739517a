/*
 * Forwards each received geofence broadcast intent unchanged to
 * GeofenceTransitionsJobIntentService, which handles it as queued background work.
 */
package com.velleto.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);

    }
}
