package com.galtenex.yessafe.log4j;

import android.content.Context;

/**
 * Writes an uncaught exception to the SDK log, then hands it on to the handler that was in place
 * before. Installed once, by the first getInstance call.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private final Thread.UncaughtExceptionHandler previous;
    private final LogApplication application;

    private CrashHandler(Context context, LogApplication application) {
        Log.context = context;
        this.application = application;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance(Context context, LogApplication application) {
        if (instance == null) {
            instance = new CrashHandler(context, application);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
