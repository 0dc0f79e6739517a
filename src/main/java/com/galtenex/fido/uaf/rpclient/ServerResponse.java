/*
 * Holds a server reply as a status code plus an optional description JSON object, read from and
 * written to JSON text. parse fills it from a string. getExtraInfo turns the description's
 * "result" array into AuthnrInfo entries, and setExtraInfo builds that array the other way.
 * getJSONObject and toString serialize only the status code and the description.
 */
package com.galtenex.fido.uaf.rpclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse {
	
    public final static String JK_userName = "userName";
    public final static String JK_aaid = "aaid";
    public final static String JK_keyID = "keyID";
    public final static String JK_result = "result";

	private final String JK_statusCode = "statusCode";
	private final String JK_description = "description";
	private final String JK_additionalTokens = "additionalTokens";
	private final String JK_location = "location";
	private final String JK_postData = "postData";
	private final String JK_newUAFRequest = "newUAFRequest";
	
	private int statusCode;
	private JSONObject description;
	private Token[] additionalTokens;
	private String location;
	private String postData;
	private String newUAFRequest;
	
	public ServerResponse() {
	}
	
	public JSONObject getDescription() {
		return description;
	}

	/**
	 * Returns null when there is no description or it has no "result" key. Otherwise it returns
	 * one slot per array element. A slot is null when that element lacks a required key, because
	 * AuthnrInfo.parse returns null rather than throwing. If an element is not an object, the
	 * exception is caught and the partly filled array is returned.
	 */
	public AuthnrInfo[]  getExtraInfo() {
		AuthnrInfo[] aInfo = null;
		try {
            if ((description != null) && description.has(JK_result)) {
                JSONArray array = description.getJSONArray(JK_result);
                aInfo = new AuthnrInfo[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    AuthnrInfo ai = new AuthnrInfo().parse(array.getJSONObject(i));
                    aInfo[i] = ai;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                
        return aInfo;
	}

	/**
	 * statusCode is always written and description only when set, so a reply without one
	 * serializes as {"statusCode":n}.
	 */
	public JSONObject getJSONObject() {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put(JK_statusCode, statusCode);
			if (description != null) {
				jObj.put(JK_description, description);
			}
			return jObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * statusCode is required; description is optional and becomes null if it is absent or not an
	 * object. Malformed JSON or a missing statusCode returns null and keeps this object's earlier
	 * status code.
	 */
	public ServerResponse parse(String jsonString) {
		try {
			JSONObject jObj = new JSONObject(jsonString);
			statusCode = jObj.getInt(JK_statusCode);
			description = jObj.optJSONObject(JK_description);
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public void setDescription(JSONObject description) {
		this.description = description;
	}
	
	/**
	 * Replaces the whole description with {"result":[...]}, one object per authenticator. For
	 * example, one AuthnrInfo with aaid "A" and keyID "K" gives
	 * {"result":[{"aaid":"A","keyID":"K",...}]}, which getExtraInfo reads back. A null array or
	 * null entry throws before the description is assigned, so the old description stays.
	 */
	public ServerResponse setExtraInfo(AuthnrInfo[] authnrs) {
        try {
            JSONArray array = new JSONArray();

            for (AuthnrInfo ai : authnrs) {
                JSONObject jObj = ai.getJSONObject();
                array.put(jObj);
            }
            description = new JSONObject();
            description.put(JK_result, array);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return this;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * If getJSONObject returns null, the resulting NullPointerException is caught and null is
	 * returned.
	 */
	@Override
	public String toString() {
		try {
			return (getJSONObject().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * One entry of the result array: user name, aaid, key ID and that entry's own result
	 * description and code.
	 */
	public static class AuthnrInfo {
	    
	    private final String JK_userName = "userName";
	    private final String JK_aaid = "aaid";
	    private final String JK_keyID = "keyID";
	    private final String JK_resultDesc = "resultDesc";
	    private final String JK_resultCode = "resultCode";

	    public String userName;
	    public String aaid;
	    public String keyID;
	    public String resultDesc;
	    public int resultCode;

	    public AuthnrInfo() {
	    }
	    
	    /**
	     * A null aaid makes aaid.toString() throw, so the method returns null. Other null strings
	     * are just left out, because put with a null value removes the key.
	     */
	    public JSONObject getJSONObject() {
	        try {
	            JSONObject jObj = new JSONObject();
	            jObj.put(JK_aaid, aaid.toString());
	            jObj.put(JK_keyID, keyID);
	            jObj.put(JK_userName, userName);
	            jObj.put(JK_resultDesc, resultDesc);
	            jObj.put(JK_resultCode, resultCode);
	            
	            return jObj;
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	    /**
	     * All five keys must be present with the right types, or the method returns null. Fields
	     * read before the failing key keep their new values.
	     */
	    public AuthnrInfo parse(JSONObject jObj) {
	        if (jObj == null) return null;
	        
	        try {
	            aaid = jObj.getString(JK_aaid);
	            keyID = jObj.getString(JK_keyID);
	            userName = jObj.getString(JK_userName);
	            resultDesc = jObj.getString(JK_resultDesc);
	            resultCode = jObj.getInt(JK_resultCode);
	            return this;
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
            return null;
	        
	    }
	    
		public AuthnrInfo(String aaid, String keyID, String userName, String resultDesc, int resultCode) {
		    this.aaid = aaid;
		    this.keyID = keyID;
		    this.userName = userName;
		    this.resultDesc = resultDesc;
		    this.resultCode = resultCode;
		}
	}
}
