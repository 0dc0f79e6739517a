/*
 * Turns a FidoResultBean into a string and passes it to one callback held in a static field that
 * every instance shares. The two instance methods store the caller's callback and then start a
 * FidoSDKTransform with the given arguments. The static doFunctionResult delivers results through
 * whichever callback was stored last. Each new call replaces the earlier callback, so overlapping
 * operations all report to the latest caller.
 */
package com.galtenex.fido.uaf.rpclient.utils;

import android.content.Context;
import android.util.Log;

import com.galtenex.fido.uaf.core.msg.enums.UAFIntentType;
import com.galtenex.fido.uaf.rpclient.Bean.FidoResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the UAF request and passes the result to the callback
 */
public class Handl_UAFMessage
{

	public static String			TAG						= "Handl_UAFMessage";
	/**
	 * Static copy of the last string passed to the callback, overwritten on every type 0 or type 1
	 * call.
	 */
	static String result;

	static int FIDO_COMPLETE_SUCCESSFUL_CODE = 100088;
	static int FIDO_COMPLETE_FAILED_CODE = 255555;
	static UAFCallback callback;
	public static void doFunctionResult(int type, FidoResultBean fidoResultBean){
		// Index 2 of the current stack trace is the method that called doFunctionResult, so the
		// log names the caller and its line.
		String str = Thread.currentThread().getStackTrace()[2].getMethodName() + "()|line=" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "  code=" + type +" fidoResultBean="+fidoResultBean.getMessage()
				+ " fidoResultBean.ErrorCode= " + (int) fidoResultBean.getErrorCode();
		Log.e(TAG, str);
		// Type 0 sends a JSON summary of the bean and type 1 sends only its numeric code; any
		// other type changes nothing and calls no callback.
		switch (type){
			case 0:
				try
				{
					JSONObject json = new JSONObject();
					// The error code is stored as a string, so a code of 5 becomes "5" and not the
					// number 5.
					json.put("errorCode", (int) fidoResultBean.getErrorCode()+"");
					json.put("message", fidoResultBean.getMessage());
					json.put("componentName", fidoResultBean.getComponentName());
					json.put("UAFIntentType", fidoResultBean.getUAFIntentType());
					json.put("resultState", fidoResultBean.getResultState());
					result = json.toString();
					if(callback!=null){
						callback.getResult(result);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// The JSON is built by hand here, and quote escapes the message so the
					// fallback string stays valid JSON.
					result = "{\"errorCode\":\"255\",\"resultState\":"+(int) fidoResultBean.getResultState()+",\"message\":"+JSONObject.quote(fidoResultBean.getMessage())+"}";
					if(callback!=null){
						callback.getResult(result);
					}
				}
				break;
			case 1:
				result = Integer.toString(fidoResultBean.getCode());
				if(callback!=null){
					callback.getResult(result);
				}
				break;
		}
	}


	public void axbFIDOUAFSDKCompleteState(int state, Context context, UAFCallback callback){
		// this.callback writes the static field, so the callback from the most recent call on any
		// instance receives every later result.
		this.callback = callback;
		new FidoSDKTransform(Integer.toString(state), context, UAFIntentType.UAF_OPERATION_COMPLETION_STATUS
				.name()).init();
	}
	public void axbFIDOUAFSDKOperation(String operationName, String uafMsg,Context context, String acn, UAFCallback callback){
		this.callback = callback;
		new FidoSDKTransform(operationName, context, uafMsg,acn).init();
	}
	public interface UAFCallback{
		void getResult(String msg);
	}

}
