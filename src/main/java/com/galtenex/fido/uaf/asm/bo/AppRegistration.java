/*
 * Holds one application ID with the key IDs registered under it, and converts it to and from a
 * JSON object with keys "appID" and "keyIDs". The constructor and parse both copy each key ID
 * string into a new array, so later changes to a caller's array do not reach this object. The
 * setter, by contrast, keeps the array it is given.
 */
package com.galtenex.fido.uaf.asm.bo;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRegistration implements JsonConversion<AppRegistration> {
    public String appID;
    public String[] keyIDs;

    public AppRegistration() {};
    
    public AppRegistration(String appID, String[] keyIDs) {
		this.appID = appID;
        // keyIDs must be non-null here; an array of length 0 yields an empty copy.
        this.keyIDs  = new String[keyIDs.length];
    	for(int i = 0; i < keyIDs.length; i++) {
    		this.keyIDs[i] = new String(keyIDs[i]);
    	}
	}

	/**
     * @return the appID
     */
    public String getAppID() {
        return appID;
    }

    @Override
    public JSONObject getJSONObject() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("appID", this.appID);
            JSONArray array = new JSONArray();
            // keyIDs must be set before serializing; any failure here is caught below, printed,
            // and null is returned.
            for (String keyID : keyIDs) {
                array.put(keyID.toString());
            }
            jo.put("keyIDs", array);
            return jo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return the keyIDs
     */
    public String[] getKeyIDs() {
        return keyIDs;
    }

    /**
     * @param appID the appID to set
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * @param keyIDs the keyIDs to set
     */
    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }


	@Override
	public AppRegistration parse(JSONObject json) throws JSONException {

		try {
			// Both keys are required: a missing one throws JSONException, which this method passes
			// to its caller instead of catching it.
			this.appID = json.getString("appID");
			JSONArray array = json.getJSONArray("keyIDs");
			this.keyIDs = new String[array.length()];
			for(int i = 0; i < array.length(); i++) {
				this.keyIDs[i] = new String(array.getString(i));
			}
			return this;
		} catch (NullPointerException e) {
			e.printStackTrace();			
		}
		
		
		return null;
	}

	@Override
	public AppRegistration parse(String json) {
		
		// A null string returns null at once; malformed text or a missing key also ends as null
		// through the catch below.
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
