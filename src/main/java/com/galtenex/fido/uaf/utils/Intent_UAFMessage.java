/*
 * Bridges JSON and the UAF client messages exchanged through Android intents. jsonToUAFMessage
 * pulls the uafdata string out of a JSON response, wraps it in a one-element array and builds a
 * UAFMessage; for deregistration it also attaches the stored registration info and then clears it.
 * handlerResponse turns the client's reply back into the UAF protocol object. getResultErrorCode
 * reads the error code and component name from the returned intent and updates local preferences
 * on success.
 */
package com.galtenex.fido.uaf.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.msg.ChannelBinding;
import com.galtenex.fido.uaf.core.msg.client.UAFMessage;
import com.galtenex.fido.uaf.rpclient.RegisteredInfo;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * intent 应用
 */

public class Intent_UAFMessage {
    public static final String intentType = "application/fido.uaf_client+json";
    public static final String intentOperation = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String opReg = "Reg";
    public static final String opAuth = "Auth";
    public static final String opDereg = "Dereg";
    public static final int RESULT_UAF = 0;
    public static final int RESULT_COMPLETE = 1;

    //响应json的内容
    public static final String message = "message";
    public static final String componentName = "componentName";
	public static final String errorCode = "errorCode";
	
	/**
	 * Shared by all callers: jsonToUAFMessage overwrites it on each call, while handlerResponse
	 * uses its own local variable instead.
	 */
	static UAFMessage uafMessage;

    /**
     * 将json转为UAFMessage 格式
     * @param intentOperation
     * @return
     */
    public static String jsonToUAFMessage(String json,String intentOperation,Activity activity){
        String message = null;
        try {
            JSONObject regInfo = new JSONObject();
            // Read before the dereg branch below clears it, so the dereg message still carries the
            // last saved registration info; when nothing is saved, regInfo stays an empty object.
            RegisteredInfo registeredInfo = LocalSharedPreference.getFidoRegisteredInfo(activity);
            if (registeredInfo != null) {
                regInfo.put("RegisteredInfo", registeredInfo.toString());
            }
            JSONObject jsonObject = new JSONObject(json);
            // For example, {"uafdata":"{...}"} yields the inner string, which is parsed again as
            // an object; a missing key or a non-JSON value throws JSONException and the method
            // returns null.
            String uafStr = jsonObject.getString("uafdata");
            JSONObject uafData = new JSONObject(uafStr);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(uafData);
            if (Intent_UAFMessage.opDereg.equals(intentOperation)) {
                LocalSharedPreference.clearFidoRegisteredInfo(activity);
                uafMessage = new UAFMessage(jsonArray.toString(), regInfo.toString());
            }else
                uafMessage = new UAFMessage(jsonArray.toString(), null);

            message = uafMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

	/**
	 * 保存注册信息
	 * @param activity
	 * @param regInfo
	 */
	public static void saveFidoRegisteredInfo(Activity activity,String regInfo) {
        // Stores the registration info keyed by the AAID and keyID settings, tagged with the
        // default client component in its short flattened form.
        ComponentName componentName = LocalSharedPreference.getDefaultUAFClientComponent(activity);
        UafAuthenticator.saveFidoRegisteredInfo(activity, LocalSharedPreference.getSettingsParam("AAID"), LocalSharedPreference.getSettingsParam("keyID"), regInfo, componentName.flattenToShortString());
    }

	/**
	 * 处理返回结果
	 * @param message
	 * @return
	 */
	public static String handlerResponse(String[] message){
		String message_ = null;
		UAFMessage uafMessage;
		// Only message[0] is read; an empty array throws ArrayIndexOutOfBoundsException.
		if(!message[0].contains("uafProtocolMessage")) {
            // Workaround so that the uafMessage can be parsed by the UAFMessage class
			message_ = Intent_UAFMessage.getMessage(message[0]);

		} else {
			message_ = message[0];
		}
        uafMessage = new UAFMessage().parse(message_);
		if (uafMessage == null) {
			return null;
		}else
			return uafMessage.getUAFObject().toString();
	}

    //适配json数组形式，包装为{"uafProtocolMessage":[...]}
    private static String getMessage(String message) {
        // Examples: "[a,b]" becomes {"uafProtocolMessage":[a,b]}, "{x}" becomes
        // {"uafProtocolMessage":[{x}]}, and null becomes {"uafProtocolMessage":null}.
        if (message != null) {
            if (message.startsWith("[")) {
                message = "{\"uafProtocolMessage\":" + message + "}";
            } else {
                message = "{\"uafProtocolMessage\":["+message+"]}";
            }
        } else {
            message = "{\"uafProtocolMessage\":" + message + "}";
        }
        return message;
    }

	/**
	 * 设置 ChannelBinding
	 * @param serverEndPoint
	 * @param clientEndPoint
	 * @param tlsUnique
	 * @param tokenBindInfo
	 * @return
	 */
    private static String channelBinding(String serverEndPoint, String clientEndPoint,String tlsUnique,String tokenBindInfo){
        ChannelBinding channelBinding = new ChannelBinding(serverEndPoint, clientEndPoint, tlsUnique, tokenBindInfo);
        return channelBinding.toString();
    }

    /**
     * 返回错误码
     * @param data
     * @return
     */
	public static ErrorCode getResultErrorCode(Intent data, Activity activity,
			String intentOperation, int resultCode) {
		// A missing intent, or one without the errorCode extra, reports ErrorCode.UNKNOWN.
		ErrorCode errorCode = data == null ? ErrorCode.UNKNOWN
				: ErrorCode.valueOf(data.getShortExtra(Intent_UAFMessage.errorCode, ErrorCode.UNKNOWN.getValue()));
		String componentName = data == null ? null : data.getStringExtra(Intent_UAFMessage.componentName);
		// Preferences change only on RESULT_OK: dereg removes the stored user info, while other
		// operations remember the responding client component, but only when no default is stored
		// yet and the intent named one.
		if (Activity.RESULT_OK == resultCode) {
			if (Intent_UAFMessage.opDereg.equals(intentOperation)) {
				LocalSharedPreference.removeUserInfo();
			}else {
				ComponentName defaultUAFClientComponent = LocalSharedPreference.getDefaultUAFClientComponent(activity);
				if(null == defaultUAFClientComponent && null != componentName)
					LocalSharedPreference.saveDefaultUAFClientComponent(activity, ComponentName.unflattenFromString(componentName));
			}
		}
		return errorCode;
	}

	public static String getSDKVersion() {
    	return "1.0.1";
    }
}
