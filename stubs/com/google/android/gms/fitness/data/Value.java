// Stand-in for Google Fit's Value: a data point's value of one field, read in the field's format.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int format;
    private final double value;

    Value(int format, double value) {
        this.format = format;
        this.value = value;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) value;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return (float) value;
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? Integer.toString((int) value) : Float.toString((float) value);
    }
}
