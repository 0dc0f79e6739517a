// Part of the Google Fit stand-in: what the Fit clients share — the account they act for, whose
// granted scopes must cover each data type they read, and the device's Fit store, filtered.
package com.google.android.gms.fitness;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class FitnessClient {
    protected final GoogleSignInAccount account;

    FitnessClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Null when the account may read these types, else why not. */
    protected Exception refusal(List<DataType> types) {
        if (account == null) {
            return new ApiException(new Status(4, "SIGN_IN_REQUIRED", null));
        }
        for (DataType t : types) {
            if (!account.getGrantedScopes().contains(t.getScope(FitnessOptions.ACCESS_READ))
                    && !account.getGrantedScopes().contains(t.getScope(FitnessOptions.ACCESS_WRITE))) {
                return new ApiException(new Status(5000, "Application needs OAuth consent from the user", null));
            }
        }
        return null;
    }

    /** The stored points of a DataType or DataSource that start within [startMs, endMs). */
    static List<DataPoint> pointsOf(Object input, long startMs, long endMs) {
        List<DataPoint> found = new ArrayList<>();
        for (DataPoint p : PlayServicesDevice.getDataPoints()) {
            boolean matches = input instanceof DataSource
                    ? p.getDataSource().equals(input)
                    : p.getDataType() == input;
            long start = p.getStartTime(TimeUnit.MILLISECONDS);
            if (matches && start >= startMs && start < endMs) {
                found.add(p);
            }
        }
        return found;
    }

    static DataType typeOf(Object input) {
        return input instanceof DataSource ? ((DataSource) input).getDataType() : (DataType) input;
    }

    /** Google Play services' own stream that hands on a type's data from all sources. */
    static DataSource gmsSource(DataType type, String stream) {
        return new DataSource.Builder().setType(DataSource.TYPE_DERIVED).setDataType(type)
                .setAppPackageName("com.google.android.gms").setStreamName(stream).build();
    }
}
