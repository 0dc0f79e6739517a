/*
 * Holds the accepted criteria as a list of sets and the disallowed criteria as a flat list, and
 * converts both to and from org.json. accepted maps to a JSON array of arrays, so getJSONObject
 * and parse each walk two levels and hand every element to MatchCriteria, while disallowed has a
 * single level. A JSONException is printed and gives null.
 */
package com.galtenex.fido.uaf.core.msg;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which authenticators a request accepts (any one set of the accepted criteria) and which it disallows.
 */
public class Policy implements JsonConversion<Policy> {
	/**
	 * The outer index picks a criteria set and the inner index picks a criterion within it. For
	 * example, [[a,b],[c]] parses to accepted[0] of length 2 and accepted[1] of length 1.
	 */
	public MatchCriteria[][] accepted;
	public MatchCriteria[] disallowed;

	public Policy() {
	}

	public MatchCriteria[][] getAccepted() {
		return accepted;
	}

	public MatchCriteria[] getDisallowed() {
		return disallowed;
	}

	@Override
	public JSONObject getJSONObject() {
		try {
			JSONObject jObject = new JSONObject();
			if (accepted != null) {
				JSONArray array = new JSONArray();
				for (MatchCriteria[] set : accepted) {
					JSONArray inner = new JSONArray();
					for (MatchCriteria ele : set) {
						inner.put(ele.getJSONObject());
					}
					array.put(inner);
				}
				jObject.put("accepted", array);
			}
			if (disallowed != null) {
				JSONArray array = new JSONArray();
				for (MatchCriteria ele : disallowed) {
					array.put(ele.getJSONObject());
				}
				jObject.put("disallowed", array);
			}
			return jObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Policy parse(JSONObject object) {
		try {
			JSONArray acceptedArray = object.optJSONArray("accepted");
			if (acceptedArray != null) {
				accepted = new MatchCriteria[acceptedArray.length()][];
				for (int i = 0; i < acceptedArray.length(); i++) {
					// Each outer element must itself be a JSON array. Otherwise getJSONArray
					// throws, and the parse returns null.
					JSONArray set = acceptedArray.getJSONArray(i);
					accepted[i] = new MatchCriteria[set.length()];
					for (int j = 0; j < set.length(); j++) {
						accepted[i][j] = new MatchCriteria().parse(set.getJSONObject(j));
					}
				}
			}
			JSONArray disallowedArray = object.optJSONArray("disallowed");
			if (disallowedArray != null) {
				disallowed = new MatchCriteria[disallowedArray.length()];
				for (int i = 0; i < disallowedArray.length(); i++) {
					disallowed[i] = new MatchCriteria().parse(disallowedArray.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	@Override
	public Policy parse(String jsonString) {
		try {
			return parse(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
