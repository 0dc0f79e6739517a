/*
 * Sends the FIDO UAF registration, authentication and deregistration messages of a relying-party
 * client to a server over HTTPS and reads back the reply. Each operation builds a JSON body and
 * stores its text in mSentData. The request steps use a GetUAFRequest as the body, and the
 * response steps use the caller's SendUAFResponse. The body is posted to the shared server URL
 * plus a path, the reply is appended to the caller's StringBuilder, and a status code is returned.
 * setServerUrl must be called first, or every operation returns UNEXPECT_ERROR without sending
 * anything. setServerResponse must come before getServerResponseField.
 */
package com.galtenex.fido.uaf.rpclient;

import android.content.Context;

import com.galtenex.fido.uaf.core.CallBack;
import com.galtenex.fido.uaf.core.msg.Operation;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.net.GetUAFRequest;
import com.galtenex.fido.uaf.rpclient.net.HttpClientUtil;

import org.json.JSONObject;

public class ServerOper extends UAFServerInterface {
	private Context mContext = null;
	private ServerResponse mServerResponse = null;
    private String username;
    private String password;

	public ServerOper(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a Reg GetUAFRequest with the user name as its only field and posts it to the request
	 * path. The returned code is whatever the static CallBack.code holds right after the post
	 * returns; the local callback's finish does nothing, so the code never comes from it. Any
	 * exception, including the missing-URL check, is printed and leaves the status at
	 * UNEXPECT_ERROR (-1) with sb unchanged.
	 */
	@Override
	public int regreq(String userName, StringBuilder sb) {
		int statusCode = UNEXPECT_ERROR;
		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}
			JSONObject jObj = new JSONObject();
			jObj.put(IS_userName, userName);
		    	    
            // Sending request
			GetUAFRequest req = new GetUAFRequest(Operation.Reg, jObj);

			String apiUrl = mServerUrl + CMD_REG_REQUEST;
            // The body text is stored before sending, so getSentData shows this request even if
            // the post then fails.
            mSentData = req.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);
    	    CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respData = HttpClientUtil.doHttpsPost(mContext, apiUrl, reqBytes, callback);
    	    statusCode = CallBack.code;
    	    
            // Received response
    	    sb.append(respData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}

	/**
	 * Posts the text of the caller's registration response as is to the "/Send/Reg" path. Status
	 * and error handling are the same as in regreq.
	 */
	@Override
	public int regresp(SendUAFResponse uafResponse, StringBuilder respData) {
		int statusCode = UNEXPECT_ERROR;

		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}

			String apiUrl = mServerUrl + CMD_REG_RESPONSE;
			// Sending UAF response
            mSentData = uafResponse.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);
            CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respText = HttpClientUtil.doHttpsPost(mContext, apiUrl, reqBytes, callback);
    	    statusCode = CallBack.code;
            // Received response
            respData.append(respText);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}
	
	/**
	 * The payload depends on the arguments: user name plus transaction, user name alone, or no
	 * payload (jObj null) when both are null. A transaction without a user name throws before
	 * anything is sent, so the method returns UNEXPECT_ERROR.
	 */
	@Override
	public int authreq(String userName, String transaction, StringBuilder respData) {
		int statusCode = UNEXPECT_ERROR;

		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}
			JSONObject jObj = null;
			if (transaction != null) {
				if (userName == null) {
					throw new FidoException("User name could not be null for transaction");
				}
				jObj = new JSONObject();
				jObj.put(IS_userName, userName);
				jObj.put(IS_transaction, transaction);
			}
			else if (userName != null) {
				jObj = new JSONObject();
				jObj.put(IS_userName, userName);				
			}

			GetUAFRequest req = new GetUAFRequest(Operation.Auth, jObj);
			
			String apiUrl = mServerUrl + CMD_AUTH_REQEUST;
            mSentData = req.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);    	    
    	    CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respData2 = HttpClientUtil.doHttpsPost(mContext,
					apiUrl, reqBytes, callback);
    	    statusCode = CallBack.code;
    	    
            // Received response
    	    respData.append(respData2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}

	/**
	 * Posts the authentication response to the "/Send/Auth" path. Status and error handling match
	 * regresp.
	 */
	@Override
	public int authresp(SendUAFResponse uafResponse, StringBuilder respData) {
		int statusCode = UNEXPECT_ERROR;

		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}

			String apiUrl = mServerUrl + CMD_AUTH_RESPONSE;
			// Sending UAF response
            mSentData = uafResponse.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);
            CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respData2 = HttpClientUtil.doHttpsPost(mContext,
					apiUrl, reqBytes, callback);
    	    statusCode = CallBack.code;
            // Received response
    	    respData.append(respData2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}	

	/**
	 * A null user name is rejected before any post, which returns UNEXPECT_ERROR. Otherwise a
	 * Dereg GetUAFRequest carrying the name under IS_userName is sent.
	 */
	@Override
	public int dereg(String userName, String aaid, String keyID, StringBuilder respData) {

		int statusCode = UNEXPECT_ERROR;

		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}
			if (userName == null) {
				throw new FidoException("userName could not be null for deregistration");
			}
			JSONObject jObj = new JSONObject();
			jObj.put(IS_userName, userName);

			GetUAFRequest req = new GetUAFRequest(Operation.Dereg,	jObj);
			String apiUrl = mServerUrl + CMD_DEREGISTER;
            mSentData = req.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);
            
    	    CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respData2 = HttpClientUtil.doHttpsPost(mContext,
					apiUrl, reqBytes, callback);
    	    statusCode = CallBack.code;
            // Received response
            respData.append(respData2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}	
	
	/**
	 * Builds the same Dereg request as the four-argument form but has no null check on the user
	 * name, so a request is posted even when it is null.
	 */
	public int dereg(String userName, StringBuilder respData) {

		int statusCode = UNEXPECT_ERROR;

		try {
			if (mServerUrl == null || mServerUrl.isEmpty()) {
				throw new FidoException("Server URL not set!");
			}

			JSONObject jObj = new JSONObject();
			jObj.put(IS_userName, userName);

			GetUAFRequest req = new GetUAFRequest(Operation.Dereg,	jObj);
			String apiUrl = mServerUrl + CMD_DEREGISTER;
            mSentData = req.toString();
            byte[] reqBytes = mSentData.getBytes(UTF_8);
            
    	    CallBack callback = new CallBack() {
				@Override
				public void finish(int statusCode) {
				}
    	    };
    	    String respData2 = HttpClientUtil.doHttpsPost(mContext,
					apiUrl, reqBytes, callback);

    	    statusCode = CallBack.code;
            // Received response
            respData.append(respData2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusCode;
	}
	
	/**
	 * Reads one field from the first authenticator entry of the response given to
	 * setServerResponse, which must be called first. It returns "" when the response has no result
	 * array, and null for any field name other than IS_userName, IS_aaid or IS_keyID. getExtraInfo
	 * parses the description afresh on each call, so one lookup parses it twice.
	 */
	@Override
	public String getServerResponseField(String fieldName) {
		
        String result = null;
        
        if (mServerResponse.getExtraInfo() == null) return "";
        
        if (IS_userName.equals(fieldName)) {
            result = mServerResponse.getExtraInfo()[0].userName;
        }
        else if (IS_aaid.equals(fieldName)) {
            result = mServerResponse.getExtraInfo()[0].aaid;
        }
        else if (IS_keyID.equals(fieldName)) {
            result = mServerResponse.getExtraInfo()[0].keyID;
        }
        return result;
    }

	@Override
	public void setServerResponse(ServerResponse serverResponse) {
		mServerResponse = serverResponse;
		
	}
	
	public void setUserId(String strUserId) {
	}
	
	public void setPassword(String strPassword) {
	}


	/**
	 * All three request steps post to the same "/Get" path and differ only by the Operation passed
	 * to GetUAFRequest.
	 */
	private final String CMD_REG_REQUEST = "/Get";
	private final String CMD_REG_RESPONSE = "/Send/Reg";
	private final String CMD_AUTH_REQEUST = "/Get";
	private final String CMD_AUTH_RESPONSE = "/Send/Auth";
	private final String CMD_DEREGISTER = "/Get";

	private final String UTF_8 = "UTF-8";
}
