/*
 * Turns one entry of a trusted facet list (a protocol version and its facet ID strings) into an
 * org.json object and back, and checks a facet ID against it. getJSONObject writes only the fields
 * that are set. parse fills this same object and returns it, so a parsed facet can go straight
 * into simpleAssert or be written out again by toString. JSON errors are printed and give a null
 * result instead of an exception.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The facet IDs an AppID trusts for one protocol version.
 */
public class TrustedFacet implements JsonConversion<TrustedFacet> {
	public Version version;
	public String[] ids;

	public TrustedFacet() {
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (version != null) {
				jObject.put("version", version.getJSONObject());
			}
			if (ids != null) {
				JSONArray array = new JSONArray();
				for (String ele : ids) {
					array.put(ele);
				}
				jObject.put("ids", array);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public TrustedFacet parse(JSONObject object) {
		try {
			JSONObject versionObject = object.optJSONObject("version");
			if (versionObject != null) {
				// Version.parse returns null when "version" lacks an int major or minor, so
				// version becomes null here and the facet matches no version.
				version = new Version().parse(versionObject);
			}
			// A missing or non-array "ids" leaves ids as it was; an error on a later element still
			// returns null after version may already have been replaced.
			JSONArray idsArray = object.optJSONArray("ids");
			if (idsArray != null) {
				ids = new String[idsArray.length()];
				for (int i = 0; i < idsArray.length(); i++) {
					ids[i] = idsArray.getString(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public TrustedFacet parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True when facetID is one of the trusted ids.
	 */
	public boolean simpleAssert(String facetID) {
		if (ids != null) {
			for (String id : ids) {
				// The match is exact and case-sensitive, and a null facetID matches nothing.
				if (id.equals(facetID)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		JSONObject jObject = getJSONObject();
		// Passes on the null from getJSONObject instead of failing on it.
		return jObject == null ? null : jObject.toString();
	}
}
