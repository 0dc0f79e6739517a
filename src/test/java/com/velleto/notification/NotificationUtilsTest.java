/*
 * Tests NotificationUtils as JS reaches it, fetched from the React context of a MainActivity
 * started through Robolectric, optionally with a launch intent. The tests cover device preferences
 * (storing maps, arrays and text, and reading one key or all of them), the launch deep link,
 * opening this app's settings screens, and two status checks.
 */
package com.velleto.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velleto.MainActivity;
import com.velleto.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private MainActivity start(Intent launch) {
        // With a null intent Robolectric builds its own default; otherwise this intent launches
        // the activity.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static NotificationUtils module() {
        // Only valid after start, since the module comes from the React context that MainActivity
        // sets up.
        return (NotificationUtils) MainActivity.getReactContext().getNativeModule("NotificationUtils");
    }

    @Test
    public void devicePrefsKeepMapsAndArraysAsJsonAndListEveryValueAsText() {
        start(null);
        JavaOnlyMap value = new JavaOnlyMap();
        value.putString("name", "alice");
        JavaOnlyMap profile = new JavaOnlyMap();
        profile.putString("key", "profile");
        profile.putMap("value", value);
        JavaOnlyArray list = new JavaOnlyArray();
        list.pushInt(3);
        JavaOnlyMap favourites = new JavaOnlyMap();
        favourites.putString("key", "favourites");
        favourites.putArray("value", list);
        JavaOnlyMap key = new JavaOnlyMap();
        key.putString("key", "profile");
        TestPromise stored = new TestPromise();
        TestPromise read = new TestPromise();
        TestPromise all = new TestPromise();

        module().setDevicePrefBKeyAndValue(profile, stored);
        module().setDevicePrefBKeyAndValue(favourites, new TestPromise());
        module().getDevicePrefValueByKey(key, read);
        module().getDevicePrefKeysAndValues(all);

        assertEquals(true, stored.resolved);
        // A stored map comes back as a map under result, not as JSON text.
        assertEquals("alice", ((ReadableMap) read.resolved).getMap("result").getString("name"));
        // The int pushed as 3 is listed as [3.0], so the array's number is kept as a double in its
        // JSON text.
        assertEquals("[3.0]", ((ReadableMap) all.resolved).getString("favourites"));
    }

    @Test
    public void plainTextIsReadBackUnderAnyCaseOfItsKey() {
        start(null);
        JavaOnlyMap title = new JavaOnlyMap();
        title.putString("key", "alertTitle");
        title.putString("value", "Case nearby");
        JavaOnlyMap key = new JavaOnlyMap();
        // The lookup key differs only in case from the stored alertTitle, yet the value is found.
        key.putString("key", "ALERTTITLE");
        TestPromise read = new TestPromise();

        module().setDevicePrefBKeyAndValue(title, new TestPromise());
        module().getDevicePrefValueByKey(key, read);

        assertEquals("Case nearby", ((ReadableMap) read.resolved).getString("result"));
    }

    @Test
    public void getDeepLinkFromPrefResolvesTheLinkThatLaunchedTheApp() {
        // The deep link is the data of the intent that launched the activity.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example.com/claims/42")));
        TestPromise promise = new TestPromise();

        module().getDeepLinkFromPref(promise);

        assertEquals("https://app.example.com/claims/42", promise.resolved);
    }

    @Test
    public void settingsScreensOpenForThisApp() {
        MainActivity activity = start(null);

        module().goToNotificationSection();
        // The permission screen is addressed by the package:com.velleto URI checked first below.
        module().goToPermissionSection();

        // Robolectric hands out the latest first.
        assertEquals("package:com.velleto", shadowOf(activity).getNextStartedActivity().getDataString());
        // The earlier call, goToNotificationSection, opens the app notification settings with this
        // package passed as the APP_PACKAGE extra.
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals("com.velleto", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void statusChecksAnswerForTheDevice() {
        start(null);
        TestPromise playServices = new TestPromise();
        TestPromise notifications = new TestPromise();

        module().isGooglePlayServicesAvailable(playServices);
        module().getNotificationStatus(notifications);

        // Under Robolectric both checks resolve true: Play services count as available and
        // notifications as enabled.
        assertEquals(true, playServices.resolved);
        assertEquals(true, notifications.resolved);
    }
}
