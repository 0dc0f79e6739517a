/*
 * Exposes one method to JavaScript, under the name GeoModule, that opens the system
 * location-source settings screen from the current activity.
 */
package com.velleto.location;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GeoModule extends ReactContextBaseJavaModule {

    public GeoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GeoModule";
    }
    @ReactMethod
    void callGeoSetting() {
        // Nothing is reported back to JavaScript, so callers cannot tell whether the user changed
        // any setting.
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getCurrentActivity().startActivity(locationSettingsIntent);
    }
}
