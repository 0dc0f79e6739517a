/*
 * Holds an error message, its code and the name of the method that created it. The two-argument
 * constructor reads the method name from the call stack. The empty constructor leaves all three
 * fields for the setters.
 */
package com.galtenex.vccard.utils;

public class ErrorInfo {
    private String errorInfo;
    private String method;
    private int code;

    public ErrorInfo() {
    }

    public ErrorInfo(String message, int code) {
        this.errorInfo = message;
        // name of the method that created this error
        this.method = Thread.currentThread().getStackTrace()[2].getMethodName();
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getMethod() {
        return method;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        return "ErrorInfo [errorInfo=" + errorInfo + ", method=" + method + ", code=" + code + "]";
    }

}
