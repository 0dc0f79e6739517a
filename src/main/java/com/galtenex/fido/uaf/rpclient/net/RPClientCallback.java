/*
 * Reports an outcome as one of four result codes with two untyped payloads.
 */
package com.galtenex.fido.uaf.rpclient.net;

public interface RPClientCallback {
    enum ResultCode {
        SUCC,
        CLIENT_ERROR,
        SERVER_ERROR,
        OTHER_ERROR
    }

    void onResult(ResultCode code, Object msg, Object obj);
}
