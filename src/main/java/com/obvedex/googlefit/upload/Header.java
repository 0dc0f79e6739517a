/*
 * Plain holder for upload header fields, all strings with no format checks, each null until set.
 * The setters only store values, so the caller decides the date formats and the meaning of the
 * tenant and session IDs.
 */
package com.obvedex.googlefit.upload;

public class Header {

    /**
     * uploadDateTime and uploadDate are separate fields, and setting one does not fill in the
     * other.
     */
    private String uploadDateTime;
    private String partnerSystem;
    private String processingType;
    private String rawUploadData;
    /**
     * verified is a string rather than a boolean, so any text is accepted.
     */
    private String verified;
    private String additionalMessage;
    private String sessionId;
    private String uploadDate;
    /**
     * uploadHealthDataNative overwrites a tenantId key in a header map, not in this class, so a
     * Header instance keeps whatever value was set here.
     */
    private String tenantId;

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
