// Stand-in for the React Native FCM library's BundleJSONConverter (a library piece not served as
// Java): turns a JSON object into a Bundle, key by key — strings, booleans, numbers, nested objects
// as Bundles, arrays as arrays of Bundles or of strings.
package com.evollu.react.fcm;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class BundleJSONConverter {
    public static Bundle convertToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, convertToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                if (array.length() > 0 && array.get(0) instanceof JSONObject) {
                    Bundle[] bundles = new Bundle[array.length()];
                    for (int i = 0; i < bundles.length; i++) {
                        bundles[i] = convertToBundle(array.getJSONObject(i));
                    }
                    bundle.putParcelableArray(key, bundles);
                } else {
                    String[] strings = new String[array.length()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = array.getString(i);
                    }
                    bundle.putStringArray(key, strings);
                }
            } else {
                throw new IllegalArgumentException("Unsupported type: " + value.getClass());
            }
        }
        return bundle;
    }
}
