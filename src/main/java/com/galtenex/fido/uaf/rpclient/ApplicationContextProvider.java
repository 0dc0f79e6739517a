/*
 * An Android Application subclass that captures the application Context at startup and exposes it
 * statically; getContext returns null until onCreate has run.
 */
package com.galtenex.fido.uaf.rpclient;

import android.app.Application;
import android.content.Context;

import com.dynatrace.android.callback.Callback;

public class ApplicationContextProvider
        extends Application {

    private final static String TAG = ApplicationContextProvider.class.getSimpleName();

    private static Context sContext;

    public ApplicationContextProvider() {
    }

    public static Context getContext() {
        return sContext;
    }


    @Override
    public void onCreate() {
        // Passes the Application to Dynatrace's instrumentation callback before the platform's own
        // onCreate runs.
        Callback.onCreate(this);
        super.onCreate();
        // Initialize the Application context
        sContext = getApplicationContext();
    }

}
