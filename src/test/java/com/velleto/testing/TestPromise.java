package com.velleto.testing;

import com.facebook.react.bridge.Promise;

/** A JS-side promise for tests: keeps how the native method answered first, as a JS promise settles once. */
public class TestPromise implements Promise {
    public Object resolved;
    public String rejectCode;
    public String rejectMessage;
    public boolean done;

    @Override
    public void resolve(Object value) {
        if (done) {
            return;
        }
        resolved = value;
        done = true;
    }

    @Override
    public void reject(String code, String message) {
        if (done) {
            return;
        }
        rejectCode = code;
        rejectMessage = message;
        done = true;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.getMessage());
    }

    @Override
    public void reject(Throwable throwable) {
        reject("EUNSPECIFIED", throwable.getMessage());
    }
}
