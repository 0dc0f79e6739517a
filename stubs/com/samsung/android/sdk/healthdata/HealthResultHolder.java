// Stand-in for the Samsung Health SDK's HealthResultHolder: a result handed to its listener on the
// caller's looper (the main looper when the caller has none).
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T mResult;

    HealthResultHolder(T result) {
        mResult = result;
    }

    public void setResultListener(ResultListener<T> listener) {
        HealthDataStore.post(() -> listener.onResult(mResult));
    }
}
