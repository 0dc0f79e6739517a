/*
 * Checks that callGeoSetting, on the GeoModule taken from the running app, starts the system
 * location settings screen from the current activity, read back through that activity's shadow.
 */
package com.velleto.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.velleto.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoModuleTest {

    @Test
    public void callGeoSettingOpensTheLocationSettingsFromTheCurrentActivity() {
        Activity activity = App.start();

        App.<GeoModule>module("GeoModule").callGeoSetting();

        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
