// Stand-in for Google Fit's DataType: the data types the code reads, by their Fit names, with
// their fields, the OAuth scope that covers them and their aggregates.
package com.google.android.gms.fitness.data;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location", Field.FIELD_DISTANCE);
    public static final DataType TYPE_SPEED = new DataType("com.google.speed", "location", Field.FIELD_SPEED);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "body", Field.FIELD_BPM);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity", Field.FIELD_CALORIES);

    /** Sums keep the input's name and field; the heart-rate summary has average, max and min. */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType AGGREGATE_DISTANCE_DELTA = TYPE_DISTANCE_DELTA;
    public static final DataType AGGREGATE_CALORIES_EXPENDED = TYPE_CALORIES_EXPENDED;
    public static final DataType AGGREGATE_HEART_RATE_SUMMARY = new DataType("com.google.heart_rate.summary", "body",
            Field.FIELD_AVERAGE, Field.FIELD_MAX, Field.FIELD_MIN);

    /**
     * Only these seven types can be looked up by forName, which throws for any other name; Google
     * Fit defines many more data types.
     */
    private static final List<DataType> ALL = Arrays.asList(TYPE_STEP_COUNT_DELTA, TYPE_STEP_COUNT_CUMULATIVE,
            TYPE_DISTANCE_DELTA, TYPE_SPEED, TYPE_HEART_RATE_BPM, TYPE_CALORIES_EXPENDED, AGGREGATE_HEART_RATE_SUMMARY);

    private final String name;
    private final String scopeArea;
    private final List<Field> fields;

    private DataType(String name, String scopeArea, Field... fields) {
        this.name = name;
        this.scopeArea = scopeArea;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public static DataType forName(String name) {
        for (DataType t : ALL) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown data type " + name);
    }

    public static List<DataType> getAggregatesForInput(DataType inputDataType) {
        if (inputDataType == TYPE_HEART_RATE_BPM) {
            return Collections.singletonList(AGGREGATE_HEART_RATE_SUMMARY);
        }
        if (inputDataType == TYPE_STEP_COUNT_DELTA || inputDataType == TYPE_DISTANCE_DELTA
                || inputDataType == TYPE_CALORIES_EXPENDED) {
            return Collections.singletonList(inputDataType);
        }
        return Collections.emptyList();
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public int indexOf(Field field) {
        int i = fields.indexOf(field);
        if (i < 0) {
            throw new IllegalArgumentException(field + " not a field of " + name);
        }
        return i;
    }

    /** The Fit OAuth scope for reading (ACCESS_READ) or writing (ACCESS_WRITE) this type. */
    public Scope getScope(int access) {
        return new Scope("https://www.googleapis.com/auth/fitness." + scopeArea + (access == 1 ? ".write" : ".read"));
    }

    @Override
    public String toString() {
        return "DataType{" + name + fields + "}";
    }
}
