// Stand-in for the Samsung Health SDK (not served; the Samsung Health app on the device is its host).
// This class keeps what that app would hold, and the run feeds it through these static calls (the
// app host's @ lines and the tests):
//   setConnectionError(code, hasResolution)  connectService() fails with this HealthConnectionErrorResult;
//                                            code 0 (the start) lets connections succeed.
//   setPermissionAnswer(dataType...)         what the user allows whenever the permission dialog is shown:
//                                            the requested types listed are granted, the others refused.
//   addRecord(dataType, json)                one record of the app, a JSON object of property -> value
//                                            (times in ms since 1970 UTC, time_offset in ms; integers for
//                                            int properties such as count, decimals for float ones).
//   reset()                                  no records, nothing granted, connections succeed.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthDataStore {
    private static int sErrorCode;
    private static boolean sHasResolution;
    static final Set<String> sAnswer = new HashSet<>();
    static final Set<HealthPermissionManager.PermissionKey> sGranted = new HashSet<>();
    static final Map<String, List<Map<String, Object>>> sRecords = new HashMap<>();

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final ConnectionListener mListener;
    private boolean mConnected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        mListener = listener;
    }

    /** Binds to the app at once; the listener hears of it on the caller's looper, as with the SDK. */
    public void connectService() {
        mConnected = sErrorCode == 0;
        HealthConnectionErrorResult error = new HealthConnectionErrorResult(sErrorCode, sHasResolution);
        post(() -> {
            if (mConnected) {
                mListener.onConnected();
            } else {
                mListener.onConnectionFailed(error);
            }
        });
    }

    /** Unbinds from the app; the store has to connect again before it is used. */
    public void disconnectService() {
        mConnected = false;
    }

    static void checkConnected(HealthDataStore store) {
        if (store == null || !store.mConnected) {
            throw new IllegalStateException("HealthDataStore is not connected");
        }
    }

    static void post(Runnable runnable) {
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(runnable);
    }

    public static synchronized void setConnectionError(int errorCode, boolean hasResolution) {
        sErrorCode = errorCode;
        sHasResolution = hasResolution;
    }

    public static synchronized void setPermissionAnswer(String... dataTypes) {
        sAnswer.clear();
        for (String dataType : dataTypes) {
            sAnswer.add(dataType);
        }
    }

    public static synchronized void addRecord(String dataType, String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> record = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            record.put(key, object.isNull(key) ? null : object.get(key));
        }
        List<Map<String, Object>> records = sRecords.get(dataType);
        if (records == null) {
            records = new ArrayList<>();
            sRecords.put(dataType, records);
        }
        records.add(record);
    }

    public static synchronized void reset() {
        setConnectionError(0, false);
        sAnswer.clear();
        sGranted.clear();
        sRecords.clear();
    }
}
