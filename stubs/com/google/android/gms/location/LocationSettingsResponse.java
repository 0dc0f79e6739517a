// Stand-in for Google Play services' LocationSettingsResponse: the settings meet the requests.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
