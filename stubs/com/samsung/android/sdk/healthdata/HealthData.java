// Stand-in for the Samsung Health SDK's HealthData: one record as read, holding the requested
// properties only (a property the record lacks reads as null / 0).
package com.samsung.android.sdk.healthdata;

import java.util.Map;
import java.util.Set;

public class HealthData {
    private final Map<String, Object> mValues;

    HealthData(Map<String, Object> values) {
        mValues = values;
    }

    public Set<String> getKeySet() {
        return mValues.keySet();
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        Object value = mValues.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value == null ? 0 : ((Number) value).longValue();
    }
}
