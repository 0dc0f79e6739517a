/*
 * Holds one transaction for confirmation and converts it to and from org.json. Unlike the plain
 * string fields, tcDisplayPNGCharacteristics is a single nested object handled by
 * DisplayPNGCharacteristicsDescriptor. UafAuthenticator.doSign builds one with only content set,
 * encoding the command's raw transaction bytes as Base64url.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transaction for the user to confirm: its content type, Base64url content and, for images, the PNG characteristics.
 */
public class Transaction implements JsonConversion<Transaction> {
	public String contentType;
	public String content;
	public DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

	public Transaction() {
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (contentType != null) {
				jObject.put("contentType", contentType);
			}
			if (content != null) {
				jObject.put("content", content);
			}
			if (tcDisplayPNGCharacteristics != null) {
				jObject.put("tcDisplayPNGCharacteristics", tcDisplayPNGCharacteristics.getJSONObject());
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Transaction parse(JSONObject object) {
		try {
			contentType = object.has("contentType") ? object.getString("contentType") : null;
			// content and contentType become null when absent. The PNG characteristics stay
			// unchanged unless the key holds an object.
			content = object.has("content") ? object.getString("content") : null;
			JSONObject tcDisplayPNGCharacteristicsObject = object.optJSONObject("tcDisplayPNGCharacteristics");
			if (tcDisplayPNGCharacteristicsObject != null) {
				tcDisplayPNGCharacteristics = new DisplayPNGCharacteristicsDescriptor().parse(tcDisplayPNGCharacteristicsObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public Transaction parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
