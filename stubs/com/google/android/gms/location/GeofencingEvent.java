// Stand-in for Google Play services' GeofencingEvent: the transition and fences that the stand-in's
// GeofencingClient puts into the Intent it sends.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads back what toIntent packs: ids, plus latitude, longitude and radius triples per fence.
 * Unlike the Play services class, it offers no getErrorCode() or getTriggeringLocation().
 */
public final class GeofencingEvent {
    private static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
    private static final String EXTRA_IDS = "com.google.android.gms.location.EXTRA_GEOFENCE_IDS";
    private static final String EXTRA_CIRCLES = "com.google.android.gms.location.EXTRA_GEOFENCE_CIRCLES";
    private static final String EXTRA_ERROR = "com.google.android.gms.location.EXTRA_ERROR_CODE";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> geofences;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> geofences) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.geofences = geofences;
    }

    /** Null when the Intent carries no geofencing event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !(intent.hasExtra(EXTRA_TRANSITION) || intent.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        double[] circles = intent.getDoubleArrayExtra(EXTRA_CIRCLES);
        List<Geofence> fences = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length; i++) {
            fences.add(new Geofence(ids[i], circles[3 * i], circles[3 * i + 1], (float) circles[3 * i + 2],
                    Geofence.NEVER_EXPIRE, intent.getIntExtra(EXTRA_TRANSITION, -1)));
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR, -1), intent.getIntExtra(EXTRA_TRANSITION, -1),
                fences);
    }

    static Intent toIntent(int transition, List<Geofence> fences) {
        String[] ids = new String[fences.size()];
        double[] circles = new double[3 * fences.size()];
        for (int i = 0; i < ids.length; i++) {
            Geofence g = fences.get(i);
            ids[i] = g.getRequestId();
            circles[3 * i] = g.getLatitude();
            circles[3 * i + 1] = g.getLongitude();
            circles[3 * i + 2] = g.getRadius();
        }
        return new Intent().putExtra(EXTRA_TRANSITION, transition).putExtra(EXTRA_IDS, ids)
                .putExtra(EXTRA_CIRCLES, circles);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }

    @Override
    public String toString() {
        return "GeofencingEvent{error=" + errorCode + " transition=" + transition + " fences=" + geofences.size() + "}";
    }
}
