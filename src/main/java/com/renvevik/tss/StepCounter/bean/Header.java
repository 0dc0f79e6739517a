/*
 * Carries upload metadata as plain strings: timestamps, partner system, session id, processing
 * type, raw upload data, a verified marker and a tenant id. There is no constructor and no
 * validation. Every field stays null until its setter is called, and each getter returns exactly
 * what was stored.
 */
package com.renvevik.tss.StepCounter.bean;

public class Header {
    private String uploadDateTime;

    private String partnerSystem;

    private String additionalMessage;
    private String sessionId;

    private String processingType;

    /**
     * Stored as given; no encoding or size check is applied here.
     */
    private String rawUploadData;

    /**
     * Kept as a String rather than a boolean, so whatever text the caller sets is passed through
     * unchanged.
     */
    private String verified;
    /**
     * Independent of uploadDateTime; setting one never updates the other, so callers must fill
     * both if both are needed.
     */
    private String uploadDate;
    private String tenantId;

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public String getUploadDateTime() {
        return this.uploadDateTime;
    }

    public void setPartnerSystem(String partnerSystem) {
        this.partnerSystem = partnerSystem;
    }


    public String getPartnerSystem() {
        return this.partnerSystem;
    }

    public void setProcessingType(String processingType) {
        this.processingType = processingType;
    }

    public String getProcessingType() {
        return this.processingType;
    }

    public void setRawUploadData(String rawUploadData) {
        this.rawUploadData = rawUploadData;
    }

    public String getRawUploadData() {
        return this.rawUploadData;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerified() {
        return this.verified;
    }

    public void setAdditionalMessage(String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }

    public String getAdditionalMessage() {
        return this.additionalMessage;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public String getSessionId() {
        return this.sessionId;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
