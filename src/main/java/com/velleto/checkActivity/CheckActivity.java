/*
 * Gives JavaScript two promise-based checks of the activity-recognition permission, both made
 * against the activity returned by MainActivity.getMainActivity(). Below Android Q both treat the
 * permission as granted and resolve true. Above that, one method asks the user when the permission
 * is missing, and the other only reports the current state.
 */
package com.velleto.checkActivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.velleto.MainActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CheckActivity extends ReactContextBaseJavaModule {

    /**
     * Identifies this permission request, so the activity's permission-result callback can tell it
     * apart from other requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION = 2020;
    private Context context = null;

    public CheckActivity(ReactApplicationContext context) {
        super(context);

        this.context = context;

    }

    @androidx.annotation.NonNull
    @Override
    public String getName() {
        return "CheckActivity";
    }

    @ReactMethod
    public void checkActivityRecognitionPermission(Promise promise) {
        // The promise settles here only when the permission is already granted, or before Q, where
        // it resolves true. A request leaves it pending, and the answer arrives under request code 2020.
        if (ActivityCompat.checkSelfPermission(MainActivity.getMainActivity(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(MainActivity.getMainActivity(),
                    new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                    MY_PERMISSIONS_REQUEST_ACTIVITY_RECOGNITION);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void checkStepCounterPermission(Promise promise) {
        // Unlike the check above, this method never shows a prompt: it settles immediately, so the
        // caller can decide whether to ask.
        if (ActivityCompat.checkSelfPermission(MainActivity.getMainActivity(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Not granted on Q or later resolves false rather than rejecting.
            promise.resolve(false);
        } else {
            // Devices older than Q have no runtime grant for this, so step counting is reported as
            // allowed.
            promise.resolve(true);
        }
    }
}
