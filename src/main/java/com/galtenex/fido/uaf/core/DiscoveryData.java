/*
 * Holds a client's discovery data (supported UAF versions, client vendor, client version and
 * available authenticators) and converts it to and from org.json objects. getJSONObject serializes
 * each array element through that element's own getJSONObject. Both parse methods read the same
 * four keys back into this instance and return it. A JSONException is printed and turns into a
 * null result.
 */
package com.galtenex.fido.uaf.core;

import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;
import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.msg.Version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryData implements JsonConversion<DiscoveryData> {
	/**
	 * These key constants are shared by getJSONObject and parse, so changing one changes the JSON
	 * written and the JSON expected at the same time.
	 */
	private final String	JK_supportedUAFVersions	= "supportedUAFVersions";
	private final String	JK_clientVendor			= "clientVendor";
	private final String	JK_clientVersion		= "clientVersion";
	private final String	JK_availableAuthenticators	= "availableAuthenticators";
	public Version[] supportedUAFVersions;
	public String 																 clientVendor;
	public Version 																 clientVersion;
	public AuthenticatorInfo availableAuthenticators[];
	@Override
	public JSONObject getJSONObject() {
		JSONArray jsonArray;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();
			jsonArray = new JSONArray();
			// A null supportedUAFVersions or availableAuthenticators array throws
			// NullPointerException here, which the JSONException handler does not catch.
			for (Version c : this.supportedUAFVersions) {
				jsonArray.put(c.getJSONObject());
			}
			jsonObj.put(JK_supportedUAFVersions, jsonArray);

			jsonObj.put(this.JK_clientVendor, this.clientVendor);
			jsonObj.put(this.JK_clientVersion, this.clientVersion.getJSONObject());
			jsonArray = new JSONArray();

			for (AuthenticatorInfo c : this.availableAuthenticators) {
				jsonArray.put(c.getJSONObject());
			}
			jsonObj.put(JK_availableAuthenticators, jsonArray);

			return jsonObj;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String toString() {

		try {
			// Catching NullPointerException turns an instance with null fields into a null string
			// instead of an exception.
			return getJSONObject().toString();
		} catch (NullPointerException e) {
			
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public DiscoveryData parse(String jSON) {

		try {
			// Malformed JSON text raises JSONException, which is printed, and null is returned.
			return parse(new JSONObject(jSON));
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public DiscoveryData parse(JSONObject jSON) {

		JSONArray a;
		try {
			// getJSONArray throws JSONException when the key is missing or is not an array. Fields
			// assigned before the failure keep their new values, even though null is returned.
			a = jSON.getJSONArray(this.JK_supportedUAFVersions);
			this.supportedUAFVersions = new Version[a.length()];
			int count = 0;

			while (count < a.length()) {
				DiscoveryData.this.supportedUAFVersions[count] = new Version().parse(a
						.getJSONObject(count));
				count++;
			}
			this.clientVendor = jSON.getString(this.JK_clientVendor);
			DiscoveryData.this.clientVersion = new Version().parse(jSON.getJSONObject(this.JK_clientVersion));

			a = jSON.getJSONArray(this.JK_availableAuthenticators);
			this.availableAuthenticators = new AuthenticatorInfo[a.length()];
			count = 0;

			while (count < a.length()) {
				this.availableAuthenticators[count] = new AuthenticatorInfo()
						.parse(a.getJSONObject(count));
				count++;
			}
			return this;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}

		return null;
	}

	public DiscoveryData(Version[] supportedUAFVersions, String clientVendor,
			Version clientVersion, AuthenticatorInfo[] availableAuthenticators) {

		this.supportedUAFVersions = supportedUAFVersions;
		this.clientVendor = clientVendor;
		this.clientVersion = clientVersion;
		this.availableAuthenticators = availableAuthenticators;
	}

	/**
	 * Used with parse, for example new DiscoveryData().parse(json).
	 */
	public DiscoveryData() {
	}
}
