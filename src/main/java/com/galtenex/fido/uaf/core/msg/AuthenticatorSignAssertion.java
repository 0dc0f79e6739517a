/*
 * Carries one sign assertion and its optional extensions, and converts them to and from org.json
 * the same way as the registration assertion, but without display characteristics. getAssertion
 * exposes the Base64url assertion string. parse returns this, or null after a printed
 * JSONException.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign assertion of the authenticator: the scheme (UAFV1TLV) and the Base64url assertion.
 */
public class AuthenticatorSignAssertion implements JsonConversion<AuthenticatorSignAssertion> {
	public String assertionScheme;
	public String assertion;
	public Extension[] exts;

	public AuthenticatorSignAssertion() {
	}

	public String getAssertion() {
		return assertion;
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (assertionScheme != null) {
				jObject.put("assertionScheme", assertionScheme);
			}
			if (assertion != null) {
				jObject.put("assertion", assertion);
			}
			if (exts != null) {
				JSONArray array = new JSONArray();
				for (Extension ele : exts) {
					array.put(ele.getJSONObject());
				}
				jObject.put("exts", array);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AuthenticatorSignAssertion parse(JSONObject object) {
		try {
			assertionScheme = object.has("assertionScheme") ? object.getString("assertionScheme") : null;
			// A missing scheme or assertion becomes null. exts keeps any earlier value when its
			// key is missing or is not an array.
			assertion = object.has("assertion") ? object.getString("assertion") : null;
			JSONArray extsArray = object.optJSONArray("exts");
			if (extsArray != null) {
				// An empty JSON array gives an empty, non-null exts, which getJSONObject writes
				// back as an empty array instead of leaving the key out.
				exts = new Extension[extsArray.length()];
				for (int i = 0; i < extsArray.length(); i++) {
					exts[i] = new Extension().parse(extsArray.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public AuthenticatorSignAssertion parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
