/*
 * Holds a registration request and converts it to and from org.json. It nests the header and
 * policy through OperationHeader and Policy and writes only the non-null fields. The string
 * overload turns the text into a JSONObject first. Errors from either overload are printed and
 * give null.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A registration request of the relying party to the UAF client.
 */
public class RegistrationRequest implements JsonConversion<RegistrationRequest> {
	public OperationHeader header;
	public String challenge;
	public String username;
	public Policy policy;

	public RegistrationRequest() {
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (header != null) {
				jObject.put("header", header.getJSONObject());
			}
			if (challenge != null) {
				jObject.put("challenge", challenge);
			}
			if (username != null) {
				jObject.put("username", username);
			}
			if (policy != null) {
				jObject.put("policy", policy.getJSONObject());
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public RegistrationRequest parse(JSONObject object) {
		try {
			JSONObject headerObject = object.optJSONObject("header");
			if (headerObject != null) {
				header = new OperationHeader().parse(headerObject);
			}
			challenge = object.has("challenge") ? object.getString("challenge") : null;
			// challenge and username are reset to null when absent. header and policy stay
			// unchanged if their keys are missing or are not objects.
			username = object.has("username") ? object.getString("username") : null;
			JSONObject policyObject = object.optJSONObject("policy");
			if (policyObject != null) {
				policy = new Policy().parse(policyObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public RegistrationRequest parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
