/*
 * sendNotification first creates the channel on Android O and later if it does not exist yet. It
 * then resolves the icon, builds the notification and attaches a tap intent. The notification is
 * posted under the numeric id from the bundle. The "priority" value affects both the new channel's
 * importance and the notification's priority for older devices.
 */
package com.velleto.geofencing;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

/**
 * Posts a local notification described by a Bundle: title, body, color, icon (a drawable name),
 * priority, sound, group, channel, id and the action of the intent that opens the app when tapped.
 */
public class CustomFIRLocalMessagingHelper {

    private final Application mContext;

    public CustomFIRLocalMessagingHelper(Application application) {
        mContext = application;
    }

    public void sendNotification(Bundle bundle) {
        String packageName = mContext.getPackageName();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id doubles as the name shown to the user.
        String channelId = bundle.getString("channel", "default");
        boolean high = "high".equals(bundle.getString("priority"));
        // An existing channel keeps the importance it was created with, so a later "priority"
        // cannot raise it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    high ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }

        // A missing drawable falls back to the app's own icon.
        int smallIcon = bundle.getString("icon") == null ? 0
                : mContext.getResources().getIdentifier(bundle.getString("icon"), "drawable", packageName);
        // getIdentifier returns 0 for an unknown drawable name.
        if (smallIcon == 0) {
            smallIcon = mContext.getApplicationInfo().icon;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("body"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("body")))
                .setSmallIcon(smallIcon)
                .setGroup(bundle.getString("group"))
                .setPriority(high ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // Accepts forms such as "#FF0000". An unparseable string throws out of sendNotification
        // before anything is posted.
        if (bundle.getString("color") != null) {
            builder.setColor(Color.parseColor(bundle.getString("color")));
        }
        // Only the exact value "default" adds a sound. Any other value leaves the notification
        // without the default sound.
        if ("default".equals(bundle.getString("sound"))) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }

        // The same id is the notification id and the PendingIntent request code. Posting id "7"
        // again replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its intent's
        // extras. A non-numeric id throws.
        int id = Integer.parseInt(bundle.getString("id", "0"));

        // Tapping opens the app's launch activity with the notification's data as extras.
        Intent intent = new Intent(bundle.getString("action", Intent.ACTION_MAIN));
        intent.setPackage(packageName);
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launch activity, the intent keeps only its action and package.
        if (launch != null) {
            intent.setComponent(launch.getComponent());
        }
        intent.putExtras(bundle);
        // NEW_TASK is needed because the activity is started from the Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 and later require an explicit mutability flag on a PendingIntent.
        builder.setContentIntent(PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        notificationManager.notify(id, builder.build());
    }
}
