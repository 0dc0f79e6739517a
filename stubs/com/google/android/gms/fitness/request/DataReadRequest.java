// Stand-in for Google Fit's DataReadRequest: what a history read asks for — data types or sources
// read as they are, or aggregated into buckets by time, session or activity segment — over a time
// range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final Builder b;

    private DataReadRequest(Builder b) {
        this.b = b;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(b.startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(b.endMs, TimeUnit.MILLISECONDS);
    }

    /** 0 when nothing is aggregated; else a Bucket.TYPE_ constant. */
    public int getBucketType() {
        return b.bucketType;
    }

    /** The bucket length for time buckets, the shortest session or segment kept otherwise. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(b.bucketMs, TimeUnit.MILLISECONDS);
    }

    /** Read as they are: each entry a DataType or a DataSource. */
    public List<Object> getReadInputs() {
        return b.readInputs;
    }

    /** Aggregated: each entry a DataType or a DataSource, paired by index with getAggregateOutputs. */
    public List<Object> getAggregateInputs() {
        return b.aggregateInputs;
    }

    public List<DataType> getAggregateOutputs() {
        return b.aggregateOutputs;
    }

    public List<DataType> getDataTypes() {
        return only(b.readInputs, DataType.class);
    }

    public List<DataType> getAggregatedDataTypes() {
        return only(b.aggregateInputs, DataType.class);
    }

    public List<DataSource> getAggregatedDataSources() {
        return only(b.aggregateInputs, DataSource.class);
    }

    public DataSource getActivityDataSource() {
        // Always null, since this stub's Builder cannot set one; Google Fit returns the DataSource
        // passed to bucketByActivitySegment or bucketByActivityType.
        return null;
    }

    private static <T> List<T> only(List<Object> inputs, Class<T> kind) {
        List<T> list = new ArrayList<>();
        for (Object o : inputs) {
            if (kind.isInstance(o)) {
                list.add(kind.cast(o));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "DataReadRequest{read=" + b.readInputs + " aggregate=" + b.aggregateInputs + "->" + b.aggregateOutputs
                + " bucketType=" + b.bucketType + " [" + b.startMs + ", " + b.endMs + "]}";
    }

    public static final class Builder {
        private final List<Object> readInputs = new ArrayList<>();
        private final List<Object> aggregateInputs = new ArrayList<>();
        private final List<DataType> aggregateOutputs = new ArrayList<>();
        private int bucketType;
        private long bucketMs;
        private long startMs;
        private long endMs;

        public Builder read(DataType dataType) {
            readInputs.add(dataType);
            return this;
        }

        public Builder read(DataSource dataSource) {
            readInputs.add(dataSource);
            return this;
        }

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            // Any output type is accepted, unlike Google Fit, which throws
            // IllegalArgumentException when the output is not among
            // DataType.getAggregatesForInput(input).
            aggregateInputs.add(inputDataType);
            aggregateOutputs.add(outputDataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            aggregateInputs.add(dataSource);
            aggregateOutputs.add(outputDataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            return bucket(Bucket.TYPE_TIME, duration, unit);
        }

        public Builder bucketBySession(int minDuration, TimeUnit unit) {
            return bucket(Bucket.TYPE_SESSION, minDuration, unit);
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return bucket(Bucket.TYPE_ACTIVITY_SEGMENT, minDuration, unit);
        }

        private Builder bucket(int type, int duration, TimeUnit unit) {
            if (bucketType != 0) {
                throw new IllegalArgumentException("Bucketing strategy already set");
            }
            if (duration <= 0) {
                throw new IllegalArgumentException("Bucket duration must be positive");
            }
            bucketType = type;
            bucketMs = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMs = unit.toMillis(start);
            endMs = unit.toMillis(end);
            return this;
        }

        /** Server data is the device's data here. */
        public Builder enableServerQueries() {
            return this;
        }

        public DataReadRequest build() {
            if (readInputs.isEmpty() && aggregateInputs.isEmpty()) {
                throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            }
            if (startMs <= 0 || endMs < startMs) {
                throw new IllegalStateException("Invalid start/end time");
            }
            if (!aggregateInputs.isEmpty() && bucketType == 0) {
                throw new IllegalStateException("Must specify a valid bucketing strategy while requesting aggregation");
            }
            if (aggregateInputs.isEmpty() && bucketType != 0) {
                throw new IllegalStateException("Must specify an aggregation when bucketing");
            }
            return new DataReadRequest(this);
        }
    }
}
