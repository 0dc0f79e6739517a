/*
 * Plain holder for nine string fields describing an upload: tenant, session, upload date and
 * date-time, verified value, raw upload data, processing type, partner system and an additional
 * message. Each field has one setter and one getter that store and return it unchanged, with no
 * parsing or validation, so dates keep whatever text the caller supplies. Every field is null
 * until its setter runs.
 */
package com.renvevik.tss.health.bean;

public class Header {
    private String tenantId;
    private String uploadDate;
    private String sessionId;
    private String additionalMessage;
    private String verified;
    private String rawUploadData;
    private String processingType;
    private String partnerSystem;
    /**
     * uploadDateTime is a separate field from uploadDate; setting one leaves the other untouched.
     */
    private String uploadDateTime;

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setPartnerSystem(String partnerSystem) {
        this.partnerSystem = partnerSystem;
    }

    public String getPartnerSystem() {
        return partnerSystem;
    }

    public void setProcessingType(String processingType) {
        this.processingType = processingType;
    }

    public String getProcessingType() {
        return processingType;
    }

    public void setRawUploadData(String rawUploadData) {
        this.rawUploadData = rawUploadData;
    }

    public String getRawUploadData() {
        return rawUploadData;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getVerified() {
        return verified;
    }

    public void setAdditionalMessage(String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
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
