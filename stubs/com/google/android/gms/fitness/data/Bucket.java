// Stand-in for Google Fit's Bucket: the aggregated data sets of one time span, session or
// activity segment.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    public static final int TYPE_TIME = 1;
    public static final int TYPE_SESSION = 2;
    public static final int TYPE_ACTIVITY_TYPE = 3;
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final int bucketType;
    private final long startMs;
    private final long endMs;
    private final Session session;
    private final String activity;
    private final List<DataSet> dataSets;

    /**
     * The constructor is public here; real buckets come only from read responses.
     */
    public Bucket(int bucketType, long startMs, long endMs, Session session, String activity, List<DataSet> dataSets) {
        this.bucketType = bucketType;
        this.startMs = startMs;
        this.endMs = endMs;
        this.session = session;
        this.activity = activity;
        this.dataSets = dataSets;
    }

    public int getBucketType() {
        return bucketType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public Session getSession() {
        return session;
    }

    public String getActivity() {
        return activity;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    @Override
    public String toString() {
        return "Bucket{type=" + bucketType + " [" + startMs + ", " + endMs + "] " + activity + " " + dataSets + "}";
    }
}
