/*
 * Carries the outcome of one operation as a flat set of optional fields. These include a result
 * code, OTP and transaction values, signature and key data, FIDO fields and lockout counters. Each
 * field has a plain getter and setter with no checks. Any field left unset keeps its Java default:
 * 0 for numbers and null for strings, arrays and lists.
 */
package com.galtenex.vccard.bean;

import java.util.List;

/**
 * YESsafe 運算結果<br>
 */

public class YESsafeResultBean {
    int code;
    String functionCode;
    String otp;
    String txid;
    String postURL;
    String data;
    /**
     * Stored as a float exactly as given; no range is enforced.
     */
    float score;
    String signature;
    String keyID;
    String appID;
    String tokenJSON;
    String secureKey;
    String publicKey;
    /**
     * The array is stored and returned by reference, so a caller that changes its elements changes
     * what this bean holds.
     */
    int[] loginMethod;
    /**
     * maxFailed, maxLock, failedAttempts and remainderAttempts are independent fields. Nothing
     * here keeps remainderAttempts equal to maxFailed minus failedAttempts; each must be set on
     * its own.
     */
    int maxFailed;
    int maxLock;
    int failedAttempts;
    int remainderAttempts;
    int lockSec;
    /**
     * The lockSec accessors sit among the field declarations; their position does not change
     * behaviour.
     */
    public int getLockSec() {
        return lockSec;
    }
    public void setLockSec(int lockSec) {
        this.lockSec = lockSec;
    }
    /**
     * Held as a long, unlike the int counters around it.
     */
    long nextRetryTime;
    String serialNumber;
    /**
     * The list is kept by reference like loginMethod, so later changes to the caller's list show
     * through this bean.
     */
    List<String>  appIDs; //FIDO AppID
    int sessionTime;
    /**
     * FIDOStatusCode and UAFResponse start with capitals. Their setters take fIDOStatusCode and
     * uAFResponse, so they assign without this.
     */
    int FIDOStatusCode;
    String UAFResponse;
    String challenge;
    public String getAppID() {
        return appID;
    }

    public List<String> getAppIDs() {
        return appIDs;
    }

    public String getChallenge() {
        return challenge;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public int getFIDOStatusCode() {
        return FIDOStatusCode;
    }

    public int getFailedAttempts() {
        return failedAttempts;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public String getKeyID() {
        return keyID;
    }

    public int[] getLoginMethod() {
        return loginMethod;
    }

    public int getMaxFailed() {
        return maxFailed;
    }

    public int getMaxLock() {
        return maxLock;
    }

    public long getNextRetryTime() {
        return nextRetryTime;
    }

    public String getOtp() {
        return otp;
    }

    public String getPostURL() {
        return postURL;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public int getRemainderAttempts() {
        return remainderAttempts;
    }

    public float getScore() {
        return score;
    }

    public String getSecureKey() {
        return secureKey;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSessionTime() {
        return sessionTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getTokenJSON() {
        return tokenJSON;
    }

    /**
     * tokenSN is declared at the end of the class; Java lets any member use a field regardless of
     * where it is declared.
     */
    public String getTokenSN() {
        return tokenSN;
    }

    public String getTxid() {
        return txid;
    }

    public String getUAFResponse() {
        return UAFResponse;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * The parameter is named fIDOInfo, but it simply replaces appIDs.
     */
    public void setAppIDs(List<String> fIDOInfo) {
        this.appIDs = fIDOInfo;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFIDOStatusCode(int fIDOStatusCode) {
        FIDOStatusCode = fIDOStatusCode;
    }

    public void setFailedAttempts(int failedAttempts) {
        this.failedAttempts = failedAttempts;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public void setLoginMethod(int[] loginMethod) {
        this.loginMethod = loginMethod;
    }

    public void setMaxFailed(int maxFailed) {
        this.maxFailed = maxFailed;
    }

    public void setMaxLock(int maxLock) {
        this.maxLock = maxLock;
    }

    public void setNextRetryTime(long nextRetryTime) {
        this.nextRetryTime = nextRetryTime;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setRemainderAttempts(int remainderAttempts) {
        this.remainderAttempts = remainderAttempts;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSecureKey(String secureKey) {
        this.secureKey = secureKey;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSessionTime(int sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTokenJSON(String tokenJSON) {
        this.tokenJSON = tokenJSON;
    }

    public void setTokenSN(String tokenSN) {
        this.tokenSN = tokenSN;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public void setUAFResponse(String uAFResponse) {
        UAFResponse = uAFResponse;
    }

    /**
     * Backs getTokenSN and setTokenSN above and, like the other fields, defaults to null.
     */
    String tokenSN;
}
