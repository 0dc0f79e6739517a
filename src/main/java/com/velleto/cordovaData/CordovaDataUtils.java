/*
 * Reads stored login values from the default SharedPreferences and exposes them to JavaScript
 * through promises. One method returns the stored user id, another reports whether a biometric
 * token is stored, and getCordovaLoginData passes that token to FingerprintAuth's "decrypt" action
 * to recover a password. Missing data and failures resolve false instead of rejecting, so the
 * caller checks for false instead of catching. The FingerprintAuth helper is created on first use
 * and kept in a field, so later calls reuse the activity it was initialized with.
 */
package com.velleto.cordovaData;

import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaDataUtils extends ReactContextBaseJavaModule {

    /**
     * Created lazily in getCordovaLoginData and bound to the activity that was current on that
     * first call.
     */
    FingerprintAuth fingerprintAuth = null;

    public CordovaDataUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @androidx.annotation.NonNull
    @Override
    public String getName() {
        return "CordovaDataUtils";
    }

    @ReactMethod
    public void hasCordovaLoginData(Promise promise) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getCurrentActivity().getApplicationContext());
        Object userId = prefs.getAll().get("login.login_user_id");

        // A missing key and an empty string both resolve false, and only a non-empty id yields a
        // map.
        if (userId != null) {
            String result = (String) userId;
            if (TextUtils.isEmpty(result)) {
                promise.resolve(false);
            } else {
                // The resolved map holds only login_user_id.
                WritableMap map = Arguments.createMap();
                map.putString("login_user_id", result);
                promise.resolve(map);
            }
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isBindedTheBiometric(Promise promise) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getCurrentActivity().getApplicationContext());
        Object touchIdToken = prefs.getAll().get("login.touch_id_token");

        // Only the token's presence is reported; its value never leaves this method.
        if (touchIdToken != null) {
            String result = (String) touchIdToken;
            if (TextUtils.isEmpty(result)) {
                promise.resolve(false);
            } else {
                promise.resolve(true);
            }
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void getCordovaLoginData(ReadableMap map, Promise promise) {
        JSONArray args = new JSONArray();

        JSONObject json = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getCurrentActivity().getApplicationContext());
            Object userId = prefs.getAll().get("login.login_user_id");
            Object touchIdToken = prefs.getAll().get("login.touch_id_token");

            // Both keys must exist; unlike the other two methods, empty strings pass this check.
            if (userId == null || touchIdToken == null) {
                promise.resolve(false);
                return;
            }

            String dialogTitle = map.getString("dialogTitle");
            String dialogMessage = map.getString("dialogMessage");
            String locale = map.getString("locale");

            // These options become the single element of args, which is what execute receives for
            // the decrypt action.
            json.put("clientId", "iDirectApp");
            json.put("username", userId);
            json.put("token", touchIdToken);
            json.put("dialogTitle", dialogTitle);
            json.put("dialogMessage", dialogMessage);
            json.put("locale", locale);
            json.put("maxAttempts", 3);
            json.put("disableBackup", true);

            args.put(json);

            // Initializing only once avoids repeating setup on each call; a later call with a
            // different current activity still uses the first one.
            if (this.fingerprintAuth == null) {
                this.fingerprintAuth = new FingerprintAuth();
                this.fingerprintAuth.initialize(getCurrentActivity());
            }

            // The promise settles asynchronously, in onError or onSuccess; onAuthenticated is
            // empty, so it never settles the promise.
            this.fingerprintAuth.execute("decrypt", args, new FingerprintUiHelper.Callback() {

                @Override
                public void onAuthenticated(FingerprintManager.AuthenticationResult result) {
                }

                @Override
                public void onError(CharSequence message) {
                    // An authentication error resolves false, the same value returned when no data
                    // is stored.
                    promise.resolve(false);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    WritableMap map = Arguments.createMap();
                    // The user id comes from the preferences read earlier, not from the decrypted
                    // JSON.
                    map.putString("login_user_id", (String) userId);
                    String password;
                    try {
                        // If the result lacks a string "password", the call resolves false, and
                        // the return stops a second resolve with a partial map.
                        password = json.getString("password");
                        map.putString("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        promise.resolve(false);
                        return;
                    }
                    promise.resolve(map);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            promise.resolve(false);
        }
    }
}
