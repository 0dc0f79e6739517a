/*
 * Holds a major and minor number, reads and writes them as a JSON object with two int keys, and
 * compares by value, so TrustedFacets can find the 1.0 entry with equals.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UAF protocol or ASM version: { "major": 1, "minor": 0 }.
 */
public class Version implements JsonConversion<Version> {
	public int major;
	public int minor;

	public Version() {
	}

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("major", major);
			jObject.put("minor", minor);
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Version parse(JSONObject object) {
		try {
			// Both keys are required: a missing or non-numeric one makes parse return null, and
			// major may already be overwritten when only minor fails.
			major = object.getInt("major");
			minor = object.getInt("minor");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public Version parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Version)) {
			return false;
		}
		Version other = (Version) o;
		// Only the numbers count, so a parsed 1.0 equals new Version(1, 0).
		return major == other.major && minor == other.minor;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal pairs give equal hashes, e.g. 1.0 gives 1 * 31 + 0 = 31.
		return major * 31 + minor;
	}

	@Override
	public String toString() {
		return getJSONObject().toString();
	}
}
