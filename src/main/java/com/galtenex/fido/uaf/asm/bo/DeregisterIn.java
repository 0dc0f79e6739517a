/*
 * Holds an application ID and a single key ID, and converts them to and from a JSON object with
 * keys "appID" and "keyID".
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

public class DeregisterIn implements JsonConversion<DeregisterIn> {
    public String appID;
    public String keyID;

    public DeregisterIn() {

    }

    @Override
    public JSONObject getJSONObject() {

        try {
            JSONObject jo = new JSONObject();
            // A null field removes its key rather than writing it, so unset values are left out.
            jo.put("appID", this.appID);
            jo.put("keyID", this.keyID);
           
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public DeregisterIn(String appID, String keyID) {
        this.appID = appID;
        this.keyID = keyID;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(org.json.JSONObject)
     */
    @Override
    public DeregisterIn parse(JSONObject json) {
        try {
            // Both keys are required. A missing key, a null argument or any other exception is
            // caught, printed and turned into a null result, and appID may already have been
            // overwritten.
            this.appID = json.getString("appID");
            this.keyID = json.getString("keyID");
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.galtenex.fido.uaf.asm.interfaces.JsonConversion#parse(java.lang.String)
     */
    @Override
    public DeregisterIn parse(String json) {
        // Null input gives null; malformed JSON text is caught and also gives null.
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
