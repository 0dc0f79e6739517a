// Stand-in for the Samsung Health SDK's HealthDataResolver: reads the records HealthDataStore holds
// for one data type whose local start (start time + time offset) lies in the requested range, each
// with exactly the requested properties. Reading needs the store connected and read permission.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK, whose read() delivers its result later through the returned holder, this stub
 * filters the stored records and builds the result before read() returns.
 */
public class HealthDataResolver {
    private final HealthDataStore mStore;

    /**
     * The handler is ignored here, whereas the SDK delivers read results on it.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        HealthDataStore.checkConnected(mStore);
        List<HealthData> found = new ArrayList<>();
        synchronized (HealthDataStore.class) {
            if (!HealthDataStore.sGranted.contains(new HealthPermissionManager.PermissionKey(
                    request.mDataType, HealthPermissionManager.PermissionType.READ))) {
                throw new SecurityException("No read permission for " + request.mDataType);
            }
            List<Map<String, Object>> records = HealthDataStore.sRecords.get(request.mDataType);
            for (Map<String, Object> record : records == null ? new ArrayList<Map<String, Object>>() : records) {
                Object start = record.get(request.mStartProperty);
                Object offset = record.get(request.mOffsetProperty);
                long local = (start == null ? 0 : ((Number) start).longValue())
                        + (offset == null ? 0 : ((Number) offset).longValue());
                if (start == null || local < request.mFrom || local > request.mTo) {
                    continue;
                }
                Map<String, Object> values = new LinkedHashMap<>();
                for (String property : request.mProperties) {
                    values.put(property, record.get(property));
                }
                found.add(new HealthData(values));
            }
        }
        return new HealthResultHolder<>(new ReadResult(found));
    }

    public static class ReadRequest {
        private String mDataType;
        private String[] mProperties;
        private String mStartProperty;
        private String mOffsetProperty;
        private long mFrom;
        private long mTo;

        public static class Builder {
            private final ReadRequest mRequest = new ReadRequest();

            public Builder setDataType(String dataType) {
                mRequest.mDataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mRequest.mProperties = properties;
                return this;
            }

            public Builder setLocalTimeRange(String startTimeProperty, String timeOffsetProperty, long startTime, long endTime) {
                mRequest.mStartProperty = startTimeProperty;
                mRequest.mOffsetProperty = timeOffsetProperty;
                mRequest.mFrom = startTime;
                mRequest.mTo = endTime;
                return this;
            }

            public ReadRequest build() {
                return mRequest;
            }
        }
    }

    public static class ReadResult implements Iterable<HealthData> {
        private final List<HealthData> mData;

        ReadResult(List<HealthData> data) {
            mData = data;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return mData.iterator();
        }

        /**
         * Does nothing in this stub, whereas the SDK's close() releases the data the result holds.
         */
        public void close() {
        }
    }
}
