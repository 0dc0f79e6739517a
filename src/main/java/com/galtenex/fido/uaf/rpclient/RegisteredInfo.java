/*
 * Holds one registration record (user name, AAID, key ID, ASM component and authenticator index)
 * and converts it to and from JSON. getJSONObject writes only the non-null fields. Both parse
 * methods fill this same instance and return it, so a parsed object can be written back out
 * through toString.
 */
package com.galtenex.fido.uaf.rpclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredInfo {

	private String userName; // The username
	private String aaid; // Authenticator Attestation ID
	private String keyID; // Key ID
	private String asmComponent;
	private Integer authenticatorIndex; // Index of the authenticator

	/**
	 * Writing and reading use the same key strings, so changing one changes the JSON format in
	 * both directions.
	 */
	private final String	JK_userName="userName";
	private final String	JK_aaid="aaid";
	private final String	JK_keyID="keyID";
	private final String	JK_asmComponent="asmComponent";
	private final String	JK_authenticatorIndex="authenticatorIndex";
	
	public String getAaid() {
		return aaid;
	}

	public String getAsmComponent() {
		return asmComponent;
	}

	public Integer getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public JSONObject getJSONObject(){
		try {
			JSONObject jo = new JSONObject();
			// Null fields are left out instead of being written as JSON null, so a later parse
			// treats them as absent keys.
			if (null != userName)
				jo.put(JK_userName,userName);
			if (null != aaid)
				jo.put(JK_aaid,aaid);
			if (null != keyID)
				jo.put(JK_keyID,keyID);
			if (null != asmComponent)
				jo.put(JK_asmComponent,asmComponent);
			if(null != authenticatorIndex)
				jo.put(JK_authenticatorIndex, authenticatorIndex);
			return  jo;
		} catch (JSONException e) {
			e.printStackTrace();
			return  null;
		}
	}

	public String getKeyID() {
		return keyID;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Parse RegisteredInfo object by JSONObject
	 * @param jsonObj
	 * @return RegisteredInfo object
	 */
	public RegisteredInfo parse(JSONObject jsonObj){
		if (null==jsonObj){
			return null;
		}
		// optString gives an empty string for a missing key, so after parse a missing field reads
		// as "" rather than null.
		userName = jsonObj.optString(JK_userName);
		aaid = jsonObj.optString(JK_aaid);
		keyID = jsonObj.optString(JK_keyID);
		asmComponent = jsonObj.optString(JK_asmComponent);
		// The index is set only when the key exists, so a missing key keeps any earlier value;
		// optInt gives 0 for a non-numeric value.
		if( jsonObj.has(JK_authenticatorIndex) )
			authenticatorIndex = jsonObj.optInt(JK_authenticatorIndex);
		return  this;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setAsmComponent(String asmComponent) {
		this.asmComponent = asmComponent;
	}

	public void setAuthenticatorIndex(Integer authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		try {
			// getJSONObject returns null on JSONException, and the resulting NullPointerException
			// is caught here so that toString returns null.
			return getJSONObject().toString();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Return the RegisteredInfo object by json String
	 * @param str
	 * @return RegisteredInfo object
	 * @throws JSONException
	 */
	public RegisteredInfo parse(String str)throws JSONException {
		if (null==str)
			return null;
		try {
			String jsonStr = str;
			// Input wrapped in brackets is read as an array, and only its first element is parsed.
			// For example, "[{\"aaid\":\"x\"},{}]" sets aaid to "x". An empty "[]" makes get(0)
			// throw JSONException to the caller.
			if( str.startsWith("[") && str.endsWith("]") ){
				JSONArray ja = new JSONArray(str);
				jsonStr = ja.get(0).toString();
			}
			JSONObject jo = new JSONObject(jsonStr);
			return this.parse(jo);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	
	
	
}
