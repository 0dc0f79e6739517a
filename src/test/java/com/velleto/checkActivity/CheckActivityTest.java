/*
 * Follows the activity-recognition permission from the CheckActivity native module to JavaScript.
 * The module is fetched from MainActivity's React context and asks for the permission through the
 * activity. The answer comes back as a getSensorPermission event whose message is reject when the
 * permission is not granted. Every test builds MainActivity first, because that sets up the React
 * context from which the module and the emitted events are read.
 */
package com.velleto.checkActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.velleto.MainActivity;
import com.velleto.testing.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    /** Answers the activity's last permission request as the system does. */
    private static void answer(Activity activity, int result) {
        // Routes the answer through the activity's own result dispatch, using the platform's
        // requestPermissions key and extras, so it reaches onRequestPermissionsResult as a real
        // answer would. The one-entry result array pairs with the single permission.
        String[] permissions = {Manifest.permission.ACTIVITY_RECOGNITION};
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                CheckActivity.MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void activityRecognitionAnswerReachesJsAsTheSensorPermissionEvent() {
        // The location permission MainActivity asks for at its start is granted already.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = MainActivity.getReactContext();
        CheckActivity module = (CheckActivity) context.getNativeModule("CheckActivity");
        TestPromise before = new TestPromise();
        module.checkStepCounterPermission(before);
        // Drains the events emitted so far, so the next take holds only what the permission answer
        // emitted.
        context.takeEmittedEvents();

        module.checkActivityRecognitionPermission(new TestPromise());
        answer(activity, PackageManager.PERMISSION_DENIED);

        List<Map.Entry<String, Object>> events = context.takeEmittedEvents();
        // checkStepCounterPermission resolved false before the request was made.
        assertEquals(false, before.resolved);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("getSensorPermission", events.get(0).getKey());
        assertEquals("reject", ((ReadableMap) events.get(0).getValue()).getString("message"));
    }

    @Test
    public void anInterruptedActivityRecognitionRequestReachesJsAsARejection() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = MainActivity.getReactContext();
        context.takeEmittedEvents();

        // Empty arrays, as when the request is interrupted, still produce the reject event.
        activity.onRequestPermissionsResult(CheckActivity.MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION, new String[0], new int[0]);

        List<Map.Entry<String, Object>> events = context.takeEmittedEvents();
        assertEquals("getSensorPermission", events.get(0).getKey());
        assertEquals("reject", ((ReadableMap) events.get(0).getValue()).getString("message"));
    }

    @Test
    public void checkActivityRecognitionPermissionResolvesOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Built after the grant, so the check below resolves true at once without any permission
        // request.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestPromise promise = new TestPromise();

        ((CheckActivity) MainActivity.getReactContext().getNativeModule("CheckActivity"))
                .checkActivityRecognitionPermission(promise);

        assertEquals(true, promise.resolved);
    }
}
