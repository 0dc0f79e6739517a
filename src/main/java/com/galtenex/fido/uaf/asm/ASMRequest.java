/*
 * Models an ASM request, either built locally or parsed from JSON. Each builder method
 * (authenticate, register, deregister, getRegistrations, getInfo) sets the public fields and also
 * builds a JSONObject that toString serializes; parse fills only the fields. So toString reflects
 * the last builder call. It returns null on a request that only went through parse, and also when
 * building the JSON failed.
 */
package com.galtenex.fido.uaf.asm;

import com.galtenex.fido.uaf.asm.bo.AuthenticateIn;
import com.galtenex.fido.uaf.asm.bo.DeregisterIn;
import com.galtenex.fido.uaf.asm.bo.RegisterIn;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.msg.enums.Request;
import com.galtenex.fido.uaf.core.util.FidoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ASMRequest<T> {

	public Version asmVersion;
	public Request requestType;
	public Object args;

	public int authenticatorIndex;

	/**
	 * Built by the builder methods and read only by toString; null until a builder succeeds, and
	 * set back to null after a JSONException.
	 */
	private JSONObject mObject;

	public ASMRequest authenticate(byte idx, AuthenticateIn aAuthenticateIn) {
		requestType = Request.Authenticate;
		asmVersion = new Version(1, 0);
		// The byte index widens to int here, so a byte of -1 is stored and written to JSON as -1.
		authenticatorIndex = idx;
		args = aAuthenticateIn;

		try {
			JSONObject obj = new JSONObject();

			obj.put("requestType", requestType.toString());
			obj.put("asmVersion", asmVersion.getJSONObject());
			obj.put("authenticatorIndex", authenticatorIndex);
			obj.put("args", aAuthenticateIn.getJSONObject());

			mObject = obj;
		} catch (JSONException e) {
			e.printStackTrace();
			mObject = null;
		}

		return this;
	}

	public ASMRequest deregister(byte idx, DeregisterIn aDeregisterIn) {
		requestType = Request.Deregister;
		asmVersion = new Version(1, 0);
		authenticatorIndex = idx;
		args = aDeregisterIn;

		try {
			JSONObject obj = new JSONObject();

			obj.put("requestType", requestType.toString());
			obj.put("asmVersion", asmVersion.getJSONObject());
			obj.put("authenticatorIndex", authenticatorIndex);
			obj.put("args", aDeregisterIn.getJSONObject());

			mObject = obj;
		} catch (JSONException e) {
			e.printStackTrace();
			mObject = null;
		}

		return this;
	}

	public Object getArgs() {
		return args;
	}

	public Version getAsmVersion() {
		return asmVersion;
	}

	public int getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public ASMRequest getInfo() {
		requestType = Request.GetInfo;
		// Sets neither authenticatorIndex nor args, and the JSON leaves them out; parse likewise
		// skips the index for GetInfo.
		asmVersion = new Version(1, 0);

		try {
			JSONObject obj = new JSONObject();

			obj.put("asmVersion", asmVersion.getJSONObject());
			obj.put("requestType", requestType.toString());

			mObject = obj;
		} catch (JSONException e) {
			e.printStackTrace();
			mObject = null;
		}

		return this;
	}

	public ASMRequest getRegistrations(byte idx) {
		requestType = Request.GetRegistrations;
		asmVersion = new Version(1, 0);
		authenticatorIndex = idx;

		try {
			JSONObject obj = new JSONObject();

			obj.put("requestType", requestType.toString());
			obj.put("asmVersion", asmVersion.getJSONObject());
			obj.put("authenticatorIndex", authenticatorIndex);

			mObject = obj;
		} catch (JSONException e) {
			e.printStackTrace();
			mObject = null;
		}
		return this;
	}

	public Request getRequestType() {
		return requestType;
	}

	/**
	 * Returns null when the text is not valid JSON.
	 */
	public ASMRequest parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			return parse(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public ASMRequest parse(JSONObject aRequestObj) {

		try {

			// An unknown requestType name makes valueOf throw, which the catch below turns into a
			// null return.
			requestType = Request.valueOf(aRequestObj.getString("requestType"));

			JSONObject obj = aRequestObj.getJSONObject("asmVersion");
			asmVersion = (new Version()).parse(obj);

			if (requestType != Request.GetInfo) {
				// The cast keeps the low 8 bits, so 255 becomes -1 and 256 becomes 0.
				authenticatorIndex = (byte) aRequestObj.getInt("authenticatorIndex");
			}

			// GetInfo and GetRegistrations carry no args, so args keeps whatever value it had
			// before.
			switch (requestType) {
			case Authenticate:
				obj = aRequestObj.getJSONObject("args");
				args = (new AuthenticateIn()).parse(obj);
				break;

			case Deregister:
				obj = aRequestObj.getJSONObject("args");
				args = (new DeregisterIn()).parse(obj);
				break;

			case GetInfo:
				break;

			case GetRegistrations:
				break;

			case Register:
				obj = aRequestObj.getJSONObject("args");
				args = (new RegisterIn()).parse(obj);
				break;
			}

			return this;

		} catch (Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	public ASMRequest register(byte idx, RegisterIn aRegisterIn) {
		requestType = Request.Register;
		asmVersion = new Version(1, 0);
		authenticatorIndex = idx;
		args = aRegisterIn;

		try {
			JSONObject obj = new JSONObject();

			obj.put("requestType", requestType.toString());
			obj.put("asmVersion", asmVersion.getJSONObject());
			obj.put("authenticatorIndex", authenticatorIndex);
			obj.put("args", aRegisterIn.getJSONObject());

			mObject = obj;
		} catch (JSONException e) {
			e.printStackTrace();
			mObject = null;
		}

		return this;
	}

	public void setArgs(Object aArgs) {
		args = aArgs;
	}

	public void setAsmVersion(Version aVersion) {
		asmVersion = aVersion;
	}

	public void setAuthenticatorIndex(int aIdx) {
		authenticatorIndex = aIdx;
	}

	public void setRequestType(Request aRequest) {
		requestType = aRequest;
	}

	@Override
	public String toString() {
		try {
			String str_ = mObject.toString();
			return FidoUtil.removeUrlBackslash(str_);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}
}
