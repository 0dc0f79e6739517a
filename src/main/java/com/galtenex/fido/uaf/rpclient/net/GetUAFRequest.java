package com.galtenex.fido.uaf.rpclient.net;

import com.galtenex.fido.uaf.core.msg.Operation;

import org.json.JSONObject;

/**
 * This is Class Representation of UAF Request that can be send to server. This
 * object can be converted into UAF JSON string and an JSON object.
 *
 */
 public class GetUAFRequest {

	// GetUAFRequest Key Strings Definition.

	private final String JK_op = "op";

	private final String JK_previousRequest = "previousRequest";

	private final String JK_context = "context";

	private final String JK_userName = "userName";

	private final String JK_transaction = "transaction";

	private JSONObject previousRequest;

	private JSONObject context;

	private Operation op;

	private String userName;

	private String transaction;


    public GetUAFRequest(){

    }
	public GetUAFRequest(Operation op, JSONObject context) {
		this.op = op;

		this.context = context;
	}

	/**
	 * To get UAF Request in JSONObject
	 *
	 * @return the request as JSONObject, or null on failure
	 */
	public JSONObject getJSONObject()  {
        // Null fields are left out. userName and transaction are never written here; parse only
        // reads them from context.
        JSONObject getUAFJSON = null;
		try {
			 getUAFJSON = new JSONObject();
			if (op != null) {
				getUAFJSON.put(JK_op, op.toString());
			}

			if (previousRequest != null) {
				getUAFJSON.put(JK_previousRequest, previousRequest);
			}

			if (context != null) {
				getUAFJSON.put(JK_context, context);
			}
		} catch (Exception e){
			e.printStackTrace();
			getUAFJSON = null;
		}

		return getUAFJSON;
	}

	/**
	 * To get Operation code of UAF Request
	 */
	public Operation getOp() {
		return op;
	}

	/**
	 * To get transaction Id of UAF Request
	 */
	public String getTransaction() {
		return transaction;
	}

	/**
	 * To get user name of UAF Request
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * To Parse the UAF JSON String to create instance of this class
	 *
	 * @param jsonStr
	 * @return this instance, or null on failure
	 */
	public GetUAFRequest parse(String jsonStr) {
		GetUAFRequest ret= null;
			try {
				// Malformed text makes the constructor throw, which yields null.
				ret = parse(new JSONObject(jsonStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return ret;

	}

	@Override
	public String toString() {
    	String toStr = null;
    	try {
			// A null from getJSONObject surfaces as a NullPointerException here, so toString
			// returns null.
			toStr = getJSONObject().toString();

		}catch (NullPointerException e){
			e.printStackTrace();

		}
		return toStr;
	}
	/**
	 * To Parse the UAF JSON object to create instance of this class
	 *
	 * @param jsonObject
	 * @return this instance, or null on failure
	 */
	public GetUAFRequest parse(JSONObject jsonObject) {

		// Fills this instance and returns it. If a step throws, fields set before it keep their
		// new values, so op may change even though null is returned.
		GetUAFRequest ret = null;
		try {
			// A missing "op" key throws, failing the whole parse.
			op = Operation.valueOf(jsonObject.getString(JK_op));
			if (jsonObject.has(JK_context)) {
				JSONObject context = jsonObject.getJSONObject(JK_context);
				// When context is present, userName is required and its absence fails the parse.
				userName = context.getString(JK_userName);
				if (context.has(JK_transaction)) {
					transaction = context.getString(JK_transaction);
				} else {
					transaction = null;
				}
			} else {
				// Cleared so values from an earlier parse do not carry over.
				userName = transaction = null;
			}
			ret = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

}
