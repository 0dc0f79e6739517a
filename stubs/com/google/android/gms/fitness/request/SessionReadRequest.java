// Stand-in for Google Fit's SessionReadRequest: sessions in a time interval, with the data types to
// read for each.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {
    private final long startMs;
    private final long endMs;
    private final List<DataType> dataTypes;
    private final boolean allApps;

    private SessionReadRequest(Builder b) {
        this.startMs = b.startMs;
        this.endMs = b.endMs;
        this.dataTypes = b.dataTypes;
        this.allApps = b.allApps;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    /** Else only the calling app's sessions. */
    public boolean includesSessionsFromAllApps() {
        return allApps;
    }

    public static final class Builder {
        private long startMs;
        private long endMs;
        private final List<DataType> dataTypes = new ArrayList<>();
        private boolean allApps;

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder readSessionsFromAllApps() {
            allApps = true;
            return this;
        }

        public Builder enableServerQueries() {
            // Does nothing here, unlike Google Fit, where it lets the read reach data kept on the
            // server.
            return this;
        }

        public SessionReadRequest build() {
            if (startMs <= 0 || endMs < startMs) {
                throw new IllegalStateException("Invalid start/end time");
            }
            return new SessionReadRequest(this);
        }
    }
}
