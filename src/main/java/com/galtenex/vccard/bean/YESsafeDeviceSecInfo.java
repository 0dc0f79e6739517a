/*
 * Holds one device's identity and security facts as plain fields with getters and setters. These
 * are the ID, model and OS version, a root flag and four support flags. toString renders them as a
 * single pipe-separated key=value line. No value is checked or converted here.
 */
package com.galtenex.vccard.bean;

/**
 * YESsafe Device Security Information
 */
public class YESsafeDeviceSecInfo {
    String deviceID;
    String deviceModel;
    String OSVersion;
    /**
     * The root flag and the four support flags are ints, not booleans. The shown code gives no
     * particular values a meaning and prints them as numbers.
     */
    int root;
    int supportFacial;
    int supportFIDO;
    int supportFingerprint;
    int supportHardwareKeyStore;

    public String getDeviceID() {
        return deviceID;
    }


    public String getDeviceModel() {
        return deviceModel;
    }


    public String getOSVersion() {
        return OSVersion;
    }


    public int getRoot() {
        return root;
    }


    public int getSupportFIDO() {
        return supportFIDO;
    }


    public int getSupportFacial() {
        return supportFacial;
    }


    public int getSupportFingerprint() {
        return supportFingerprint;
    }


    public int getSupportHardwareKeyStore() {
        return supportHardwareKeyStore;
    }


    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }


    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }


    /**
     * The parameter is spelled oSVersion and the field OSVersion, so the assignment needs no this.
     */
    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }


    public void setRoot(int root) {
        this.root = root;
    }


    public void setSupportFIDO(int supportFIDO) {
        this.supportFIDO = supportFIDO;
    }


    public void setSupportFacial(int supportFacial) {
        this.supportFacial = supportFacial;
    }


    public void setSupportFingerprint(int supportFingerprint) {
        this.supportFingerprint = supportFingerprint;
    }


    public void setSupportHardwareKeyStore(int supportHardwareKeyStore) {
        this.supportHardwareKeyStore = supportHardwareKeyStore;
    }

	@Override
	public String toString() {
        // Example: ID abc, model M, OS 12 and all flags 0 yield
        // DeviceID=abc|DeviceModel=M|OSVersion=12|Root=0|SupportFacial=0|SupportFIDO=0|SupportFingerprint=0|SupportHardwareKeyStore=0.
        // Null strings print as null.
        final StringBuilder sb = new StringBuilder();
        sb.append("DeviceID=").append(getDeviceID());
        sb.append("|DeviceModel=").append(getDeviceModel());
        sb.append("|OSVersion=").append(getOSVersion());
        sb.append("|Root=").append(getRoot());
        sb.append("|SupportFacial=").append(getSupportFacial());
        sb.append("|SupportFIDO=").append(getSupportFIDO());
        sb.append("|SupportFingerprint=").append(getSupportFingerprint());
        sb.append("|SupportHardwareKeyStore=").append(getSupportHardwareKeyStore());
        return sb.toString();
	}
}
