/*
 * Contract for objects that serialise to a JSONObject and rebuild a T from JSON.
 */
package com.galtenex.fido.uaf.asm.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConversion<T> {
	public JSONObject getJSONObject();
	public T parse(JSONObject jso) throws JSONException;
	public T parse(String jsonString);
}
