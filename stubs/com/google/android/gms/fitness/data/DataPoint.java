// Stand-in for Google Fit's DataPoint: values of a data type over a time interval, with the data
// source it came through and the one it was first recorded by.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final DataSource originalDataSource;
    private final long startMs;
    private final long endMs;
    private final double[] raw;
    private final Value[] values;

    /** values: one per field of the source's data type, in field order. */
    public DataPoint(DataSource dataSource, DataSource originalDataSource, long startMs, long endMs, double... values) {
        java.util.List<Field> fields = dataSource.getDataType().getFields();
        if (values.length != fields.size()) {
            throw new IllegalArgumentException(dataSource.getDataType().getName() + " takes " + fields.size() + " values");
        }
        this.dataSource = dataSource;
        this.originalDataSource = originalDataSource;
        this.startMs = startMs;
        this.endMs = endMs;
        this.raw = values.clone();
        this.values = new Value[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = new Value(fields.get(i).getFormat(), values[i]);
        }
    }

    /** The same point as handed on through another data source (merged or aggregated streams). */
    public DataPoint through(DataSource source) {
        return new DataPoint(source, originalDataSource, startMs, endMs, raw);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMs, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMs, TimeUnit.MILLISECONDS);
    }

    public long getTimestamp(TimeUnit unit) {
        return getEndTime(unit);
    }

    public Value getValue(Field field) {
        return values[getDataType().indexOf(field)];
    }

    @Override
    public String toString() {
        return "DataPoint{" + java.util.Arrays.toString(values) + "@[" + startMs + ", " + endMs + "] "
                + getDataType().getName() + " " + originalDataSource.getStreamIdentifier() + "}";
    }
}
