// Stand-in for Google Fit's SessionReadResponse: the sessions found and each one's data sets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.List;
import java.util.Map;

public final class SessionReadResponse {
    private final Map<Session, List<DataSet>> sessions;

    /** sessions: in order, each with its data sets. */
    public SessionReadResponse(Map<Session, List<DataSet>> sessions) {
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return new java.util.ArrayList<>(sessions.keySet());
    }

    public List<DataSet> getDataSet(Session session) {
        List<DataSet> sets = sessions.get(session);
        if (sets == null) {
            throw new IllegalArgumentException("Session not in the response");
        }
        return sets;
    }

    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
