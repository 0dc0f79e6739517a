/*
 * Describes one authenticator (its index, versions, algorithm, attestation types, protection and
 * display properties, extension IDs, aaid and descriptive text) and converts it to and from JSON.
 * parse is lenient: almost every key is read with an opt method, so a missing key yields a default
 * (0, false or an empty string) instead of failing. Array fields are replaced only when a
 * non-empty array is present. getJSONObject is stricter: it iterates asmVersions, attestationTypes
 * and supportedExtensionIDs without null checks and calls toString on aaid, so those must be set
 * before serializing. toString depends on that and returns null when they are not.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.msg.DisplayPNGCharacteristicsDescriptor;
import com.galtenex.fido.uaf.core.msg.Version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticatorInfo implements JsonConversion<AuthenticatorInfo> {
    public int authenticatorIndex;
    public Version[] asmVersions;  // version of asm
    public int authenticationAlgorithm=0;
    public short[] attestationTypes;
    public int userVerification;
    public short keyProtection;
    public short matcherProtection;
    public int attachmentHint;
    public boolean isSecondFactorOnly;

    public short tcDisplay;
    public String tcDisplayContentType;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String[] supportedExtensionIDs;
    public String aaid;
    public String assertionScheme;

    public boolean isUserEnrolled;
    public boolean hasSettings;
    public String title, description, icon;
    public boolean isRoamingAuthenticator;
    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }
    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jo = new JSONObject();

            jo.put("authenticatorIndex", this.authenticatorIndex);
            JSONArray ja = new JSONArray();
            // asmVersions must be non-null; a NullPointerException here is not caught by this
            // method and reaches the caller.
            for (int i = 0; i < asmVersions.length; ++ i) {
                ja.put(asmVersions[i].getJSONObject());
            }
            jo.put("asmVersions", ja);
            jo.put("isUserEnrolled", this.isUserEnrolled);
            jo.put("hasSettings", this.hasSettings);
            // aaid must be non-null for the same reason.
            jo.put("aaid", this.aaid.toString());
            jo.put("assertionScheme", this.assertionScheme);
            jo.put("authenticationAlgorithm", this.authenticationAlgorithm);

            ja = new JSONArray();
            for (int i = 0; i < this.attestationTypes.length; ++ i) {
                ja.put(this.attestationTypes[i]);
            }
            jo.put("attestationTypes", ja);

            jo.put("userVerification", this.userVerification);
            jo.put("keyProtection", this.keyProtection);
            jo.put("matcherProtection", this.matcherProtection);
            jo.put("attachmentHint", this.attachmentHint);
            jo.put("isSecondFactorOnly", this.isSecondFactorOnly);
            jo.put("isRoamingAuthenticator", this.isRoamingAuthenticator);

            ja = new JSONArray();
            for (int i = 0; i < this.supportedExtensionIDs.length; ++ i) {
                ja.put(this.supportedExtensionIDs[i]);
            }
            jo.put("supportedExtensionIDs", ja);

            jo.put("tcDisplay", this.tcDisplay);
            // These null checks only skip fields on objects filled by assignment. After parse,
            // tcDisplayContentType, title, description and icon are never null, because optString
            // turns a missing key into "", which is then written back out.
            if (this.tcDisplayContentType != null) {
                jo.put("tcDisplayContentType", this.tcDisplayContentType);
            }

            if (this.tcDisplayPNGCharacteristics != null) {
                ja = new JSONArray();
                for (int i = 0; i < this.tcDisplayPNGCharacteristics.length; ++ i) {
                    ja.put(this.tcDisplayPNGCharacteristics[i].getJSONObject());
                }
                jo.put("tcDisplayPNGCharacteristics", ja);
            }

            if (title != null) {
                jo.put("title", title);
            }

            if (description != null) {
                jo.put("description", description);
            }

            if (icon != null) {
                jo.put("icon", icon);
            }

            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the part of aaid before the first "#", so "AB12#0001" gives "AB12". With no "#" the
     * whole string comes back, and a null aaid is caught and returned as null.
     */
    public String getVcode() {
        try{
            return aaid.split("#")[0];
        }
        catch(Exception e){
        return aaid;
    }
    }
    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    @Override
    public String toString() {
        try {
            return getJSONObject().toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AuthenticatorInfo parse(String json) {

        try {
            // Malformed text is caught and yields null without printing a trace.
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }

    }
    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(org.json.JSONObject)
     */
    @Override
    public AuthenticatorInfo parse(JSONObject json) {
        try {
            // A missing or non-numeric index becomes 0.
            this.authenticatorIndex = json.optInt("authenticatorIndex",0);
            JSONArray ja = json.optJSONArray("asmVersions");
            // An absent or empty array leaves asmVersions unchanged, which is null on a fresh
            // object.
            if(ja != null && ja.length()>0){
                this.asmVersions = new Version[ja.length()];
                for (int i = 0; i < ja.length(); ++ i) {
                    this.asmVersions[i] = new Version().parse(ja.getJSONObject(i));
                }
            }
            this.isUserEnrolled = json.optBoolean("isUserEnrolled");
            this.hasSettings = json.optBoolean("hasSettings");
                // aaid is read only when present; otherwise it keeps its previous value.
                if(json.has("aaid")) this.aaid = json.getString("aaid");
                this.assertionScheme = json.optString("assertionScheme");
                this.authenticationAlgorithm = json.optInt("authenticationAlgorithm", 0);

                ja = json.optJSONArray("attestationTypes");
                if(ja != null && ja.length()>0){
                    this.attestationTypes = new short[ja.length()];
                    for (int i = 0; i < this.attestationTypes.length; ++ i) {
                        // Each element is narrowed to short, so only the low 16 bits are kept;
                        // 65537 becomes 1.
                        this.attestationTypes[i] = (short)ja.getInt(i);
                    }
                }

                this.userVerification = json.optInt("userVerification");
                // These casts likewise keep only the low 16 bits of the integer read.
                this.keyProtection = (short) json.optInt("keyProtection");
                this.matcherProtection = (short) json.optInt("matcherProtection");
                this.attachmentHint = json.optInt("attachmentHint");
                this.isSecondFactorOnly = json.optBoolean("isSecondFactorOnly");
                this.isRoamingAuthenticator = json.optBoolean("isRoamingAuthenticator");

                ja = json.optJSONArray("supportedExtensionIDs");
                if(ja != null && ja.length()>0){
                    this.supportedExtensionIDs = new String[ja.length()]; 
                    for (int i = 0; i < ja.length(); ++ i) {
                        this.supportedExtensionIDs[i] = ja.getString(i);
                    }
                }else{
                    // Unlike the other arrays, an absent or empty list gives an empty array, so
                    // getJSONObject can always iterate this field after a parse.
                    this.supportedExtensionIDs = new String[0];
                }
                this.tcDisplay = (short) json.optInt("tcDisplay");
                this.tcDisplayContentType = json.optString("tcDisplayContentType");

                ja = json.optJSONArray("tcDisplayPNGCharacteristics");
                if(ja != null && ja.length() > 0){
                    this.tcDisplayPNGCharacteristics = new DisplayPNGCharacteristicsDescriptor[ja.length()];
                    for (int i = 0; i < ja.length(); ++ i) {
                        // Elements must be JSON objects; otherwise getJSONObject throws
                        // JSONException, which the catch below absorbs.
                        this.tcDisplayPNGCharacteristics[i] = new DisplayPNGCharacteristicsDescriptor().parse(ja.getJSONObject(i));
                    }
                }
                this.title = json.optString("title");
                this.description = json.optString("description");
                this.icon = json.optString("icon");
                return this;
            


        } catch (JSONException e) {
            
        }catch (NullPointerException e) {
            
        }
        // Any JSONException or NullPointerException from the steps above is dropped silently and
        // the method returns null, though fields already assigned stay changed.
        return null;
    }

}
