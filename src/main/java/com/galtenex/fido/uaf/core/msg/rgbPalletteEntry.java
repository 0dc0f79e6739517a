/*
 * Holds one red, green and blue palette colour and moves it to and from a JSON object with the
 * keys r, g and b. parse fills this object and returns it, or returns null on a JSON error.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One palette entry of a DisplayPNGCharacteristicsDescriptor.
 */
public class rgbPalletteEntry implements JsonConversion<rgbPalletteEntry> {
	/**
	 * No range is enforced here; any long value goes into and out of JSON unchanged.
	 */
	public long r;
	public long g;
	public long b;

	public rgbPalletteEntry() {
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("r", r);
			jObject.put("g", g);
			jObject.put("b", b);
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public rgbPalletteEntry parse(JSONObject object) {
		try {
			// All three keys are required; if g or b is missing, the earlier fields are already
			// changed when null is returned.
			r = object.getLong("r");
			g = object.getLong("g");
			b = object.getLong("b");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public rgbPalletteEntry parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
