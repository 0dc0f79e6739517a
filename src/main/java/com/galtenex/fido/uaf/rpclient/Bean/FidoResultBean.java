/*
 * Carries one result as plain mutable fields: a numeric code, an error code and a result state as
 * shorts, and strings for discovery data, component name, intent type and message. Each field has
 * a matching getter and setter that store and return the value unchanged, with no checks.
 */
package com.galtenex.fido.uaf.rpclient.Bean;

public  class FidoResultBean {
    /**
     * Fields are package-private, so code in this package can read or write them without the
     * accessors; fields never set stay 0 or null.
     */
    int code;
    String discoveryData;
    String componentName;
    short errorCode;
    short resultState;
    String UAFIntentType;
    String message;

    public int getCode() {
        return code;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDiscoveryData() {
        return discoveryData;
    }

    public short getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public short getResultState() {
        return resultState;
    }

    public String getUAFIntentType() {
        return UAFIntentType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDiscoveryData(String discoveryData) {
        this.discoveryData = discoveryData;
    }

    public void setErrorCode(short errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultState(short resultState) {
        this.resultState = resultState;
    }

    public void setUAFIntentType(String UAFIntentType) {
        this.UAFIntentType = UAFIntentType;
    }
}
