/*
 * Holds an ASM response (status code, payload and optional extensions) and converts it to and from
 * JSON keyed by statusCode, responseData and exts. The RequestType given to getJSONObject or parse
 * decides which payload class responseData is cast to or parsed as. setStatusCode turns an
 * authenticator command status into an ASM status plus two diagnostic strings, and getErrorCode
 * maps the stored status onto a client ErrorCode.
 */
package com.galtenex.fido.uaf.asm.info;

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

public class ASMResponse<T> {
	
	/**
	 * ASM status values; setStatusCode only ever stores one of these four.
	 */
	public interface  StatusCode {
		public static final short  UAF_ASM_STATUS_OK = 0x00;
		public static final short  UAF_ASM_STATUS_ERROR = 0x01;
		public static final short  UAF_ASM_STATUS_ACCESS_DENIED = 0x02;
		public static final short  UAF_ASM_STATUS_USER_CANCELLED = 0x03;
	}

	private final String JK_statusCode = "statusCode";
	private final String JK_responseData = "responseData";
	private final String JK_exts = "exts";
	
	private int statusCode;						// 0:正常終了、0以外:エラー、3:ユーザーキャンセレーション
	private String authnrErrorString;			// 内部のエラー文字列（エラーメッセージではない）
	private String asmErrorString;				// 内部のエラー文字列（エラーメッセージではない）

	/**
	 * Its class must match the RequestType used when serialising: RegisterOut, AuthenticateOut,
	 * GetRegistrationsOut or GetInfoOut.
	 */
	private Object responseData;
	private Extension[] exts;
	
	public ASMResponse(int statusCode, Object responseData, Extension[] exts) {
		this.statusCode = statusCode;
		this.responseData = responseData;
		this.exts = exts;
	}
	/**
	 * Leaves every field unset; parse can fill such an instance and returns it.
	 */
	public ASMResponse() {
		
	}
	public String getAsmErrorString() {
		return asmErrorString;
	}

	public String getAuthnrErrorString() {
		return authnrErrorString;
	}
	
	/**
	 * Only status 0 and 3 get their own ErrorCode; any other value, including 1 (error) and 2
	 * (access denied), yields UNKNOWN.
	 */
	public ErrorCode getErrorCode() {
		ErrorCode result = ErrorCode.UNKNOWN;
		
		switch (statusCode) {
		case ASMResponse.StatusCode.UAF_ASM_STATUS_OK:
			result = ErrorCode.NO_ERROR;
			break;
		case ASMResponse.StatusCode.UAF_ASM_STATUS_USER_CANCELLED:
			result = ErrorCode.USER_CANCELLED;
			break;
		}
		
		return result;
	}
	
	public Extension[] getExts() {
		return exts;
	}
	
	/**
	 * statusCode is always written; responseData only when both it and type are non-null, exts
	 * only when non-null. A type outside the four cases, such as DEREG_REQUEST, leaves
	 * responseData as an empty object. Any failure, including a payload of the wrong class, is
	 * printed and gives null.
	 */
	public JSONObject getJSONObject(RequestType type) {
		try {
		JSONObject jso = new JSONObject();
		jso.put(JK_statusCode, statusCode);
		if (responseData != null && type != null) {
			JSONObject responseDataJSO = new JSONObject();
			switch (type) {
			case REG_REQUEST:
				responseDataJSO = ((RegisterOut)responseData).getJSONObject();
				break;
			case AUTH_REQUEST:
				responseDataJSO = ((AuthenticateOut)responseData).getJSONObject();
				break;
			case GETREGISTRATIONS_REQUEST:
				responseDataJSO = ((GetRegistrationsOut)responseData).getJSONObject();
				break;
			case GETINFO_REQUEST:
				responseDataJSO = ((GetInfoOut)responseData).getJSONObject();
				break;
			}
			jso.put(JK_responseData, responseDataJSO);
		}
		if (exts != null) {
			JSONArray jsa = new JSONArray();
			for (Extension ext : exts) {
				jsa.put(ext.getJSONObject());
			}
			jso.put(JK_exts, jsa);
		}
		return jso;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	public Object getResponseObject() {
		return responseData;
	}
	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * Overwrites this object's fields from jsonString and returns this, or null for null input or
	 * malformed JSON, including a missing statusCode. Fields absent from the JSON keep their
	 * earlier values.
	 */
	public ASMResponse parse(RequestType type, String jsonString) {
		if (jsonString == null) {
			return null;
		}
		
		try {
			JSONObject jso = new JSONObject(jsonString);
			
			statusCode = jso.getInt(JK_statusCode);
			JSONObject responseDataJSO = jso.optJSONObject(JK_responseData);
			JSONArray extsJSA = jso.optJSONArray(JK_exts);
				
			// An absent or empty exts array leaves exts as it was, so an empty array is never
			// stored.
			if (extsJSA != null && extsJSA.length() > 0) {
				exts = new Extension[extsJSA.length()];
				for (int i = 0; i < extsJSA.length(); ++i) {
					exts[i] = new Extension().parse(extsJSA.getJSONObject(i));
				}
			}

			if (responseDataJSO != null) {
				switch (type) {
				case REG_REQUEST:
					responseData = new RegisterOut().parse(responseDataJSO);
					break;
				// Deregistration carries no payload, so any responseData sent is dropped.
				case DEREG_REQUEST:
					responseData = null;
					break;
				case AUTH_REQUEST:
					responseData = new AuthenticateOut().parse(responseDataJSO);
					break;
				case GETREGISTRATIONS_REQUEST:
					responseData = new GetRegistrationsOut().parse(responseDataJSO);
					break;
				case GETINFO_REQUEST:
					responseData = new GetInfoOut().parse(responseDataJSO);
					break;
				}
			}
		
			return this;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	/**
	 * Maps an authenticator command status onto an ASM status and sets both error strings. For
	 * example 3 (user not enrolled) becomes ACCESS_DENIED and 5 becomes USER_CANCELLED; 1, 4, 6, 7
	 * and any unlisted value become ERROR.
	 */
	public void setStatusCode(short statusCode) {
		switch (statusCode) {
		case 1:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ERROR;
			this.authnrErrorString = "UAF_CMD_STATUS_ERR_UNKNOWN";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			break;
		case 0:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_OK;
			this.authnrErrorString = "UAF_CMD_STATUS_OK";
			this.asmErrorString = "UAF_ASM_STATUS_OK";
			break;
		case 2:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ACCESS_DENIED;
			this.authnrErrorString = "UAF_CMD_STATUS_ACCESS_DENIED";
			this.asmErrorString = "UAF_ASM_STATUS_ACCESS_DENIED";
			break;
		case 5:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_USER_CANCELLED;
			this.authnrErrorString = "UAF_CMD_STATUS_USER_CANCELLED";
			this.asmErrorString = "UAF_ASM_STATUS_USER_CANCELLED";
			break;
		case 3:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ACCESS_DENIED;
			this.authnrErrorString = "UAF_CMD_STATUS_USER_NOT_ENROLLED";
			this.asmErrorString = "UAF_ASM_STATUS_ACCESS_DENIED";
			break;
		case 4:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ERROR;
			this.authnrErrorString = "UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			break;
		case 6:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ERROR;
			this.authnrErrorString = "UAF_CMD_STATUS_CMD_NOT_SUPPORTED";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			break;
		case 7:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ERROR;
			this.authnrErrorString = "UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			break;
		default:
			this.statusCode = ASMResponse.StatusCode.UAF_ASM_STATUS_ERROR;
			this.authnrErrorString = "(UNKNOWN ERROR CODE)";
			this.asmErrorString = "UAF_ASM_STATUS_ERROR";
			break;
		}
	}
	
	/**
	 * If getJSONObject returns null, the NullPointerException from toString is caught here, so
	 * this returns null too.
	 */
	public String toJSONString(RequestType type) {
		try {
			return getJSONObject(type).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
