/*
 * Exposes a React Native module named "Restart" whose single JavaScript-callable method relaunches
 * the app: it starts the main activity as the root of a new, cleared task and then terminates the
 * current process.
 */
package com.velleto.restart;

import android.content.Context;
import android.content.Intent;

import com.velleto.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class Restart extends ReactContextBaseJavaModule {
    private Context mContext = null;

    public Restart(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void restart() {
        restartThroughIntentCompatMakeRestartActivityTask(mContext);
    }

    public void restartThroughIntentCompatMakeRestartActivityTask(Context context) {
        // Relaunch the main activity in a fresh task, then end the current process.
        Intent mainIntent = new Intent(context, MainActivity.class);
        // makeRestartActivityTask sets flags that clear the existing task, so the relaunched
        // activity does not stack on top of the old ones.
        Intent restartIntent = Intent.makeRestartActivityTask(mainIntent.getComponent());
        context.startActivity(restartIntent);
        Runtime.getRuntime().exit(0);
    }

    @Override
    public String getName() {
        return "Restart";
    }
}
