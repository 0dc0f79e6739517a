/*
 * Runs a FIDO UAF registration flow for Android callers and reports outcomes as YESsafeResultBean
 * objects through a FidoFunctionsCallback. A lazily created singleton sets the shared Context,
 * logger and Handl_UAFMessage that the static methods use, so getInstance must run before
 * registerFIDO, completeRegisterFIDO or clearData. registerFIDO checks device FIDO support, starts
 * a UAF operation and maps the SDK's JSON errorCode onto result codes. completeRegisterFIDO then
 * finishes the flow and reports the SDK's response. Each entry call replaces the stored callback.
 */
package com.galtenex.library;

import static com.galtenex.library.YESTokenAPIConstant.*;

import android.app.Activity;
import android.content.Context;

import com.galtenex.fido.uaf.core.msg.enums.UAFIntentType;
import com.galtenex.fido.uaf.rpclient.net.ErrorCode;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.Handl_UAFMessage;
import com.galtenex.fido.uaf.utils.Intent_UAFMessage;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.ErrorCodeUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FIDO
 * <br>Function: 註冊
 */
public class FIDOTokenFunctions extends AbstractYESSafeCommon {

	private final static String TAG = "FIDOTokenFunctions";
	private static LogFactory logFactory;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	static volatile FIDOTokenFunctions fidoTokenFunctions = null;
	static Handl_UAFMessage handl_UAFMessage;
	/**
	 * The anonymous SDK callbacks read this field when a result arrives, not when the call starts,
	 * so a later registerFIDO or completeRegisterFIDO call redirects a result that is still
	 * pending.
	 */
	static FidoFunctionsCallback callback;

	/**
	 * Written by the constructor and read by clearData and registerFIDO.
	 */
	public static Context mContext;


	private FIDOTokenFunctions(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		logFactory = LogUtils.getInstall(mContext);

	}

	/**
	 * Only the first call's context is used, and later arguments are ignored. The handler is
	 * created once here and shared by every registerFIDO call.
	 */
	public static FIDOTokenFunctions getInstance(Context context) throws Exception {
		if (fidoTokenFunctions == null) {
			synchronized (FIDOTokenFunctions.class) {
				if (fidoTokenFunctions == null) {
					handl_UAFMessage = new Handl_UAFMessage();
					fidoTokenFunctions = new FIDOTokenFunctions(context);
				}
			}
		}
		return fidoTokenFunctions;
	}

	public interface FidoFunctionsCallback {
		void getResult(YESsafeResultBean yessafeResultBean);
	}

	/**
	 * 清理暫存資料 (以自訂方式 連接FIDO SDK 需要呼叫清理資料)
	 */
	public static void clearData () {
		LocalSharedPreference.getPrefferences(mContext);
		LocalSharedPreference.removeTempUserInfo(mContext);
	}


	/**
	 * 註冊
	 * @param activity
	 * @param callback {@link FidoFunctionsCallback}
	 */
	public static void registerFIDO(String rpId, Activity activity, FidoFunctionsCallback callback) {
		logFactory.d(TAG);

		try {
			FIDOTokenFunctions.callback = callback;

			BasicFunctions basicFunctions = BasicFunctions.getInstance(mContext);
			YESsafeDeviceSecInfo devicefinfo = basicFunctions.getDeviceSecurityInfo();
			// Any value other than 1 counts as unsupported, so the caller gets code -1 and the SDK
			// is never started.
			if (devicefinfo.getSupportFIDO()!=1) {
				YESsafeResultBean result = new YESsafeResultBean();
				result.setCode(-1);
				logFactory.e(TAG, " ErrorCode="+result.getCode()+"(devicefinfo.getSupportFIDO()="+devicefinfo.getSupportFIDO()+")");
				FIDOTokenFunctions.callback.getResult(result);
				return;
			}

			// (1)@UAF_OPERATION (2) ""
			handl_UAFMessage.axbFIDOUAFSDKOperation(rpId, UAFIntentType.UAF_OPERATION.name(), activity, "",new Handl_UAFMessage.UAFCallback() {

				@Override
				public void getResult(String result)
				{
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errorCode = jsonObject.getString("errorCode");
						// errorCode is compared as a string. For "0", parseInt gives 0, which is
						// stored as the FIDO status next to YESSAFE_SUCCESS.
						if (errorCode.equals("0")) {
							String[] addInfo = new String[1];
							addInfo[0] = jsonObject.getString("message");
							// The SDK message is wrapped in a one-element array because
							// handlerResponse takes an array. Its converted form becomes the UAF
							// response.
							String message = Intent_UAFMessage.handlerResponse(addInfo);
							YESsafeResultBean result1 = new YESsafeResultBean();
							int fidoResultCode = Integer.parseInt(errorCode);
							result1.setCode(YESSAFE_SUCCESS);
							result1.setFIDOStatusCode(fidoResultCode);
							result1.setUAFResponse(message);
							logFactory.d(TAG, "ResultCode=YESSAFE_SUCCESS(fido result="+result+")");
							FIDOTokenFunctions.callback.getResult(result1);
						} else if (errorCode.equals("-10002")) {
							YESsafeResultBean result1 = new YESsafeResultBean();
							result1.setCode(YESSAFE_EXPIRY);
							result1.setUAFResponse(result);
							logFactory.e(TAG, " ErrorCode="+result1.getCode()+"(YESSAFE_EXPIRY)");
							FIDOTokenFunctions.callback.getResult(result1);
						} else if (errorCode.equals(ErrorCode.USER_CANCELLED.getValue()+"")) {
							YESsafeResultBean result1 = new YESsafeResultBean();
							result1.setCode(YESSAFE_BIOMETRIC_USER_CANCEL);
							result1.setUAFResponse(result);
							logFactory.e(TAG, " ErrorCode="+result1.getCode()+"(YESSAFE_BIOMETRIC_USER_CANCEL)");
							FIDOTokenFunctions.callback.getResult(result1);
						} else {
							// Other SDK codes are translated by ErrorCodeUtils, and the raw JSON
							// is kept for the caller.
							YESsafeResultBean result1 = new YESsafeResultBean();
							result1.setCode(ErrorCodeUtils.convertFidoResultCode(errorCode));
							logFactory.e(TAG, " ErrorCode="+result1.getCode()+"(fidoErrorCode="+errorCode+"|result"+result+")");
							result1.setUAFResponse(result);
							FIDOTokenFunctions.callback.getResult(result1);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						YESsafeResultBean result1 = new YESsafeResultBean();
						result1.setCode(YESSAFE_JSON_ERROR);
						logFactory.e(TAG, " ErrorCode="+result1.getCode()+"(YESSAFE_JSON_ERROR|result"+result+")");
						FIDOTokenFunctions.callback.getResult(result1);
					} catch (Exception e) {
						e.printStackTrace();
						logFactory.e(TAG, " Exception Message =" + e.getMessage());
						YESsafeResultBean result1 = new YESsafeResultBean();
						// -10512 is the generic failure code that the outer catch blocks also
						// report.
						result1.setCode(-10512);
						FIDOTokenFunctions.callback.getResult(result1);
					}
				}});

		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception Message =" + e.getMessage());
			YESsafeResultBean result1 = new YESsafeResultBean();
			result1.setCode(-10512);
			FIDOTokenFunctions.callback.getResult(result1);
		}
	}


	/**
	 * The mContext parameter hides the static field, so the Activity is what reaches the SDK.
	 * completeArgument is passed on unchanged.
	 */
	public static void completeRegisterFIDO(int completeArgument, Activity mContext, FidoFunctionsCallback callback) {
		String[] startMsg = new String[1];
		startMsg[0] = "";
		FIDOTokenFunctions.callback = callback;

		logFactory.d(TAG);

		try {
			// Uses a fresh handler instead of the shared one.
			Handl_UAFMessage fhandl = new Handl_UAFMessage();
			fhandl.axbFIDOUAFSDKCompleteState(completeArgument,mContext, new Handl_UAFMessage.UAFCallback() {
				@Override
				public void getResult(String result)
				{
					YESsafeResultBean result1 = new YESsafeResultBean();
					// Reports YESSAFE_SUCCESS for any response the SDK returns, without inspecting
					// its content.
					result1.setCode(YESSAFE_SUCCESS);
					result1.setUAFResponse(result);

					logFactory.i(TAG, " Fido Register successful");
					FIDOTokenFunctions.callback.getResult(result1);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception Message =" + e.getMessage());
			YESsafeResultBean result1 = new YESsafeResultBean();
			result1.setCode(-10512);
			FIDOTokenFunctions.callback.getResult(result1);
		}
	}

}
