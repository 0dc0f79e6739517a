/*
 * Carries an application ID, user name, final challenge and attestation type, and converts them to
 * and from a JSON object with the same four keys. The accessors and setters read and write the
 * public fields directly, and parse fills this instance in place and returns it.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterIn implements JsonConversion<RegisterIn> {

    public String appID;
    public String username;
    public String finalChallenge;
    /**
     * Stored as int but read from JSON through a short cast, so a parse keeps a value unchanged
     * only if it fits in 16 bits.
     */
    public int attestationType;


    public RegisterIn() {

    }
    /**
     * @return the appID
     */
    public String getAppID() {
        return appID;
    }

    /**
     * @return the attestationType
     */
    public int getAttestationType() {
        return attestationType;
    }

    /**
     * @return the finalChallenge
     */
    public String getFinalChallenge() {
        return finalChallenge;
    }


    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appID", this.appID);
            jo.put("username", this.username);
            jo.put("finalChallenge", this.finalChallenge);
            jo.put("attestationType", this.attestationType);

            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param appID the appID to set
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * @param attestationType the attestationType to set
     */
    public void setAttestationType(int attestationType) {
        this.attestationType = attestationType;
    }

    /**
     * @param finalChallenge the finalChallenge to set
     */
    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * The short argument widens to int without change, so values from -32768 to 32767 are stored
     * as given.
     */
    public RegisterIn(String appID, String username, String finalChallenge, short attestationType) {
        this.appID = appID;
        this.username = username;
        this.finalChallenge = finalChallenge;
        this.attestationType = attestationType;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(org.json.JSONObject)
     */
    @Override
    public RegisterIn parse(JSONObject json) {
        // All four keys are required. A missing key, a non-numeric attestationType or a null
        // argument is caught, printed and gives null, and fields read before the failure stay
        // overwritten.
        try {
            this.appID = json.getString("appID");
            this.username = json.getString("username");
            this.finalChallenge = json.getString("finalChallenge");
            // The cast keeps the low 16 bits and sign-extends them: 70000 becomes 4464, and 40000
            // becomes -25536.
            this.attestationType = (short) json.getInt("attestationType");
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(java.lang.String)
     */
    @Override
    public RegisterIn parse(String json) {
        // Null input returns null; malformed text is caught and yields null.
        if(json == null) return null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            return parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
