package com.galtenex.fido.uaf.rpclient;

import com.galtenex.fido.uaf.core.msg.AuthenticationRequest;
import com.galtenex.fido.uaf.core.msg.DeregistrationRequest;
import com.galtenex.fido.uaf.core.msg.Operation;
import com.galtenex.fido.uaf.core.msg.RegistrationRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements returned operation data.
 * There are three kinds of operations.
 * <ul>
 * <li>Registration, the returned object is a RegistrationRequest
 * <li>Authentication, the returned object is an AuthenticationRequest
 * <li>Deregistration, the returned object is a DeregistrationRequest
 * </ul>
 */


public class ReturnUAFRequest {
	private int statusCode;
	private String uafRequest;
	private String description;
	private Operation op;
	private Long lifetimeMillis;

	private Object mReturnedObject; // RegistrationRequest/AuthenticationRequest/DeregistrationRequest

	private final String JK_statusCode="statusCode";
	private final String JK_uafRequest="uafRequest";
	private final String JK_op="op";
	private final String JK_description="description";
	private final String JK_statusMsg="statusMsg";

	public String getDescription() {
		return description;
	}

	public JSONObject getJSONObject(){
		try {
			JSONObject jo = new JSONObject();
			jo.put(JK_statusCode,statusCode);
			if(null != uafRequest)
				jo.put(JK_uafRequest,uafRequest);
			if(null != op)
				jo.put(JK_op,op.name());
			if(null != lifetimeMillis)
				jo.put("lifetimeMillis", lifetimeMillis);
			return  jo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public long getLifetimeMillis() {
		return lifetimeMillis == null ? 0 : lifetimeMillis;
	}

	public Operation getOp() {
		return op;
	}
	
	public Object getReturnedObject() {
		return mReturnedObject;
	}

	/**
	 * @return the status code.
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * See {@link #setUafRequest(JSONObject)}
	 * 
	 * @return the uafRequest.
	 */
	public String getUAFRequest() {
		return this.uafRequest;
	}

	/**
	 * Parses the returned JSON; the contained UAF request is parsed according
	 * to the given operation.
	 * 
	 * @param op
	 *            the operation of the request
	 * @param jsonStr
	 * @return this object, or null if parsing failed
	 */
	public ReturnUAFRequest parse(Operation op,String jsonStr){
		try {
			this.op = op;
			JSONObject jo;
			try {
				jo = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return  null;
			}
			statusCode = jo.optInt(JK_statusCode);
			description = jo.optString(JK_description);
			uafRequest = jo.optString(JK_uafRequest);
			lifetimeMillis = jo.optLong("lifetimeMillis");

			if (!uafRequest.isEmpty()) {
				JSONArray ja = null;
				switch (op){
				case Reg:
					ja = new JSONArray(uafRequest);
					this.mReturnedObject = new RegistrationRequest().parse(ja.getJSONObject(0));
					break;
				case Auth:
					ja = new JSONArray(uafRequest);
					this.mReturnedObject = new AuthenticationRequest().parse(ja.getJSONObject(0));
					break;
				case Dereg:
					ja = new JSONArray(uafRequest);
					this.mReturnedObject = new DeregistrationRequest().parse(ja.getJSONObject(0));
					break;
				}
			}
			return this;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	public ReturnUAFRequest setLifetimeMillis(long lifetimeMillis) {
		this.lifetimeMillis = lifetimeMillis;
		return this;
	}

	public ReturnUAFRequest setOp(Operation op) {
		this.op = op;
		return this;
	}

	/**
	 * @param statusCode
	 *            the status code.
	 * @return this object
	 */
	public ReturnUAFRequest setStatusCode(int statusCode) {
		this.statusCode = statusCode;
		return this;
	}

	/**
	 * Set the UAF request with string
	 * 
	 * @param uafRequest
	 * @return this object
	 */
	public ReturnUAFRequest setUafRequest(String uafRequest) {
		this.uafRequest = uafRequest;
		return this;
	}

	/**
	 * Set the UAF request with a single JSONObject, which is wrapped into a
	 * JSON array
	 * 
	 * @param uafJsonRequest
	 * @return this object
	 */
	public ReturnUAFRequest setUafRequest(JSONObject uafJsonRequest) {
		try {
			JSONArray ja = new JSONArray();
			ja.put(uafJsonRequest);
			this.uafRequest = ja.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public String toJSONString() {
		try {
			return getJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
