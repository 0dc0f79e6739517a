/*
 * Holds an authentication request and converts it to and from org.json objects. getJSONObject
 * writes only the non-null fields and nests the header, each transaction and the policy through
 * their own getJSONObject. parse fills the fields from a JSONObject by delegating to
 * OperationHeader, Transaction and Policy. parse(String) builds a JSONObject first and then
 * follows the same path. A JSONException in either direction is printed and null is returned, so
 * callers have to check for null.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authentication request of the relying party to the UAF client.
 */
public class AuthenticationRequest implements JsonConversion<AuthenticationRequest> {
	public OperationHeader header;
	public String challenge;
	public Transaction[] transaction;
	public Policy policy;

	public AuthenticationRequest() {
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
			if (transaction != null) {
				JSONArray array = new JSONArray();
				for (Transaction ele : transaction) {
					array.put(ele.getJSONObject());
				}
				jObject.put("transaction", array);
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
	public AuthenticationRequest parse(JSONObject object) {
		try {
			JSONObject headerObject = object.optJSONObject("header");
			if (headerObject != null) {
				header = new OperationHeader().parse(headerObject);
			}
			// challenge is reset to null when its key is absent. header, transaction and policy
			// keep their earlier values when their keys are missing, so parsing into a reused
			// instance can mix two messages.
			challenge = object.has("challenge") ? object.getString("challenge") : null;
			JSONArray transactionArray = object.optJSONArray("transaction");
			if (transactionArray != null) {
				// The array is sized from the JSON array. An element that is not an object throws
				// JSONException, and the whole parse then returns null.
				transaction = new Transaction[transactionArray.length()];
				for (int i = 0; i < transactionArray.length(); i++) {
					transaction[i] = new Transaction().parse(transactionArray.getJSONObject(i));
				}
			}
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
	public AuthenticationRequest parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
