// Stand-in for what Google Play services keep on a device (not served; no machine here has the
// Play services app): the signed-in Google account and the scopes it granted this app, and the
// Google Fit store of data points and sessions. The stand-in's clients read and change this state;
// the run feeds it through these static calls (the app host's @-lines, the tests):
//
//   reset()                                      forget everything (a fresh device)
//   signIn(id, email, scope...)                  a Google account signs in, having granted these scopes
//   answerConsent(consentIntent, grant)          the user answers the consent screen that
//                                                GoogleSignIn.requestPermissions started (the Intent
//                                                the activity started for result); grant adds its
//                                                scopes to the signed-in account. Returns the
//                                                activity result code to hand back to the activity.
//   addDataPoint(type, startMs, endMs, source, value...)
//                                                a Fit data point: type by name
//                                                ("com.google.step_count.delta", ...), one value per
//                                                field of the type, source as
//                                                "raw|derived:appPackage:stream[:maker:model:uid:deviceType]"
//   addSession(id, name, activity, appPackage, startMs, endMs)
//                                                a Fit session (endMs 0: still going on)
//
// Location is Android's own: the device's position and providers are LocationManager's (under
// Robolectric, ShadowLocationManager.simulateLocation moves the device), and the stand-in's fused
// client, settings client and geofences read and listen to it.
package com.google.android.gms;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.location.GeofencingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PlayServicesDevice {
    /** The Intent's extra that lists the scopes a consent screen asks for. */
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.EXTRA_SCOPES";
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";

    private static GoogleSignInAccount account;
    private static final List<DataPoint> points = new ArrayList<>();
    private static final List<Session> sessions = new ArrayList<>();

    private PlayServicesDevice() {
    }

    public static synchronized void reset() {
        account = null;
        points.clear();
        sessions.clear();
        GeofencingClient.forgetAll();
    }

    public static synchronized void signIn(String id, String email, String... scopes) {
        account = new GoogleSignInAccount(id, email);
        for (String s : scopes) {
            account.getGrantedScopes().add(new Scope(s));
        }
    }

    public static synchronized int answerConsent(Intent consent, boolean grant) {
        if (!grant || account == null) {
            return Activity.RESULT_CANCELED;
        }
        for (String s : consent.getStringArrayExtra(EXTRA_SCOPES)) {
            account.getGrantedScopes().add(new Scope(s));
        }
        return Activity.RESULT_OK;
    }

    public static synchronized void addDataPoint(String type, long startMs, long endMs, String source, double... values) {
        String[] s = source.split(":", -1);
        Device device = s.length < 7 ? null : new Device(s[3], s[4], s[5], Integer.parseInt(s[6]));
        DataSource dataSource = new DataSource.Builder()
                .setType("raw".equals(s[0]) ? DataSource.TYPE_RAW : DataSource.TYPE_DERIVED)
                .setDataType(DataType.forName(type))
                .setAppPackageName(s[1])
                .setStreamName(s[2])
                .setDevice(device)
                .build();
        points.add(new DataPoint(dataSource, dataSource, startMs, endMs, values));
    }

    public static synchronized void addSession(String id, String name, String activity, String appPackage, long startMs, long endMs) {
        sessions.add(new Session.Builder().setIdentifier(id).setName(name).setActivity(activity)
                .setAppPackageName(appPackage)
                .setStartTime(startMs, TimeUnit.MILLISECONDS).setEndTime(endMs, TimeUnit.MILLISECONDS).build());
    }

    // ---- used by the stand-in's clients ----

    public static synchronized GoogleSignInAccount getAccount() {
        return account;
    }

    /** Signs the account out and takes back what it granted (revokeAccess). */
    public static synchronized void revoke() {
        if (account != null) {
            account.getGrantedScopes().clear();
        }
        account = null;
    }

    public static Intent consentIntent(List<Scope> scopes) {
        String[] names = new String[scopes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = scopes.get(i).getScopeUri();
        }
        return new Intent(ACTION_CONSENT).putExtra(EXTRA_SCOPES, names);
    }

    public static synchronized List<DataPoint> getDataPoints() {
        return new ArrayList<>(points);
    }

    public static synchronized List<Session> getSessions() {
        return new ArrayList<>(sessions);
    }
}
