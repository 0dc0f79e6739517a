/*
 * Wraps Android's Log so that each instance writes info-level messages under the tag given to its
 * constructor.
 */
package com.galtenex.vccard.utils;

import android.util.Log;

/**
 * Debug輔助類
 *
 */
public class Logger {

    private String TAG = "YESsafeSDK";

    public Logger(String tag) {
        TAG = tag;
    }

    /**
     * info
     * @param log
     */
    public void info(String log) {
        Log.i(TAG, log);
    }
}
