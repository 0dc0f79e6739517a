/*
 * Exposes to JavaScript, under the name NotificationUtils, checks for Play Services and
 * notification permission, plus shortcuts to the notification settings and app-details screens. It
 * also treats the private SharedPreferences file "lungyan19Data" as a typed key-value store.
 * setDevicePrefBKeyAndValue writes booleans, ints and strings directly and stores maps and arrays
 * as JSON text. getDevicePrefValueByKey reverses this using the stored type and the first
 * character of string values, and wraps the value under "result". getDeepLinkFromPref reads the
 * "universalAppLink" key from the same file.
 */
package com.velleto.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.velleto.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationUtils extends ReactContextBaseJavaModule {
    /**
     * This is kept for the preference lookups; it is the same context that is passed to the
     * superclass.
     */
    private ReactApplicationContext reactContext;

    public NotificationUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void isGooglePlayServicesAvailable(Promise promise) {
        if(getCurrentActivity() != null){
            // The current activity is cast to MainActivity for the check, and the promise resolves
            // false when no activity is attached.
            promise.resolve(((MainActivity)getCurrentActivity()).isGooglePlayServicesAvailable(getCurrentActivity()));
        }else{
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void getNotificationStatus(Promise promise) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.getReactApplicationContext());
        // This reflects the app-wide notification switch that the user controls in system
        // settings.
        promise.resolve(notificationManagerCompat.areNotificationsEnabled());
    }

    @ReactMethod
    public void goToNotificationSection() {
        Intent intent = new Intent();

        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // Settings screens on different Android releases read the package from different extra
        // names, so both the older "app_package"/"app_uid" pair and the newer provider extra are
        // set.
        intent.putExtra("app_package", getCurrentActivity().getPackageName());
        intent.putExtra("app_uid", getCurrentActivity().getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getCurrentActivity().getPackageName());

        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void goToPermissionSection() {
        Intent intent = new Intent();

        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // 注意这里的Uri的格式
        intent.setData(Uri.fromParts("package", getCurrentActivity().getPackageName(), null));

        getCurrentActivity().startActivity(intent);
    }    

    @ReactMethod
    public void getDevicePrefValueByKey(ReadableMap map, Promise promise) {
        String key = map.getString("key");
        SharedPreferences preferences = reactContext.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE);
        for (Map.Entry<String,?> entry: preferences.getAll().entrySet()) {
            // Keys are matched without regard to case. If two stored keys differ only in case,
            // whichever one the map iteration reaches first is returned.
            if (entry.getKey().equalsIgnoreCase(key)) {
                if (entry.getValue().getClass().equals(String.class)) {
                    // String values hold JSON arrays, JSON objects or plain text
                    String jsonString = preferences.getString(entry.getKey(), "");
                    // A stored string such as "[1,\"a\"]" is parsed by Gson into an Object array,
                    // so JavaScript receives {result: [1.0, "a"]}, because Gson reads untyped
                    // numbers as doubles.
                    if (jsonString.startsWith("[")) {
                        List<Object> results = Arrays.asList((new Gson()).fromJson(jsonString, Object[].class));
                        WritableArray writableArray = Arguments.fromList(results);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putArray("result", writableArray);
                        promise.resolve(writableMap);
                    } else if(jsonString.startsWith("{")) {
                        Gson gson = new Gson();
                        Map<String,?> resultMap = new HashMap<>();
                        ((Map<String,Object>)resultMap).put("result", gson.fromJson(jsonString, Object.class));
                        promise.resolve(Arguments.makeNativeMap(resultMap));
                    } else {
                        // Any other string is returned as it is, so "abc" comes back as {result:
                        // "abc"}.
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("result", jsonString);
                        promise.resolve(writableMap);
                    }
                    return;
                } else if (entry.getValue().getClass().equals(Boolean.class)) {
                    Boolean result = preferences.getBoolean(entry.getKey(), false);
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putBoolean("result", result);
                    promise.resolve(writableMap);
                    return;
                } else if (entry.getValue().getClass().equals(Integer.class)) {
                    Integer result = preferences.getInt(entry.getKey(), 0);
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("result", result);
                    promise.resolve(writableMap);
                    return;
                }
            }
        }
        // This is reached when no key matches, or when the matching value is a long, float or
        // string set, because those types match none of the branches above.
        promise.resolve(false);
    }

    @ReactMethod
    public void getDevicePrefKeysAndValues(Promise promise) {
        SharedPreferences preferences = reactContext.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE);
        Map<String, ?> keys = preferences.getAll();
        WritableMap writableMap = Arguments.createMap();
        for(Map.Entry<String, ?> entry : keys.entrySet()){
            // Every value is flattened with toString, so true becomes "true", 5 becomes "5" and a
            // JSON-encoded map comes back as its raw JSON text.
            writableMap.putString(entry.getKey(), entry.getValue().toString());
        }
        promise.resolve(writableMap);

    }

    @ReactMethod
    public void setDevicePrefBKeyAndValue(ReadableMap map, Promise promise) {
        SharedPreferences preferences = reactContext.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE);
        String key = map.getString("key");
        Boolean stored = false;
        Gson gson = new Gson();

        // Maps and arrays are stored as JSON strings
        try {
            switch (map.getType("value")) {
                case Boolean :
                    // apply() commits to memory at once and writes to disk in the background, so
                    // stored = true means the edit was queued, not that it was flushed.
                    preferences.edit().putBoolean(key, map.getBoolean("value")).apply();
                    stored = true;
                    break;
                case Number :
                    // The value is stored as an int, so a fractional number such as 3.7 is saved
                    // as 3, and later reads take the Integer branch of getDevicePrefValueByKey.
                    preferences.edit().putInt(key, map.getInt("value")).apply();
                    stored = true;
                    break;
                case String :
                    preferences.edit().putString(key, map.getString("value")).apply();
                    stored = true;
                    break;
                case Map :
                    // The map is saved as JSON text beginning with "{", which
                    // getDevicePrefValueByKey parses back into a map.
                    preferences.edit().putString(key, gson.toJson(map.getMap("value").toHashMap())).apply();
                    stored = true;
                    break;
                case Array :
                    // The array is saved as JSON text beginning with "[", which
                    // getDevicePrefValueByKey parses back into an array.
                    preferences.edit().putString(key, gson.toJson(map.getArray("value").toArrayList())).apply();
                    stored = true;
                    break;
                // A null value writes nothing, leaves any existing entry for the key untouched,
                // and resolves false.
                case Null : 
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown while reading or writing the value, for example when the
            // "value" entry is absent, makes the promise resolve false instead of rejecting.
            stored = false;
        }
        promise.resolve(stored);
    }


    @ReactMethod
    public void getDeepLinkFromPref(Promise promise) {
        SharedPreferences preferences = reactContext.getSharedPreferences("lungyan19Data", Context.MODE_PRIVATE);
        // When no deep link has been saved, getString returns the "" default, so JavaScript
        // receives an empty string rather than null.
        promise.resolve(preferences.getString("universalAppLink", "") != null ? preferences.getString("universalAppLink", "") : "");
    }

    @NonNull
    @Override
    public String getName() {
        return "NotificationUtils";
    }
}
