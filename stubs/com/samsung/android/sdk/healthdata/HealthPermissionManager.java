// Stand-in for the Samsung Health SDK's HealthPermissionManager: the app's grants, kept by
// HealthDataStore, and the permission dialog, answered as HealthDataStore.setPermissionAnswer says.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Unlike the SDK, whose dialog answers later through the returned holder, requestPermissions here
 * changes the grants before it returns.
 */
public class HealthPermissionManager {
    /**
     * Only READ exists in this stub; the SDK also has WRITE.
     */
    public enum PermissionType { READ }

    public static class PermissionKey {
        private final String mDataType;
        private final PermissionType mType;

        public PermissionKey(String dataType, PermissionType type) {
            mDataType = dataType;
            mType = type;
        }

        public String getDataType() {
            return mDataType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).mDataType.equals(mDataType)
                    && ((PermissionKey) o).mType == mType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataType, mType);
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> mResultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            mResultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return mResultMap;
        }
    }

    private final HealthDataStore mStore;

    public HealthPermissionManager(HealthDataStore store) {
        mStore = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        HealthDataStore.checkConnected(mStore);
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (HealthDataStore.class) {
            for (PermissionKey key : keys) {
                result.put(key, HealthDataStore.sGranted.contains(key));
            }
        }
        return result;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        HealthDataStore.checkConnected(mStore);
        if (activity == null) {
            throw new IllegalArgumentException("The permission dialog needs an activity");
        }
        synchronized (HealthDataStore.class) {
            for (PermissionKey key : keys) {
                if (HealthDataStore.sAnswer.contains(key.getDataType())) {
                    HealthDataStore.sGranted.add(key);
                } else {
                    HealthDataStore.sGranted.remove(key);
                }
            }
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }
}
