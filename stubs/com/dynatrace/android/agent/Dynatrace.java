// Stand-in for the Dynatrace agent (not served): no monitoring backend, so beacon headers are only kept.
package com.dynatrace.android.agent;

import java.util.Map;

public class Dynatrace {
    private static Map<String, String> beaconHeaders;

    public static void setBeaconHeaders(Map<String, String> headers) {
        beaconHeaders = headers;
    }
}
