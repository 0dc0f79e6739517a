// Stand-in for Google Fit's Fitness entry point: the Fit clients for an account, and the API names
// a GoogleApiClient connects to.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

public final class Fitness {
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");
    public static final Api SENSORS_API = new Api("Fitness.SENSORS_API");
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");
    public static final Api GOALS_API = new Api("Fitness.GOALS_API");

    private Fitness() {
    }

    /**
     * The context goes unused here, so a null one works, unlike the real clients, which reject a
     * null context.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    public static SensorsClient getSensorsClient(Context context, GoogleSignInAccount account) {
        return new SensorsClient(account);
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(context.getPackageName(), account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(account);
    }
}
