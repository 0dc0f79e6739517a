/*
 * Checks incoming UAF registration, authentication and deregistration requests and returns PASS or
 * a negative code. For registration and authentication, the message's dictionaries must first not
 * repeat a protocol version. Then only the first dictionary is parsed, and it must carry version
 * 1.0 and a challenge of URL-safe Base64 characters. Deregistration needs an appID, and every key
 * ID must pass isValid. When DEBUG.ENABLE_CONFORMITY_CHECK is off, all three public checks return
 * PASS at once.
 */
package com.galtenex.fido.uaf.core.util;

import android.util.Base64;

import com.galtenex.fido.uaf.core.DEBUG;
import com.galtenex.fido.uaf.core.msg.AuthenticationRequest;
import com.galtenex.fido.uaf.core.msg.DeregisterAuthenticator;
import com.galtenex.fido.uaf.core.msg.DeregistrationRequest;
import com.galtenex.fido.uaf.core.msg.RegistrationRequest;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.msg.client.UAFMessage;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConformityChecker {
	/**
	 * Codes fall into groups: -31xx for registration and -32xx for authentication. FAIL covers
	 * exceptions that have no more specific code.
	 */
	public static final int EMPTY_OR_NULL = -101;
	public static final int REGREQ_MORE_THAN_ONE_DIC = -3110;
	public static final int REGREQ_BAD_DIC_FORMAT = -3120;
	public static final int REGREQ_BAD_UAF_VERSION = -3131;
	public static final int AUTHREQ_MORE_THAN_ONE_DIC = -3210;
	public static final int AUTHREQ_BAD_DIC_FORMAT = -3220;
	public static final int AUTHREQ_BAD_UAF_VERSION = -3231;
	public static final int PASS = 1;
	public static final int FAIL = -1;

	private int checkAuthRequstDic(JSONObject obj) {
		// The specific code is set just before each throw. The catch only logs, so that code
		// reaches the final return, and a challenge failure returns FAIL.
		int ret = FAIL;
		try {
			AuthenticationRequest authReq = new AuthenticationRequest()
					.parse(obj);
			if (authReq == null) {
				ret = AUTHREQ_BAD_DIC_FORMAT;
				throw new FidoException(
						"Bad AuthenticationRequest dictionary");
			}
			Version v = authReq.header.upv;
			if (!new Version(1, 0).equals(v)) {
				ret = AUTHREQ_BAD_UAF_VERSION;
				throw new FidoException("Bad version: " + v.toString());
			}

			String sc = authReq.challenge;
			// Android's Base64.decode throws IllegalArgumentException on malformed input, which
			// the catch also turns into FAIL.
			if(!sc.matches("[A-Za-z0-9-_]*")) throw new FidoException("invalid base64 of ServerChallenge");
			byte[] b = Base64.decode(sc, Base64.URL_SAFE | Base64.NO_PADDING);
			if(b == null) throw new FidoException("invalid base64 of ServerChallenge");

			return PASS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// check验证的是同一个AuthenticationRequest中Header.upv数值是否唯一:
	// 1.(与AppID无关) 比较upv的版本号
	private int checkMoreThanOneDicWithSameVer_AuthReq(UAFMessage authRequest) {

		// Zero dictionaries give EMPTY_OR_NULL and one always passes. With more, every pair is
		// compared, so the versions 1.0, 1.1, 1.0 give AUTHREQ_MORE_THAN_ONE_DIC.
		JSONArray objArray = authRequest.getUAFObjArray();
		if (objArray.length() == 0)
			return EMPTY_OR_NULL;
		else if (objArray.length() == 1)
			return PASS;

		try {
			// 比较upv的版本号
			Version[] v = new Version[objArray.length()];
			JSONObject dic = null;
			for (int i = 0; i < objArray.length(); i++) {
				dic = objArray.getJSONObject(i);
				// If parse returns null, reading header throws and the method ends with FAIL.
				v[i] = new AuthenticationRequest().parse(dic).header.upv;
			}
			for (int i = 0; i < v.length - 1; i++) {
				for (int j = i + 1; j < v.length; j++) {
					if (v[i].equals(v[j])) {
						return AUTHREQ_MORE_THAN_ONE_DIC;
					}
				}
			}
			return PASS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FAIL;
	}

	/**
	 * Same pairwise version check as the authentication variant, using RegistrationRequest and
	 * REGREQ_MORE_THAN_ONE_DIC.
	 */
	private int checkMoreThanOneDicWithSameVer_RegReq(UAFMessage regReq) {

		JSONArray objArray = regReq.getUAFObjArray();
		if (objArray.length() == 0)
			return EMPTY_OR_NULL;
		else if (objArray.length() == 1)
			return PASS;

		try {
			// 比较upv的版本号
			Version[] v = new Version[objArray.length()];
			JSONObject dic = null;
			for (int i = 0; i < objArray.length(); i++) {
				dic = objArray.getJSONObject(i);
				v[i] = new RegistrationRequest().parse(dic).header.upv;
			}
			for (int i = 0; i < v.length - 1; i++) {
				for (int j = i + 1; j < v.length; j++) {
					if (v[i].equals(v[j])) {
						return REGREQ_MORE_THAN_ONE_DIC;
					}
				}
			}
			return PASS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FAIL;
	}

	private int checkRegRequstDic(JSONObject obj) {
		// Uses the same set-code-then-throw pattern as checkAuthRequstDic, with the registration
		// codes.
		int ret = FAIL;
		try {
			RegistrationRequest regReq = new RegistrationRequest().parse(obj);
			if (regReq == null) {
				ret = REGREQ_BAD_DIC_FORMAT;
				throw new FidoException("Bad RegistrationRequest dictionary");
			}
			Version v = regReq.header.upv;
			if (!new Version(1, 0).equals(v)) {
				ret = REGREQ_BAD_UAF_VERSION;
				throw new FidoException("Bad version: " + v.toString());
			}

			String sc = regReq.challenge;
			if(!sc.matches("[A-Za-z0-9-_]*")) throw new FidoException("invalid base64 of ServerChallenge");
			byte[] b = Base64.decode(sc, Base64.URL_SAFE | Base64.NO_PADDING);
			if(b == null) throw new FidoException("invalid base64 of ServerChallenge");

			return PASS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int check_AuthReq(UAFMessage authRequest) {
		if (!DEBUG.ENABLE_CONFORMITY_CHECK)
			return PASS;
		if (authRequest == null)
			return EMPTY_OR_NULL;
		try {
			// Must run before getUAFObject(0), because it returns EMPTY_OR_NULL for a message with
			// no dictionaries. Only index 0 is then checked in detail.
			int result = checkMoreThanOneDicWithSameVer_AuthReq(authRequest);
			if (result != PASS) {
				return result;
			}

			result = checkAuthRequstDic(authRequest.getUAFObject(0));
			if (result != PASS)
				return result;
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}

		return PASS;
	}

	public int check_DeregReq(DeregistrationRequest dereqReq) {
		if (!DEBUG.ENABLE_CONFORMITY_CHECK)
			return PASS;
		try {
			// A null header or a null authenticators array also throws here and yields FAIL.
			if(dereqReq.header.appID == null) throw new FidoException("appID could not be null!");

			DeregisterAuthenticator[] authenticators = dereqReq.authenticators;
			for(DeregisterAuthenticator ida : authenticators) {
				if(!isValid(ida.keyID)) throw new FidoException("Invalid KeyID!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}

		return PASS;
	}

	public int check_RegReq(UAFMessage regReq) {
		if (!DEBUG.ENABLE_CONFORMITY_CHECK)
			return PASS;
		if (regReq == null)
			return EMPTY_OR_NULL;
		try {
			int result = checkMoreThanOneDicWithSameVer_RegReq(regReq);
			if (result != PASS) {
				return result;
			}

			result = checkRegRequstDic(regReq.getUAFObject(0));
			if (result != PASS)
				return result;
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
		return PASS;
	}

	public boolean isValid(String keyId) {
		// Key IDs must be 32 to 2048 characters from the URL-safe Base64 alphabet, and the literal
		// text "null" is rejected. For example, a 40-character ID that contains '+' fails.
		if(keyId == null || keyId.isEmpty() || keyId.equals("null")) return false;
		if(keyId.length() < 32 || keyId.length() > 2048) return false;
		return keyId.matches("[A-Za-z0-9_-]*");
	}

}
