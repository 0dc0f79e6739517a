// Stand-in for Google Fit's SessionsClient: the device's Fit sessions in a time interval (this
// app's, or all apps'), each with the data of the requested types recorded during it.
package com.google.android.gms.fitness;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SessionsClient extends FitnessClient {
    private final String appPackageName;

    SessionsClient(String appPackageName, GoogleSignInAccount account) {
        super(account);
        this.appPackageName = appPackageName;
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        Exception refused = refusal(request.getDataTypes());
        if (refused != null) {
            return Tasks.forException(refused);
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        Map<Session, List<DataSet>> found = new LinkedHashMap<>();
        for (Session s : PlayServicesDevice.getSessions()) {
            long from = s.getStartTime(TimeUnit.MILLISECONDS);
            long to = s.isOngoing() ? System.currentTimeMillis() : s.getEndTime(TimeUnit.MILLISECONDS);
            boolean ownOrAll = request.includesSessionsFromAllApps() || appPackageName.equals(s.getAppPackageName());
            if (ownOrAll && from < end && to > start) {
                List<DataSet> sets = new ArrayList<>();
                for (DataType t : request.getDataTypes()) {
                    sets.add(HistoryClient.readAsIs(t, from, to));
                }
                found.put(s, sets);
            }
        }
        // The returned Task is already complete when readSession returns, unlike Google Fit's,
        // which completes later once Play services has answered.
        return Tasks.forResult(new SessionReadResponse(found));
    }
}
