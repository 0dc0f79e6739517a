/*
 * Wraps the client envelope that holds a UAF protocol message string and optional additionalData.
 * Parsing keeps the raw strings and also caches the protocol message as a JSON array. The header,
 * the operation and single objects are read from that array, from element 0 unless an index is
 * given. Only the two-argument constructor and parse fill the cache; after the other constructors
 * the header, operation and object getters return null.
 */
package com.galtenex.fido.uaf.core.msg.client;

import android.text.TextUtils;

import com.galtenex.fido.uaf.asm.interfaces.JsonConversion;
import com.galtenex.fido.uaf.core.msg.Operation;
import com.galtenex.fido.uaf.core.msg.OperationHeader;
import com.galtenex.fido.uaf.core.util.FidoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAFMessage implements JsonConversion<UAFMessage> {
	
	public String uafProtocolMessage;
	public String additionalData;
	
	private JSONArray mUAFObjArray;
	private JSONObject mAddObject;

	public UAFMessage(){}
	
	public UAFMessage(String uafProtocolMessage) {
		this.uafProtocolMessage = uafProtocolMessage;
	}
	
	public UAFMessage(String uafProtocolMessage, String additionalData) {
		this.uafProtocolMessage = uafProtocolMessage;
		this.additionalData = additionalData;
		try {
			this.mUAFObjArray = new JSONArray(uafProtocolMessage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public UAFMessage parse(JSONObject json) {
		try {
			this.uafProtocolMessage = json.getString("uafProtocolMessage");
			// A protocol message that is not a JSON array throws JSONException, so parse returns
			// null even though uafProtocolMessage is already set.
			mUAFObjArray = new JSONArray(uafProtocolMessage);
			
			// An absent key leaves additionalData null. Malformed additionalData still lets parse
			// return this, with the cached object left null.
			if ((additionalData = json.optString("additionalData", null)) != null) {
				try {
					mAddObject = new JSONObject(additionalData);
				} catch (JSONException e) {
					e.printStackTrace();
					mAddObject = null;
				}
			}
			
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public UAFMessage parse(String content) {

		try {
			JSONObject json = new JSONObject(content);
			return parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the additionalData
	 */
	public String getAdditionalData() {
		return additionalData;
	}

	/**
	 * @return the header
	 * @throws JSONException
	 */
	public OperationHeader getHeader() throws JSONException {
		try {
			// An empty array, or a first element that is not an object, throws JSONException to
			// the caller. An array that was never filled throws NullPointerException, which is
			// caught below.
			JSONObject uafObj = mUAFObjArray.getJSONObject(0);
			if (uafObj.has("header")) {
				String headerStr = uafObj.getString("header");
				// A JSON null header can read back as the string "null", so this test skips it and
				// the method returns null.
				if (!TextUtils.isEmpty(headerStr) && !"null".equals(headerStr) && headerStr != null) {
					JSONObject header = uafObj.getJSONObject("header");
					return new OperationHeader().parse(header);
				}
			}
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public JSONObject getJSONObject() {
		
		JSONObject jo;
		try {
			// A null or empty protocol message yields null rather than an object without it.
			if (uafProtocolMessage != null && !uafProtocolMessage.isEmpty()) {
				jo = new JSONObject();
				jo.put("uafProtocolMessage", uafProtocolMessage);
				if (additionalData != null) {
					jo.put("additionalData", additionalData);
				}
				return jo;
			}
			else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the op
	 */
	public Operation getOp() {

		try {
			// A null header makes oh.op throw, and the catch turns that into null.
			OperationHeader oh = getHeader();
			return oh.op;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public JSONArray getUAFObjArray() {
		return mUAFObjArray;
	}

	public JSONObject getUAFObject() {
		return getUAFObject(0);
	}

	public JSONObject getUAFObject(int index) {
		JSONObject obj = null;
		try {
			obj = mUAFObjArray.getJSONObject(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public String toString() {
		try {
			// When getJSONObject returns null, the NullPointerException is caught and toString
			// returns null.
			return FidoUtil.removeUrlBackslash(getJSONObject().toString());
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

}
