/*
 * Holds one ASM response, made of a status code, an optional operation-specific output object and
 * optional extensions, and converts it to and from JSON. parse fills the fields from a JSON string
 * and uses the request type to pick the output class. getJSONObject and toJSONString go the other
 * way, given the same request type. setStatusCode maps an authenticator command result to an ASM
 * status plus two readable names, and getErrorCode maps the ASM status to a client ErrorCode.
 */
package com.galtenex.fido.uaf.asm;

import com.galtenex.fido.uaf.asm.bo.AuthenticateOut;
import com.galtenex.fido.uaf.asm.bo.GetInfoOut;
import com.galtenex.fido.uaf.asm.bo.GetRegistrationsOut;
import com.galtenex.fido.uaf.asm.bo.RegisterOut;
import com.galtenex.fido.uaf.core.RequestType;
import com.galtenex.fido.uaf.core.msg.Extension;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for organizing ASM response message
 *
 */
public class ASMResponse {
	
	/**
	 * ASM status, one of the Operation.UAF_ASM_STATUS_* values; parse and setStatusCode overwrite
	 * it.
	 */
	public int statusCode;
	/**
	 * Its class depends on the request type: GetInfoOut, RegisterOut, AuthenticateOut or
	 * GetRegistrationsOut. getJSONObject casts it to the class named by the type it is given.
	 */
	public Object responseData;
	public Extension[] exts;
	
	/**
	 * Set only by setStatusCode and never written to JSON.
	 */
	public String authnrErrorString, asmErrorString;

	public ASMResponse() {
		
	}
	
	public ASMResponse(int errCode, Object output, Extension[] exts) {
		this.statusCode = errCode;
		this.responseData = output;
		this.exts = exts;
	}
	
	/**
	 * Get error code.
	 */
	public ErrorCode getErrorCode() {
		// Only OK and USER_CANCELLED have their own codes; every other status, including access
		// denied, yields UNKNOWN.
		ErrorCode errCode = ErrorCode.UNKNOWN;
		
		switch(statusCode) {
		case Operation.UAF_ASM_STATUS_OK:
			errCode = ErrorCode.NO_ERROR;
			break;
		case Operation.UAF_ASM_STATUS_USER_CANCELLED:
			errCode = ErrorCode.USER_CANCELLED;
			break;
		case Operation.UAF_ASM_STATUS_ERROR:
		default:
			break;
		}
		
		return errCode;
	}
	
	/**
	 * Returns a JSON object that represents the current ASM response data.
	 *@param requestType
	 *@return a JSON object
	 */
	public JSONObject getJSONObject(RequestType requestType) {
		try {
			JSONObject jObj = new JSONObject();
			
			jObj.put("statusCode", statusCode);
			
			// responseData is written only when both the object and the type are present; a type
			// with no case below, such as Deregister, writes an empty object.
			if (responseData != null && requestType != null) {
				JSONObject responseDataObj = new JSONObject();
				switch (requestType) {
				case GetInfo:
					responseDataObj = ((GetInfoOut)responseData).getJSONObject();
					break;
					
				case Register:
					responseDataObj = ((RegisterOut)responseData).getJSONObject();
					break;
					
				case Authenticate:
					responseDataObj = ((AuthenticateOut)responseData).getJSONObject();
					break;
					
				case GetRegistrations:
					responseDataObj = ((GetRegistrationsOut)responseData).getJSONObject();
					break;
					
				default:
					break;
				}
				
				jObj.put("responseData", responseDataObj);
			}
			
			// A null exts leaves the key out, while an empty array writes "exts": [].
			if (exts != null) {
				JSONArray jArray = new JSONArray();
				for (Extension ext : exts)
					jArray.put(ext.getJSONObject());
				
				jObj.put("exts", jArray);
			}
				
			return jObj;
			
		} catch (Exception e) {
			// Any failure, such as a ClassCastException when responseData does not match
			// requestType, is printed and the method returns null.
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 *  Returns ASM response data
	 * @return ASM response data
	 */
	public Object getResponseData() {
		return responseData;
	}
	
	/**
	 * Create an instance from JSON string
	 *
	 * @param requestType request type
	 * @param jsonString JSON string
	 * @return itself for function chaining
	 */
	public ASMResponse parse(RequestType requestType, String jsonString) {
		
		// Null input returns null and leaves this instance unchanged.
		if (jsonString == null)
			return null;
		
		try {
			JSONObject jObj = new JSONObject(jsonString);
			
			// statusCode is mandatory: if it is missing, getInt throws JSONException and the
			// method returns null.
			statusCode = jObj.getInt("statusCode");
			
			JSONObject jObjResponse = jObj.optJSONObject("responseData");
			
			JSONArray jArray = jObj.optJSONArray("exts");
			// A missing or empty exts array keeps whatever exts this instance already held.
			if (jArray != null && jArray.length() > 0) {
				exts = new Extension[jArray.length()];
				for (int i = 0; i < jArray.length(); i++)
					exts[i] = new Extension().parse(jArray.getJSONObject(i));
			}
			
			// requestType must be non-null when responseData is present, because a switch on a
			// null enum throws NullPointerException, which this method does not catch.
			if (jObjResponse != null) {
				switch (requestType) {
				case GetInfo:
					responseData = new GetInfoOut().parse(jObjResponse);
					break;
					
				case Register:
					responseData = new RegisterOut().parse(jObjResponse);
					break;
					
				case Authenticate:
					responseData = new AuthenticateOut().parse(jObjResponse);
					break;
					
				// Deregister has no output object, so any responseData in the JSON is dropped.
				case Deregister:
					responseData = null;
					break;
					
				case GetRegistrations:
					responseData = new GetRegistrationsOut().parse(jObjResponse);
					break;
					
				default:
					break;
				}
			}
			
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Sets response data
	 * @param responseData ASM response data
	 */
	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}
	
	/**
	 * Set authenticator and ASM error status code
	 * @param errCode
	 */
	public void setStatusCode(short errCode) {
		// Several command codes map to one ASM status, so only authnrErrorString keeps the exact
		// cause. For example, CMD_NOT_SUPPORTED and CANNOT_RENDER_TRANSACTION_CONTENT both become
		// UAF_ASM_STATUS_ERROR, and USER_NOT_ENROLLED becomes ACCESS_DENIED.
		switch (errCode) {
		case ResultCode.UAF_CMD_STATUS_OK:
			this.authnrErrorString = "UAF_CMD_STATUS_OK";
			this.asmErrorString = "UAF_ASM_STATUS_OK";
			this.statusCode = Operation.UAF_ASM_STATUS_OK;
			break;
			
		case ResultCode.UAF_CMD_STATUS_ERR_UNKNOWN:
			this.authnrErrorString = "UAF_CMD_STATUS_ERR_UNKNOWN";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			this.statusCode = Operation.UAF_ASM_STATUS_ERROR;
			break;
			
		case ResultCode.UAF_CMD_STATUS_CMD_NOT_SUPPORTED:
			this.authnrErrorString = "UAF_CMD_STATUS_CMD_NOT_SUPPORTED";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			this.statusCode = Operation.UAF_ASM_STATUS_ERROR;
			break;
			
		case ResultCode.UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED:
			this.authnrErrorString = "UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			this.statusCode = Operation.UAF_ASM_STATUS_ERROR;
			break;
			
		case ResultCode.UAF_CMD_STATUS_ACCESS_DENIED:
			this.authnrErrorString = "UAF_CMD_STATUS_ACCESS_DENIED";
			this.asmErrorString = "UAF_ASM_STATUS_ACCESS_DENIED";
			this.statusCode = Operation.UAF_ASM_STATUS_ACCESS_DENIED;
			break;
			
		case ResultCode.UAF_CMD_STATUS_USER_CANCELLED:
			this.authnrErrorString = "UAF_CMD_STATUS_USER_CANCELLED";
			this.asmErrorString = "UAF_ASM_STATUS_USER_CANCELLED";
			this.statusCode = Operation.UAF_ASM_STATUS_USER_CANCELLED;
			break;
		
		case ResultCode.UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT:
			this.authnrErrorString = "UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			this.statusCode = Operation.UAF_ASM_STATUS_ERROR;
			break;
		
		case ResultCode.UAF_CMD_STATUS_USER_NOT_ENROLLED:
			this.authnrErrorString = "UAF_CMD_STATUS_USER_NOT_ENROLLED";
			this.asmErrorString = "UAF_ASM_STATUS_ACCESS_DENIED";
			this.statusCode = Operation.UAF_ASM_STATUS_ACCESS_DENIED;
			break;
		
		// Any code not listed is reported as a generic ASM error.
		default:
			this.authnrErrorString = "(UNKNOWN ERROR CODE)";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			this.statusCode = Operation.UAF_ASM_STATUS_ERROR;
			break;
		}
	}
	
	public String toJSONString(RequestType requestType) {
		try {
			// If getJSONObject returned null, toString throws NullPointerException, which is
			// caught here, so the caller also gets null.
			return getJSONObject(requestType).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
