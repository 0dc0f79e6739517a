/*
 * Provides one entry point over the token, PIN and gesture, FIDO, facial and fingerprint
 * libraries, passing each call to the matching library singleton with an application Context held
 * in a static field. getInstance must run first: it creates the only instance under double-checked
 * locking, sets up logging and crash handling, and fills mContext and logFactory, which the other
 * methods read. Before passing calls on, several methods replace an empty user id with the
 * device's Android ID, and the enable and enrol calls also replace zero limits with
 * YESTokenAPIConstant defaults and turn lock times from seconds into milliseconds. OATH, FIDO,
 * facial and fingerprint calls throw when the device API level is below 23.
 */
package com.galtenex.yessafe.sdk;

import static android.os.Build.VERSION.SDK_INT;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.galtenex.callback.CallType;
import com.galtenex.handle.CallBackResult;
import com.galtenex.library.BasicFunctions;
import com.galtenex.library.FIDOTokenFunctions;
import com.galtenex.library.FIDOTokenFunctions.FidoFunctionsCallback;
import com.galtenex.library.FacialFunctions;
import com.galtenex.library.FingerprintFunction;
import com.galtenex.library.OATHTokenFunctions;
import com.galtenex.library.YESTokenAPIConstant;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.AndroidUtils;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.vccard.utils.ToolsUtils;
import com.galtenex.yessafe.log4j.CrashHandler;
import com.galtenex.yessafe.log4j.Log;
import com.galtenex.yessafe.log4j.LogApplication;
import com.galtenex.yessafe.log4j.LogApplicationImpl;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;

import java.util.HashMap;

public class YESsafeSDK {

	/**
	 * 设置日志级别
	 * 
	 * @param logLevel
	 *            0-默认 1-Error 2-Info
	 */
	public void setLogLevel(int logLevel) {
		/**
		 * 关闭日志
		 */
		if (logLevel == 0) {
			// Level 0 only switches logging off and leaves the factory's own level unchanged.
			Log.SWITCH_LOG = false;
			/**
			 * information信息
			 */
		} else if (logLevel == 2) {
			Log.SWITCH_LOG = true;
			logFactory.setLogLevel(3);
			/**
			 * 错误信息
			 */
		} else {
			// Any other value, including 1 and negatives, switches logging on at factory level 4,
			// while 2 above maps to factory level 3.
			Log.SWITCH_LOG = true;
			logFactory.setLogLevel(4);
		}
	}

	public boolean detectRoot() throws Exception {
		return BasicFunctions.getInstance(mContext).detectRoot();
	}

	public String getVersion() throws Exception {
		return BasicFunctions.getInstance(mContext).getVersion();
	}

	public YESsafeDeviceSecInfo getDeviceSecurityInfo() throws Exception {
		return BasicFunctions.getInstance(mContext).getDeviceSecurityInfo();
	}

	public YESsafeResultBean refresh() throws Exception {
		return BasicFunctions.getInstance(mContext).refresh();
	}

	public YESsafeResultBean listLoginMethod(String userid) throws Exception {
		// Unlike its neighbours, this calls a static BasicFunctions method rather than the
		// Context-bound instance.
		return BasicFunctions.listLoginMethod(userid);
	}

	public YESsafeResultBean parseMessage(String command) throws Exception {
		return BasicFunctions.getInstance(mContext).parseMessage(command);
	}

	public YESsafeResultBean settings(int minPasswordLen, int maxLockTime,
			int maxPasswordFailNum, int maxPasswordBuffer, int maxContinuouslyNum)
			throws Exception {
		// The five limits are passed on as given, with no zero defaulting as in enablePIN.
		return BasicFunctions.getInstance(mContext).settings(minPasswordLen,
				maxLockTime, maxPasswordFailNum, maxPasswordBuffer,
				maxContinuouslyNum);
	}

	public YESsafeResultBean generateOTP(String tokenJSON, String appID,
			String challenge, String salt) throws Exception {
		// SDK_INT below Build.VERSION_CODES.M (API 23) throws before the OATH library is reached.
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported OATHTokenFunctions");
		}
		YESsafeResultBean generateOTP = OATHTokenFunctions.getInstance(
				mContext).generateOTP(tokenJSON, appID, challenge,
				salt);
		return generateOTP;
	}

	public YESsafeResultBean verifyAndParseQRCode(String clientID,
			String qrCodeData) throws Exception {
		return BasicFunctions.getInstance(mContext).verifyAndParseQRCode(
				clientID, qrCodeData);
	}

	public YESsafeResultBean enablePIN(String userid, String pin, int failCount,
			int lockCount, int lockTime) throws Exception {
		// PIN and gesture share enablePassword and differ only in this CallType ordinal, so
		// reordering CallType would change the value passed.
		int type = CallType.PIN.ordinal();
		// An empty user id is replaced by the device's Android ID.
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		// Only zero is replaced by the YESTokenAPIConstant defaults; negative values pass through
		// unchanged.
		if (failCount == 0) {
			failCount = YESTokenAPIConstant.maxFailed;
		}

		if (lockCount == 0) {
			lockCount = YESTokenAPIConstant.maxLock;
		}

		if (lockTime == 0) {
			lockTime = YESTokenAPIConstant.lockSec;
		}
		// lockTime comes in seconds and goes out in milliseconds, e.g. 30 becomes 30000, and a
		// zero input becomes lockSec * 1000.
		lockTime *= 1000;
		return BasicFunctions.getInstance(mContext).enablePassword(userid, pin,
				failCount, lockCount, lockTime, type);
	}

	public YESsafeResultBean enableGesture(String userid, String pin,
			int failCount, int lockCount, int lockTime) throws Exception {
		int type = CallType.GESTURE.ordinal();
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		if (failCount == 0) {
			failCount = YESTokenAPIConstant.maxFailed;
		}

		if (lockCount == 0) {
			lockCount = YESTokenAPIConstant.maxLock;
		}

		if (lockTime == 0) {
			lockTime = YESTokenAPIConstant.lockSec;
		}
		lockTime *= 1000;
		return BasicFunctions.getInstance(mContext).enablePassword(userid, pin,
				failCount, lockCount, lockTime, type);
	}

	public YESsafeResultBean modifyPIN(String oldPIN, String newPIN)
			throws Exception {
		// Changing and disabling differ between PIN and gesture only in the CallType ordinal
		// passed.
		int type = CallType.PIN.ordinal();
		return BasicFunctions.getInstance(mContext).modifyPassword(oldPIN,
				newPIN, type);
	}

	public YESsafeResultBean modifyGesture(String oldPIN, String newPIN)
			throws Exception {
		int type = CallType.GESTURE.ordinal();
		return BasicFunctions.getInstance(mContext).modifyPassword(oldPIN,
				newPIN, type);
	}

	public YESsafeResultBean disablePIN() throws Exception {
		int type = CallType.PIN.ordinal();
		return BasicFunctions.getInstance(mContext).disablePassword(type);
	}

	public YESsafeResultBean disableGesture() throws Exception {
		int type = CallType.GESTURE.ordinal();
		return BasicFunctions.getInstance(mContext).disablePassword(type);
	}

	public YESsafeResultBean verifyPIN(String userid, String pin)
			throws Exception {
		int type = CallType.PIN.ordinal();
		// Uses the same Android ID fallback as enablePIN, so a PIN enabled with an empty user id
		// is checked against that same id.
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		return BasicFunctions.getInstance(mContext).verifyPassword(userid, pin,
				type);
	}

	public YESsafeResultBean verifyGesture(String userid, String pin)
			throws Exception {
		int type = CallType.GESTURE.ordinal();
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		return BasicFunctions.getInstance(mContext).verifyPassword(userid, pin,
				type);
	}

	public YESsafeResultBean generateSecureKey(String userid) throws Exception {
		return BasicFunctions.getInstance(mContext).generateSecureKey(userid);
	}

	public String getDeviceID() throws Exception {
		return BasicFunctions.getInstance(mContext).getDeviceID();
	}

	public void registerFIDO(final String userid, Activity activity,
			final FidoFunctionsCallback callback) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fido function");
		}
		FIDOTokenFunctions.getInstance(mContext).registerFIDO(userid, activity,
				callback);
	}

	public void authorizeFIDO(String userid, Activity activity,
			FidoFunctionsCallback callback) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fido function");
		}
		FIDOTokenFunctions.getInstance(mContext).registerFIDO(userid, activity,
				callback);
	}

	public void deregisterFIDO(String userid, Activity activity,
			FidoFunctionsCallback callback) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fido function");
		}
		FIDOTokenFunctions.getInstance(mContext).registerFIDO(userid, activity,
				callback);
	}

	public void completeRegisterFIDO(int requestCode, Activity activity,
			FidoFunctionsCallback callback) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fido function");
		}
		FIDOTokenFunctions.getInstance(mContext).completeRegisterFIDO(
				requestCode, activity, callback);
	}

	public YESsafeResultBean faceRevoke() throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported facial function");
		}
		YESsafeResultBean faceRevoke = null;
		try {
			// Any exception from the facial library becomes a result bean with code -10601 instead
			// of being thrown; only the API-level check above still throws.
			faceRevoke = FacialFunctions.getInstance(mContext).faceRevoke();
		} catch (Exception e) {
			faceRevoke = new YESsafeResultBean();
			faceRevoke.setCode(-10601);
		}
		return faceRevoke;
	}

	public YESsafeResultBean faceEnroll(String userid, byte[] frontImgBytes,
			HashMap<String, String> arguments, int failCount, int lockCount,
			int lockTime) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported facial function");
		}
		// Same defaulting as enablePIN: an empty user id, zero counts and a zero lock time are
		// replaced, and lockTime is turned into milliseconds.
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		if (failCount == 0) {
			failCount = YESTokenAPIConstant.maxFailed;
		}

		if (lockCount == 0) {
			lockCount = YESTokenAPIConstant.maxLock;
		}

		if (lockTime == 0) {
			lockTime = YESTokenAPIConstant.lockSec;
		}
		lockTime *= 1000;
		return FacialFunctions.getInstance(mContext).faceEnroll(userid,
				frontImgBytes, arguments, failCount, lockCount, lockTime);
	}

	public YESsafeResultBean faceUpdate(byte[] oldFrontImgBytes,
			byte[] newFrontImgBytes, float thresholdValue,
			HashMap<String, String> oldArguments,
			HashMap<String, String> newArguments) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported facial function");
		}
		return FacialFunctions.getInstance(mContext).faceUpdate(
				oldFrontImgBytes, newFrontImgBytes, thresholdValue,
				oldArguments, newArguments);
	}

	public YESsafeResultBean faceCompare(String userid,
			byte[] oldFrontImgBytes, float thresholdValue,
			HashMap<String, String> arguments) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported facial function");
		}
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		return FacialFunctions.getInstance(mContext).faceCompare(userid,
				oldFrontImgBytes, thresholdValue, arguments);
	}

	public void initThirdPartyFacial(Context context, String companyName)
			throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported facial function");
		}
		// Uses the caller's Context here, not the stored application Context.
		FacialFunctions.initialize(context, companyName);
	}

	public YESsafeResultBean preTokenActivation() throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported OATHTokenFunctions");
		}
		YESsafeResultBean result = OATHTokenFunctions.getInstance(mContext)
				.preTokenActivation();
		// A code of 0 counts as success only for the log line; the bean is returned whatever its
		// code.
		if (result.getCode() == 0) {
			logFactory.i(TAG, " Download token successful");
		} else {
			logFactory.i(TAG, " Download token failed");
		}
		return result;
	}

	public YESsafeResultBean activateToken(String tokenJSON, String activationCode,
			String salt) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported OATHTokenFunctions");
		}

		YESsafeResultBean activateToken = OATHTokenFunctions.getInstance(
				mContext).activateToken(tokenJSON, activationCode, salt);
		if (activateToken.getCode() == 0) {
			logFactory.i(TAG, " Activated token successful");
		} else {
			logFactory.i(TAG, " Activated token failed");
		}
		return activateToken;
	}

	public YESsafeResultBean disableFingerprint() throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fingerprint function");
		}
		return FingerprintFunction.getInstance(mContext).disableFingerprint();
	}

	public void loginFingerprint(boolean useCustomUi, Activity activity,
			String userid, CallBackResult callBack) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fingerprint function");
		}

		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		FingerprintFunction.getInstance(mContext).loginFingerprint(useCustomUi,
				activity, userid, callBack);
	}

	public void enableFingerprint(boolean useCustomUi, Activity activity,
			String userid, CallBackResult callBack) throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fingerprint function");
		}
		// Enabling goes through initializeFingerprint and shares the Android ID fallback with
		// loginFingerprint, so both resolve an empty user id the same way.
		userid = StringUtils.isEmpty(userid) == true ? AndroidUtils
				.getAndroidId(mContext) : userid;
		FingerprintFunction.getInstance(mContext).initializeFingerprint(useCustomUi,
				activity, userid, callBack);
	}

	public void stopFingerPrint() throws Exception {
		if (SDK_INT < Build.VERSION_CODES.M) {
			throw new Exception("Version not supported fingerprint function");
		}
		FingerprintFunction.getInstance(mContext).stopFingerPrint();
	}

	public void setDelegate(WBCAlgorithmDelegate delegate) {
		// Stored in a static field, so one delegate is shared by the whole process and the last
		// one set replaces any earlier one.
		mwbcDelegate = delegate;
	}

	public void clearSDKData(String userID) throws Exception {
		// Revoke runs first on every API level; on API 23 and above the FIDO data is cleared next,
		// and an exception there propagates and skips the final close.
		BasicFunctions.getInstance(mContext).revoke(userID);
		if (SDK_INT >= 23) {
			FIDOTokenFunctions.getInstance(mContext).clearData();
			try {
				// Facial data is cleared only when checkFacial allows it, and any exception here
				// is logged rather than thrown, so close still runs.
				if (ToolsUtils.checkFacial(mContext)) {
					FacialFunctions.getInstance(mContext).clearData(userID);
				}
			} catch (Exception e) {
				logFactory.e(TAG, "Exception=" + e.getMessage());
			}
		}
		BasicFunctions.getInstance(mContext).close();
	}

	public void close() throws Exception {
		BasicFunctions.getInstance(mContext).close();
	}

	/**
	 * String encryption and decryption pair supplied by the host app and installed through
	 * setDelegate into mwbcDelegate.
	 */
	public interface WBCAlgorithmDelegate {
		public String WBCEncrypt(String str) throws Exception;

		public String WBCDecrypt(String str) throws Exception;
	}

	public static WBCAlgorithmDelegate mwbcDelegate;

	static String TAG = "YESsafeSDK";

	/**
	 * volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile YESsafeSDK yessafeSDK;
	private static Context mContext;
	private static LogFactory logFactory;

	private YESsafeSDK(Context context) {
		// Keeps the application Context instead of the one passed in, so the static field does not
		// keep an Activity alive; being static, it is shared by every caller.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * The context argument matters only until an instance exists; later calls return that instance
	 * and ignore it.
	 */
	public static YESsafeSDK getInstance(Context context) throws Exception {
		if (yessafeSDK == null) {
			synchronized (YESsafeSDK.class) {
				if (yessafeSDK == null) {
					// The new object is published to yessafeSDK only after initLog succeeds, so a
					// failed setup leaves the field null and the next call tries again.
					YESsafeSDK instance = new YESsafeSDK(context);
					try {
						instance.initLog(context);
					} catch (Exception e) {
						yessafeSDK = null;
						throw new Exception(
								"YESSafeSDK init log failed Exception:"
										+ e.getMessage());
					}
					// logFactory can be used here because initLog assigned it just before.
					logFactory.i(TAG, "YESSafeSDK init completed.");
					yessafeSDK = instance;
				}
			}
		}
		return yessafeSDK;
	}

	/**
	 * 初始化Log系统
	 * 
	 * @param context
	 */
	void initLog(Context context) {
		// Assigned first because getInstance and the other methods log through logFactory.
		YESsafeSDK.logFactory = LogUtils.getInstall(context);
		// Logging starts switched off; callers turn it on later with setLogLevel.
		setLogLevel(0);
		initCrashHandler(context, new LogApplicationImpl());
		ToolsUtils.initLog(context);
	}

	void initCrashHandler(Context context, LogApplication application) {
		// The returned handler is not kept; the call is made only for its effect.
		CrashHandler.getInstance(context, application);
	}

}
