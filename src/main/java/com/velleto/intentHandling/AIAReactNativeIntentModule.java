/*
 * Launches another installed app by package name when JavaScript calls it, passing string-valued
 * arguments as intent extras, and resolves the promise with true. When the package has no launch
 * intent, it opens the app's store listing instead and resolves false. The module is exposed to
 * JavaScript as RNIntentHelper.
 */
package com.velleto.intentHandling;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

public class AIAReactNativeIntentModule extends ReactContextBaseJavaModule {

    public AIAReactNativeIntentModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void intentCall(String packageName, ReadableMap args, Promise promise) {
        PackageManager manager = getCurrentActivity().getApplication().getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null selects the store branch below.
        Intent i = manager.getLaunchIntentForPackage(packageName);

        if (i != null) {
            // setFlags replaces any flags already on the launch intent; NEW_TASK with CLEAR_TASK
            // starts the target in its own task with that task's old activities cleared.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Only string values are forwarded as extras
            HashMap<String, Object> map = args.toHashMap();
            for (String key : map.keySet()){
                // Numbers, booleans and nested maps are skipped, so {id: "7", count: 3} forwards
                // only id.
                if (map.get(key) instanceof String) {
                    Log.d(getName(), key + ": " + map.get(key));
                    i.putExtra(key, (String) map.get(key));
                }
            }
            getCurrentActivity().startActivity(i);
            promise.resolve(true);
        } else {
            // App not installed: open its store page instead
            try {
                // The market: URI needs an installed store app to handle it; without one,
                // ActivityNotFoundException sends the user to the web store page instead.
                getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
            promise.resolve(false);
        }
    }

    @Override
    public String getName() {
        return "RNIntentHelper";
    }
}
