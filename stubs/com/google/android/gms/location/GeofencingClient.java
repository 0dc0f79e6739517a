// Stand-in for Google Play services' GeofencingClient: the device's registered geofences. It
// listens to Android's LocationManager; when the device moves into (or out of) a fence, it sends
// the fence's PendingIntent with a GeofencingEvent, as Play services do.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final List<Fence> fences = new ArrayList<>();
    private static final LocationListener watcher = GeofencingClient::onLocation;
    private static LocationManager watched;

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new ApiException(new Status(1004, "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION", null)));
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isLocationEnabled()) {
            return Tasks.forException(new ApiException(new Status(1000, "GEOFENCE_NOT_AVAILABLE", null)));
        }
        Location last = FusedLocationProviderClient.lastLocation(context);
        List<Geofence> entered = new ArrayList<>();
        synchronized (fences) {
            for (Geofence g : request.getGeofences()) {
                // A fence with the same request id replaces the earlier one.
                for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
                    if (it.next().geofence.getRequestId().equals(g.getRequestId())) {
                        it.remove();
                    }
                }
                Fence f = new Fence(g, pendingIntent, context, last != null && g.contains(last));
                // There is no cap on the number of fences, unlike Play services, which fails with
                // GEOFENCE_TOO_MANY_GEOFENCES once an app has 100.
                fences.add(f);
                // Only the enter initial trigger is honored; Play services also reports exit and
                // dwell at once when INITIAL_TRIGGER_EXIT or INITIAL_TRIGGER_DWELL is asked for,
                // which sends nothing here.
                if (f.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                        && (g.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    entered.add(g);
                }
            }
            if (watched != lm) {
                if (watched != null) {
                    watched.removeUpdates(watcher);
                }
                for (String provider : lm.getAllProviders()) {
                    lm.requestLocationUpdates(provider, 0, 0, watcher, Looper.getMainLooper());
                }
                watched = lm;
            }
        }
        if (!entered.isEmpty()) {
            send(context, pendingIntent, Geofence.GEOFENCE_TRANSITION_ENTER, entered);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (fences) {
            for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
                if (it.next().pendingIntent.equals(pendingIntent)) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** Forgets every fence (a fresh device); used by PlayServicesDevice.reset. */
    public static void forgetAll() {
        synchronized (fences) {
            fences.clear();
            if (watched != null) {
                watched.removeUpdates(watcher);
                watched = null;
            }
        }
    }

    /** The requestIds of the registered fences. */
    public static List<String> registeredIds() {
        List<String> ids = new ArrayList<>();
        synchronized (fences) {
            for (Fence f : fences) {
                ids.add(f.geofence.getRequestId());
            }
        }
        return ids;
    }

    private static void onLocation(Location location) {
        Map<PendingIntent, List<Geofence>> entered = new LinkedHashMap<>();
        Map<PendingIntent, List<Geofence>> exited = new LinkedHashMap<>();
        Context context = null;
        long now = System.currentTimeMillis();
        synchronized (fences) {
            for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
                Fence f = it.next();
                if (f.expiresAt > 0 && now > f.expiresAt) {
                    it.remove();
                    continue;
                }
                context = f.context;
                boolean inside = f.geofence.contains(location);
                int types = f.geofence.getTransitionTypes();
                if (inside && !f.inside && (types & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    add(entered, f);
                } else if (!inside && f.inside && (types & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    add(exited, f);
                }
                f.inside = inside;
            }
        }
        for (Map.Entry<PendingIntent, List<Geofence>> e : entered.entrySet()) {
            send(context, e.getKey(), Geofence.GEOFENCE_TRANSITION_ENTER, e.getValue());
        }
        for (Map.Entry<PendingIntent, List<Geofence>> e : exited.entrySet()) {
            send(context, e.getKey(), Geofence.GEOFENCE_TRANSITION_EXIT, e.getValue());
        }
    }

    private static void add(Map<PendingIntent, List<Geofence>> map, Fence f) {
        List<Geofence> list = map.get(f.pendingIntent);
        if (list == null) {
            list = new ArrayList<>();
            map.put(f.pendingIntent, list);
        }
        list.add(f.geofence);
    }

    private static void send(Context context, PendingIntent pendingIntent, int transition, List<Geofence> list) {
        try {
            pendingIntent.send(context, 0, GeofencingEvent.toIntent(transition, list));
        } catch (PendingIntent.CanceledException e) {
            Log.w("GeofencingClient", "PendingIntent cancelled: " + e);
            new GeofencingClient(context).removeGeofences(pendingIntent);
        }
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        final Context context;
        final long expiresAt;
        boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent, Context context, boolean inside) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.context = context;
            long duration = geofence.getExpirationDuration();
            this.expiresAt = duration == Geofence.NEVER_EXPIRE ? 0 : System.currentTimeMillis() + duration;
            this.inside = inside;
        }
    }
}
