/*
 * Holds the client's authentication response and converts it to and from org.json. It writes only
 * the non-null fields and reads the nested header and sign assertions through OperationHeader and
 * AuthenticatorSignAssertion. UafAuthenticator.doSign sets fcParams before passing the object to
 * AuthAssertionBuilder. toJSONArrayString wraps the single message in an array for sending. JSON
 * errors are printed and give null.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UAF client's answer to an AuthenticationRequest: the header, the Base64url final challenge parameters and the assertions.
 */
public class AuthenticationResponse implements JsonConversion<AuthenticationResponse> {
	public OperationHeader header;
	public String fcParams;
	public AuthenticatorSignAssertion[] assertions;

	public AuthenticationResponse() {
	}

	public AuthenticationResponse(OperationHeader header, String fcParams, AuthenticatorSignAssertion assertion) {
		this.header = header;
		this.fcParams = fcParams;
		// Wraps the single assertion in a one-element array, so getJSONObject emits an assertions
		// array of length one.
		this.assertions = new AuthenticatorSignAssertion[]{assertion};
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (header != null) {
				jObject.put("header", header.getJSONObject());
			}
			if (fcParams != null) {
				jObject.put("fcParams", fcParams);
			}
			if (assertions != null) {
				JSONArray array = new JSONArray();
				for (AuthenticatorSignAssertion ele : assertions) {
					array.put(ele.getJSONObject());
				}
				jObject.put("assertions", array);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AuthenticationResponse parse(JSONObject object) {
		try {
			JSONObject headerObject = object.optJSONObject("header");
			if (headerObject != null) {
				header = new OperationHeader().parse(headerObject);
			}
			// fcParams becomes null when its key is absent, while header and assertions keep
			// earlier values if their keys are missing or have the wrong type.
			fcParams = object.has("fcParams") ? object.getString("fcParams") : null;
			JSONArray assertionsArray = object.optJSONArray("assertions");
			if (assertionsArray != null) {
				assertions = new AuthenticatorSignAssertion[assertionsArray.length()];
				for (int i = 0; i < assertionsArray.length(); i++) {
					assertions[i] = new AuthenticatorSignAssertion().parse(assertionsArray.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public AuthenticationResponse parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The message as the UAF protocol sends it: a JSON array holding this one message.
	 */
	public String toJSONArrayString() {
		// For example, an object {"fcParams":"abc"} is sent as [{"fcParams":"abc"}].
		return new JSONArray().put(getJSONObject()).toString();
	}
}
