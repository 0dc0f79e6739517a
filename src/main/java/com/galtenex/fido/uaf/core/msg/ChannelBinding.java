/*
 * Holds the four channel binding strings and converts them to and from org.json. Each key is
 * written only when its field is set and read only when the key is present. toString goes through
 * getJSONObject, so a binding with no fields set prints as {} and a failed conversion gives null.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TLS channel binding data of a FinalChallengeParams.
 */
public class ChannelBinding implements JsonConversion<ChannelBinding> {
	public String serverEndPoint;
	public String tlsServerCertificate;
	public String tlsUnique;
	public String cid_pubkey;

	public ChannelBinding() {
	}

	/**
	 * Any argument may be null. A null field is left out of the JSON instead of being written as a
	 * JSON null.
	 */
	public ChannelBinding(String serverEndPoint, String tlsServerCertificate, String tlsUnique, String cid_pubkey) {
		this.serverEndPoint = serverEndPoint;
		this.tlsServerCertificate = tlsServerCertificate;
		this.tlsUnique = tlsUnique;
		this.cid_pubkey = cid_pubkey;
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (serverEndPoint != null) {
				jObject.put("serverEndPoint", serverEndPoint);
			}
			if (tlsServerCertificate != null) {
				jObject.put("tlsServerCertificate", tlsServerCertificate);
			}
			if (tlsUnique != null) {
				jObject.put("tlsUnique", tlsUnique);
			}
			if (cid_pubkey != null) {
				jObject.put("cid_pubkey", cid_pubkey);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ChannelBinding parse(JSONObject object) {
		try {
			// All four fields are overwritten, so a key missing from the input clears a value set
			// earlier by the constructor or by a previous parse.
			serverEndPoint = object.has("serverEndPoint") ? object.getString("serverEndPoint") : null;
			tlsServerCertificate = object.has("tlsServerCertificate") ? object.getString("tlsServerCertificate") : null;
			tlsUnique = object.has("tlsUnique") ? object.getString("tlsUnique") : null;
			cid_pubkey = object.has("cid_pubkey") ? object.getString("cid_pubkey") : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public ChannelBinding parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		// For example, a binding with only tlsUnique "x" set prints as {"tlsUnique":"x"}.
		JSONObject jObject = getJSONObject();
		return jObject == null ? null : jObject.toString();
	}
}
