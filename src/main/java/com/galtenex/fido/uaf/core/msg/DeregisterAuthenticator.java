/*
 * Names one registration to delete by AAID and KeyID, and converts it to and from org.json. Only
 * non-null fields are written, and on parse each missing key becomes null. JSON errors are printed
 * and give a null result.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One registration a DeregistrationRequest asks to delete: the authenticator's AAID and the key's KeyID.
 */
public class DeregisterAuthenticator implements JsonConversion<DeregisterAuthenticator> {
	public String aaid;
	public String keyID;

	public DeregisterAuthenticator() {
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (aaid != null) {
				jObject.put("aaid", aaid);
			}
			if (keyID != null) {
				jObject.put("keyID", keyID);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public DeregisterAuthenticator parse(JSONObject object) {
		try {
			// An object with neither key parses to an instance whose two fields are both null; it
			// does not fail.
			aaid = object.has("aaid") ? object.getString("aaid") : null;
			keyID = object.has("keyID") ? object.getString("keyID") : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public DeregisterAuthenticator parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
