/*
 * Provides the local credential layer of the SDK: it enrols, verifies, changes and removes PIN or
 * gesture secrets, keeps the session key, parses pipe-separated QR and push messages, and checks
 * QR signatures against a server public key cached in SharedPreferences. PIN and gesture secrets
 * are kept as secret objects (SO) that hold a random key encrypted with the PIN plus failure and
 * lock counters. enablePassword creates the SO and opens a session, verifyPassword decrypts the SO
 * and reopens the session, and modify, settings, disablePIN and generateSecureKey all first
 * require a valid session key. The static methods use the context and logger that the constructor
 * stores in static fields, so getInstance must run before any of them. Most entry points also
 * write the login type into the shared static mCallType before doing anything else.
 */
package com.galtenex.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.handle.BaseHandle;
import com.galtenex.handle.FingerHandle;
import com.galtenex.handle.PinHandle;
import com.galtenex.vccard.algorithm.AES256Concrete;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.AndroidUtils;
import com.galtenex.vccard.utils.HttpUtil;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.vccard.utils.ToolsUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.YESsafeSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 該類提供了如下功能 1，密碼的設置、校驗與修改 2，設置、刪除操作 3，二維碼解析與簽名校驗 4，安全密鑰生成
 *
 */
public class BasicFunctions extends AbstractYESSafeCommon {

	public static final String TAG = "BasicFunctions";

	/**
	 * Three cache states for detectRoot: unknown until the first scan, then enabled or disabled
	 * for the rest of the process.
	 */
	private static final int kSystemRootStateUnknow = -1;
	private static final int kSystemRootStateEnable = 1;
	private static final int kSystemRootStateDisable = 0;
	/**
	 * Static cache of the root scan result, read and written only inside the synchronized
	 * detectRoot.
	 */
	private static int systemRootState = kSystemRootStateUnknow;

	/**
	 * Volatile, so the double-checked locking in getInstance never publishes a half-built
	 * instance.
	 */
	static volatile BasicFunctions basicFunctions;
	/**
	 * Static context used by every static method here; the constructor and changeContext overwrite
	 * it.
	 */
	public static Context mContext;
	/**
	 * Static logger set by the constructor; static methods that log depend on an instance having
	 * been created first.
	 */
	private static LogFactory logFactory;

	/**
	 * Constructors
	 * 
	 * @param context
	 */
	public BasicFunctions(Context context) {
		super(context);
		// Writes the static fields, so constructing a second instance replaces the context and
		// logger seen by all static callers.
		mContext = context;
		logFactory = LogUtils.getInstall(context);

	}

	/**
	 * 更改上下文 --用於進入或者退出session的時候改變context
	 * 
	 * @param context
	 */
	public static void changeContext(Context context) {
		// Replaces only the shared context; the logger and the singleton instance stay as they
		// were.
		mContext = context;
	}

	/**
	 * 刪除sessionKey
	 */
	public static void close() {
		// Drops the current session key, so every session-guarded call fails until a PIN is
		// verified again.
		deleteSessionKey();
	}

	/**
	 * 用於判定設備是否被Root
	 * @return
	 */
	public static synchronized boolean detectRoot() {
		// Returns the cached answer after the first call, so a su binary added or removed later is
		// not noticed within this process.
		if (systemRootState == kSystemRootStateEnable) {
			return true;
		} else if (systemRootState == kSystemRootStateDisable) {
			return false;
		}

		// Each directory is checked for a file named "su"; the first match ends the scan.
		String[] paths = { "/system/bin/", "/system/xbin/",
				"/system/sbin/", "/sbin/", "/vendor/bin/" };

		for (int i=0; i<paths.length; i++) {
			try {
				File f = new File(paths[i] + "su");
				if (f.exists()) {
					systemRootState = kSystemRootStateEnable;
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				logFactory.e(TAG, " Exception:" + e.getMessage());
				break;
			}
		}

		systemRootState = kSystemRootStateDisable;
		return false;
	}

	/**
	 * 获取机器Id -----采用android的id
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getDeviceID() throws Exception {
		return AndroidUtils.getAndroidId(mContext);
	}

	/**
	 * 获取Android的Info
	 * 
	 * @return
	 */
	public static YESsafeDeviceSecInfo getDeviceSecurityInfo() {
		// Fills a fresh info bean on each call; only the root result is cached.
		YESsafeDeviceSecInfo secInfo = new YESsafeDeviceSecInfo();
		secInfo.setOSVersion(android.os.Build.VERSION.RELEASE);
		// Stays empty when reading the Android ID throws, so a failure gives an empty device ID
		// instead of an exception.
		String deviceid = "";
		try {
			deviceid = AndroidUtils.getAndroidId(mContext);
		} catch (Exception e) {
			logFactory.e(TAG, " Error=" + e.getMessage());
		}
		secInfo.setDeviceID(deviceid);
		secInfo.setDeviceModel(Build.MODEL);

		// 1:支持 2:不支持
		boolean isSupportHardwareKeyStore = ToolsUtils.checkHardwarKeyStore(mContext);
		secInfo.setSupportHardwareKeyStore(isSupportHardwareKeyStore ? 1 : 2);
		secInfo.setSupportFacial(ToolsUtils.checkFacial(mContext) ? 1 : 2);
		boolean isSupportFingerprint = ToolsUtils.checkFingerprintMode(mContext);
		secInfo.setSupportFingerprint(isSupportFingerprint ? 1 : 2);

		boolean isRoot = detectRoot();
		secInfo.setRoot(isRoot ? 1 : 2);

		boolean isHasEnrollFingerprint = ToolsUtils.checkHasEnrollFingerprint(mContext);

		// FIDO code is derived in two steps, and the second step overrides the first: default 1, 2
		// when the hardware keystore or fingerprint support is missing, then 4 when no fingerprint
		// is enrolled, else 5 when rooted. Examples: all supported, enrolled, not rooted gives 1;
		// no keystore, enrolled, not rooted gives 2; nothing enrolled gives 4 whatever else holds;
		// enrolled and rooted gives 5 even without a keystore.
		int fidoValue = 1;
		if (!isSupportHardwareKeyStore || !isSupportFingerprint) {
			fidoValue = 2;
		}
		if (!isHasEnrollFingerprint) {
			fidoValue = 4;
		} else if (isRoot) {
			fidoValue = 5;
		}
		secInfo.setSupportFIDO(fidoValue);
		logFactory.d(TAG, " secInfo=" + secInfo.toString());
		return secInfo;
	}

	/**
	 * 获取类实例,双重校验锁保证对象的单例
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static BasicFunctions getInstance(Context context) throws Exception {
		// Double-checked locking; once the instance exists, the context passed to later calls is
		// ignored.
		if (basicFunctions == null) {
			synchronized (BasicFunctions.class) {
				if (basicFunctions == null) {
					basicFunctions = new BasicFunctions(context);
				}
			}
		}
		return basicFunctions;
	}

	/**
	 * 初始化pin
	 * 
	 * @param userid
	 * @param pin
	 * @param maxFailed
	 * @param maxLock
	 * @param lockSec
	 * @param loginType
	 * @return
	 * @throws Exception
	 */
	private YESsafeResultBean initializePIN(String userid,String pin,int maxFailed,int maxLock,int lockSec,int loginType) throws Exception {
		// Records the login type in the shared static field; a loginType that matches neither
		// GESTURE nor PIN leaves the previous value in place.
		if (loginType == CallType.GESTURE .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.GESTURE;
		} else if (loginType == CallType.PIN .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.PIN;
		}
		YESsafeResultBean resultBean = new YESsafeResultBean();
		try {
			String key = "";
			// With an open session, enrolment reuses that session's random key, but only for the
			// same user and only if that user has no SO yet (-10106). Without a session, a fresh
			// random key is created and a session is opened for it.
			if (!isSessionKeyEmpty()) {
				resultBean = verifySessionKey(mContext);
				if (resultBean.getCode() != 0) {
					logFactory.e(TAG," ErrorCode=" + resultBean.getCode()
							+ "(verifySessionKey failed)");
					return resultBean;
				}

				/*
				 * 校验用户Id，只可更改同一用户的密码 sessionkey中userID==userid the parameter
				 */
				resultBean = verifySessionKeyWithSameUserid(mContext,userid);
				if (resultBean.getCode() != 0) {
					logFactory.e(TAG," ErrorCode=" + resultBean.getCode()
							+ "(verifySessionKeyWithSameUserid failed)");
					return resultBean;
				}

				/*
				 * 如果该用户的SO已经存在，则返回用户已存在
				 */
				if (StringUtils.isNotEmpty(AbstractYESSafeCommon.getSO(userid,mContext))) {
					resultBean.setCode(-10106);
					logFactory.e(TAG," ErrorCode=" + resultBean.getCode()
							+ "(YESSAFE_PIN_USER_EXISTS)");
					return resultBean;
				}

				// 如果session key存在，则不需要重复创建
				logFactory.d(TAG, " 1.1 getRandomKey from SessionKey");
				// Reusing the session key means an SO added by this call protects the same random
				// key as the open session.
				key = getSessionKeyBean().getRandomKey();

			} else {
				try {
					/*
					 * 若果session不存在，则新建随机数据
					 */
					key = createRandomKey();
					if (StringUtils.isEmpty(key)) {
						resultBean.setCode(-10406);
						logFactory.e(TAG," ErrorCode=" + resultBean.getCode());
						return resultBean;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					resultBean
							.setCode(-10406);
					logFactory.e(TAG," ErrorCode=" + resultBean.getCode()
							+ " Exception=" + ex.getMessage());
					return resultBean;
				}
				// Opens a session before the SO exists; the session is created again after the SO
				// is stored.
				createSessionKey(userid, key, mContext);
			}

			/*
			 * 2，根据不同的加密方式获取不同的加密的随机数据 3，新建SO并在SharedPreferences中存储 4，新建session并更新
			 */
			logFactory.d(TAG, " 2.getEncryptedRandomKey");
			// Encrypts the random key with the PIN and the per-user salt; verifyPIN must decrypt
			// it with the same salt source.
			String encryptedKey = getEncryptedRandomKey(key, pin, getRandomKeysalt(userid),
					userid, null);
			// A new SO starts with zero failures and zero next-retry time, so it is unlocked at
			// once.
			SecretObjectBean bean = new SecretObjectBean(encryptedKey, maxFailed,
					maxLock, lockSec, 0, 0, userid);
			logFactory.d(TAG, " 3.createSO with EncryptedRandomKey");
			createSO(bean, mContext);

			logFactory.d(TAG, " 4.createSessionKey");
			createSessionKey(userid, key, mContext);

			resultBean.setCode(0);
			logFactory.d(TAG," resultCode=YESSAFE_SUCCESS");
		} catch (Exception ex) {
			ex.printStackTrace();
			resultBean.setCode(-1);
			logFactory.e(TAG, " Exception Message=" + ex.getMessage());
		}

		return resultBean;
	}

	/**
	 * 列举出SharedPreferences当中存在的登录方式 FACIAL FINGERPRINT GESTURE PIN
	 * 
	 * @return
	 * @throws Exception
	 */
	public static YESsafeResultBean listLoginMethod(String userid) throws Exception {
		// Stays null when the user has no SO of any kind, and callers then receive a null array,
		// not an empty one.
		YESsafeResultBean resultBean = new YESsafeResultBean();
		int[] loginTypes = null;
		logFactory.d(TAG," LoginType.length=" + CallType.values().length);
		List<Integer> lisetLoginType = new ArrayList<Integer>();
		// Output order is fixed (FACE, PIN, FINGER, GESTURE), and each value is the ordinal of
		// that CallType.
		if (AbstractYESSafeCommon.hasFaceSO(userid, mContext)) {// facial
			lisetLoginType.add(CallType.FACE .ordinal() );
		}
		if (AbstractYESSafeCommon.hasPinSO(userid, mContext)) {// pin
			lisetLoginType.add(CallType.PIN .ordinal() );
		}

		if (AbstractYESSafeCommon.hasFingerSO(userid, mContext)) {// finger
			lisetLoginType.add(CallType.FINGER .ordinal() );
		}

		if (AbstractYESSafeCommon.hasGestureSO(userid, mContext)) {// gesture
			lisetLoginType.add(CallType.GESTURE .ordinal() );
		}

		if (lisetLoginType.size() > 0) {
			loginTypes = new int[lisetLoginType.size()];
			for (int i = 0; i < lisetLoginType.size(); i++) {
				loginTypes[i]=lisetLoginType.get(i);
			}
		}
		resultBean.setCode(0);
		resultBean.setLoginMethod(loginTypes);
		// Concatenating an int array logs its identity string, not its elements.
		logFactory.d(TAG, " LoginType=" + loginTypes);

		return resultBean;
	}

	/**
	 * 解析二维码push
	 * 信息体如：postURL|txid|functionCode|tokenSN|appID|challenge|signature|keyID
	 * 
	 * @param inBandPushData
	 * @return
	 * @throws Exception
	 */
	public static YESsafeResultBean parseMessage(String inBandPushData)
			throws Exception {
		logFactory.d(TAG, " qrCode=" + inBandPushData);
		YESsafeResultBean resultBean = new YESsafeResultBean();
		// Input must hold at least one pipe; a null argument throws from contains instead of
		// returning an error code.
		if (inBandPushData.contains("|")) {
			// Limit 8 gives at most eight tokens, and any further pipes stay inside the last token
			// (keyID). Positive limits keep trailing empty tokens, so "u|t|f|s|a|c||k" yields
			// eight tokens with an empty signature.
			String token[] = inBandPushData.split("\\|", 8);
			// Because of the limit, greater than 7 means exactly eight fields.
			if (token.length > 7) {
				logFactory
						.d(TAG, Thread.currentThread().getStackTrace()[2]
								.getMethodName()
								+ "()|line="
								+ Thread.currentThread().getStackTrace()[2]
										.getLineNumber()
								+ " pushmsg.length=" + token.length);
				String postURL = token[0];
				String txid = token[1];
				String functionCode = token[2];
				String tokenSN = token[3];
				String appID = token[4];
				String challenge = token[5];
				String signature = token[6];
				String keyID = token[7];
				// Signed data is extracted only when a signature is present; otherwise data stays
				// unset.
				if (StringUtils.isNotEmpty(signature)) {
					logFactory.d(TAG, " signature is not empty");
					String Data = signedPart(inBandPushData, token);
					resultBean.setData(Data);
				}
				resultBean.setCode(0);
				// Unlike parseQRCode, this copies every field except the signature into the
				// result.
				resultBean.setPostURL(postURL);
				resultBean.setTxid(txid);
				resultBean.setFunctionCode(functionCode);
				resultBean.setTokenSN(tokenSN);
				resultBean.setAppID(appID);
				resultBean.setChallenge(challenge);
				resultBean.setKeyID(keyID);
				logFactory.d(TAG, Thread.currentThread().getStackTrace()[2]
						.getMethodName()
						+ "()|line="
						+ Thread.currentThread().getStackTrace()[2]
								.getLineNumber()
						+ " ErrorCode=YESSAFE_SUCCESS");
				return resultBean;
			} else {
				logFactory.e(TAG, "Error=YESSAFE_PARAMETER_ERROR| qrCode length="
						+ token.length);
				resultBean
						.setCode(-10001);
				return resultBean;
			}
		} else {
			logFactory.e(TAG," Error=YESSAFE_PARAMETER_ERROR pushmsg without | ");
			resultBean.setCode(-10001);
			return resultBean;
		}

	}

	/**
	 * 解析二维码qrCode 信息体如：
	 * postURL|txid|functionCode|tokenSN|appID|challenge|signature|keyID
	 * 
	 * @param qrCode
	 * @return
	 */
	public static YESsafeResultBean parseQRCode(String qrCode) throws Exception {
		logFactory.d(TAG, " qrCode=" + qrCode);
		YESsafeResultBean resultBean = new YESsafeResultBean();
		// Uses the same field layout and limits as parseMessage, and also returns the signature so
		// verifyAndParseQRCode can check it.
		if (qrCode.contains("|")) {
			String token[] = qrCode.split("\\|", 8);
			if (token.length > 7) {
				logFactory.d(TAG,
						Thread.currentThread().getStackTrace()[2].getMethodName()
								+ "()|line="
								+ Thread.currentThread().getStackTrace()[2]
										.getLineNumber() + " pushmsg.length="
								+ token.length);
				String postURL = token[0];
				String txid = token[1];
				String functionCode = token[2];
				String tokenSN = token[3];
				String appID = token[4];
				String challenge = token[5];
				String signature = token[6];
				String keyID = token[7];
				if (StringUtils.isNotEmpty(signature)) {
					logFactory.d(TAG, " signature is not empty");
					String Data = signedPart(qrCode, token);
					resultBean.setData(Data);
				}
				resultBean.setCode(0);
				resultBean.setPostURL(postURL);
				resultBean.setTxid(txid);
				resultBean.setFunctionCode(functionCode);
				resultBean.setTokenSN(tokenSN);
				resultBean.setAppID(appID);
				resultBean.setChallenge(challenge);
				resultBean.setSignature(signature);
				resultBean.setKeyID(keyID);
				logFactory.d(TAG,
						Thread.currentThread().getStackTrace()[2].getMethodName()
								+ "()|line="
								+ Thread.currentThread().getStackTrace()[2]
										.getLineNumber()
								+ " ErrorCode=YESSAFE_SUCCESS");
				return resultBean;
			} else {
				logFactory.e(TAG, "Error=YESSAFE_PARAMETER_ERROR| qrCode length="
						+ token.length);
				resultBean
						.setCode(-10001);
				return resultBean;
			}
		} else {
			logFactory.e(TAG,
					" Error=YESSAFE_PARAMETER_ERROR pushmsg without | ");
			resultBean.setCode(-10001);
			return resultBean;
		}

	}

	/**
	 * 返回签名字段之前的前六个字段（含分隔符）
	 */
	private static String signedPart(String message, String[] token) {
		// Starts at -1 so the total covers the six fields and the five pipes between them, ending
		// just before the sixth pipe. Example: fields a,bb,c,d,e,f give -1 + (2+3+2+2+2+2) = 12,
		// and substring(0,12) is "a|bb|c|d|e|f". Callers guarantee at least six tokens.
		int end = -1;
		for (int i = 0; i < 6; i++) {
			end += token[i].length() + 1;
		}
		// Works on the original message, so the signed text keeps the exact pipes and spacing that
		// were received.
		return message.substring(0, end);
	}

	/**
	 * 刷新sessionkey时刷新Session最大活动时间
	 */
	public static YESsafeResultBean refresh() {
		YESsafeResultBean resultBean = new YESsafeResultBean();
		try {
			// An invalid or expired session is also deleted, so the caller must verify a PIN
			// again; a valid one gets its lifetime extended.
			if (verifySessionKey(mContext).getCode() != 0) {
				close();
				resultBean.setCode(-10002);
				return resultBean;
			}
			updateSessionKey(mContext);
			resultBean.setCode(0);
		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			close();
			resultBean.setCode(-10002);
		}
		return resultBean;
	}

	/**
	 * 从服务器拿到public key
	 * 
	 * @param urlPath
	 * @param identifier
	 * @return
	 * @throws Exception
	 */
	static String retrivePublicKeyFromServer(final String urlPath,
			final String identifier) throws Exception {
		// Single-element array, so the worker thread can hand its result back to the waiting
		// caller.
		final String[] publickey = { "" };
		final String parameterString = "KEY_ID=" + identifier;
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					publickey[0] = HttpUtil.requestHTTPClient(urlPath,
							parameterString);
					logFactory.d(TAG, "to get publickey from server finished");
					// Counting down on both the success and the failure path stops the caller from
					// waiting the full timeout after an error.
					countDownLatch.countDown();
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the exception message becomes the result; the caller only accepts
					// text that contains "publicKey".
					publickey[0] = e.getMessage();
					logFactory.e(TAG, " Exception=" + e.getMessage());
					countDownLatch.countDown();
				}

			}
		}).start();
		// Waits at most five seconds; on timeout the method returns whatever the thread has
		// written by then, usually the empty string.
		countDownLatch.await(5, TimeUnit.SECONDS);
		return publickey[0];
	}

	static YESsafeResultBean retrivePublicKeyFromServerAndStoreInLocal(
			String urlPath, String identifier) throws Exception {
		YESsafeResultBean resultBean = new YESsafeResultBean();
		String publicKey = "";
		try {
			// Both the URL and the key ID must be non-empty before any network call.
			if (!StringUtils.isEmpty(urlPath)
					&& !StringUtils.isEmpty(identifier)) {
				String result = retrivePublicKeyFromServer(urlPath, identifier);

				// A response without the text "publicKey" counts as a failure (-1), which also
				// covers an exception message returned by the fetch.
				if (StringUtils.isNotEmpty(result) && result.contains("publicKey")) {
					// Cache key is Base64 (DEFAULT flags) of URL plus key ID; verifyAndParseQRCode
					// builds its lookup key the same way, so the two must stay in step.
					String key = Base64.encodeToString((urlPath + identifier).getBytes("UTF-8"), Base64.DEFAULT);
					publicKey = storePublicKeyInLocal(result,key);
					resultBean.setCode(0);
					resultBean.setPublicKey(publicKey);
				} else {
					logFactory.e(TAG,
							" Error:(retrivePublicKeyFromServer failed)|result="
									+ result);
					resultBean.setCode(-1);
				}
			} else {
				// A null urlPath or identifier makes these length calls throw, and the catch turns
				// that into -1.
				logFactory.e(TAG, " Error: PARAMETER_ERROR publicKeyServerURL.length="
						+ urlPath.length() + "|keyID.length="
						+ identifier.length());
				resultBean.setCode(-1);
			}
		} catch (Exception e) {
			logFactory.e(TAG, " Exception Message:" + e.getMessage());
			resultBean.setCode(-1);
		}
		return resultBean;
	}

	/**
	 * 将获得的public key存储在SharedPreferences
	 * 
	 * @param result
	 * @param identifier
	 * @return
	 * @throws Exception
	 */
	static String storePublicKeyInLocal(String result, String identifier)
			throws Exception {

		JSONObject jsonObject = new JSONObject(result);
		// The "publicKey" member must be a JSON object, otherwise getJSONObject throws; its JSON
		// text is what gets stored.
		String publicKey = jsonObject.getJSONObject("publicKey").toString();
		if (!StringUtils.isNotEmpty(publicKey)) {
			logFactory.e(TAG, "Error:to get publickey from server result="
					+ result);
			throw new Exception("Exception:result:" + result);
		}
		SharedPreferences perPref = mContext.getSharedPreferences(
				"YESSAFEDATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = perPref.edit();
		ed.putString(identifier, publicKey);
		// commit writes synchronously, so the key is on disk before the method returns.
		ed.commit();
		logFactory.d(TAG, " finshed");
		return publicKey;
	}

	/**
	 * 解析二维码，并根據公钥校驗簽名
	 * 
	 * @param qrcode
	 *            qrcode
	 * @param publickeyurl
	 *            密钥地址
	 * 
	 * @return
	 * @throws Exception
	 */
	public static YESsafeResultBean verifyAndParseQRCode(String qrcode,
			String publickeyurl) throws Exception {
		YESsafeResultBean bean = new YESsafeResultBean();
		logFactory.d(TAG," qrCode=" + qrcode + "|keyRetrieveURL=" + publickeyurl);
		if (StringUtils.isEmpty(qrcode)) {
			bean.setCode(-10001);
			logFactory.e(TAG," ErrorCode=" + bean.getCode()+ "(qrcode is empty)");
			return bean;
		}

		logFactory.d(TAG, " 1.parseQRCode");
		// Replaces the bean, so the parse result, its data and signature fields carry through to
		// the signature check.
		bean = parseQRCode(qrcode);
		if (bean.getCode() == 0) {
			String keyid = bean.getKeyID();

			logFactory.d(TAG, " 2.getPublickey with KeyID from RQCode" + "|KeyId="
					+ keyid);
			SharedPreferences perPref = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			// Public keys are cached per URL and key ID pair; only a cache miss triggers a server
			// fetch.
			String key = Base64.encodeToString((publickeyurl+keyid).getBytes("UTF-8"), Base64.DEFAULT);
			String publickey = perPref.getString(key,"");
			if (StringUtils.isEmpty(publickey)) {
				logFactory.d(TAG, " 2.1.getPublicKey from server");
				YESsafeResultBean keyBean = retrivePublicKeyFromServerAndStoreInLocal(publickeyurl, keyid);
				if (keyBean.getCode() == 0) {
					publickey = keyBean.getPublicKey();
				} else {
					// Passes the fetch error code back to the caller along with the parsed fields.
					bean.setCode(keyBean.getCode());
					logFactory.e(TAG,
					"ErrorCode=" + bean.getCode() + "(getPublicKey from server failed)");
					return bean;
				}
			}
			if (StringUtils.isEmpty(publickey)) {
				bean.setCode(-1);
				logFactory.e(TAG," ErrorCode=" + -1+ " ( publickey is empty)");
				return bean;
			}
			logFactory.d(TAG, " 3.check sign");
			// Checks the signature over the first six fields (data from signedPart) against the
			// cached or fetched key.
			boolean result = ToolsUtils.urlCheckSign(bean.getData(),
					bean.getSignature(), publickey, mContext);

			if (result) {
				// Clears the signature on success, so the bean returned carries the parsed fields
				// without it.
				bean.setSignature("");
				bean.setCode(0);
				logFactory.d(TAG," resultCode= YESSAFE_SUCCESS");
			} else {
				bean.setCode(-1);
				logFactory.e(TAG," ErrorCode=" + -1+ "(urlCheckSign failed)");
			}
		} else {
			logFactory.e(TAG, " ErrorCode=" + bean.getCode()
					+ "(parseQRCode failed)");
		}
		return bean;
	}

	/**
	 * 校验PIN： 1.获取SO 2.检查PIN是否锁止 3.根据PIN解密
	 * 4.解密成功则更新SO和sessionKey，解密失败则更新SO中的失败次数
	 * 
	 * @param userid
	 * @param pin
	 * @return
	 * @throws Exception
	 */

	private YESsafeResultBean verifyPIN(String userid,String pin ,int loginType) throws Exception {
		YESsafeResultBean resultBean = new YESsafeResultBean();
		if (loginType == CallType.GESTURE .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.GESTURE;
		} else if (loginType == CallType.PIN .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.PIN;
		}
		JSONObject json = new JSONObject();
		logFactory.d(TAG, " 1.getSO");
		String secureObjStr = AbstractYESSafeCommon.getSO(userid, mContext);

		if (StringUtils.isEmpty(secureObjStr)) {
			resultBean.setCode(-10104);
			logFactory
					.e(TAG, " ErrorCode=" + resultBean.getCode() + "( SO is empty)");
			return resultBean;
		}
		logFactory.d(TAG, " load the secureObj:***");

		Gson gson = new Gson();
		SecretObjectBean secretbean = gson.fromJson(secureObjStr,
				SecretObjectBean.class);
		// Sets the default code; each path below sets its own code explicitly.
		int resultcode = -10102;
		try {
			// An empty PIN returns -10001 before the try body reaches decryption, so it does not
			// count as a failed attempt.
			if (StringUtils.isEmpty(pin)) {
				resultBean.setCode(-10001);
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (Pin is empty)");
				return resultBean;
			}

			long now = System.currentTimeMillis();
			long next = secretbean.getNextRetryTime();
			int maxFailed = secretbean.getMaxAttempts();
			int failed = secretbean.getFailedAttempts();
			logFactory.d(TAG, " 2.verify is locked or not");
			// The SO is unlocked once the current time reaches nextRetryTime; a fresh or reset SO
			// stores 0 there, so it is always unlocked.
			if (now >= next) {

				/*
				 * 3如果PIN没有锁止，则进行解码
				 * (密码解码错误将会进入catch中，检测解码后，执行false后面的步骤)
				 */
				String encrypt_key = secretbean.getEncrypted_key();
				new AES256Concrete();

				logFactory.d(TAG, " 3.Get encrypt data from secureObj");
				logFactory.d(TAG, " Decrypting the data with Pin");

				// A wrong PIN makes decryption throw. Any exception from here to the session
				// creation is handled in the catch below as a failed attempt.
				String key = decodeRandomKey(encrypt_key, pin,getRandomKeysalt(userid), userid,null);

				getRandomKey(key);
				logFactory.d(TAG, " Decrypting the data successfully");
				secretbean.setUserid(userid);
				// Success resets the failure count and the lock time before the SO is saved.
				secretbean.setFailedAttempts(0);
				secretbean.setNextRetryTime(0L);
				logFactory.d(TAG, " 4.updateSO ");
				updateSO(secretbean, mContext);

				logFactory.d(TAG, " 5.createSessionKey ");
				createSessionKey(userid, key, mContext);

			} else {
				// While locked, the PIN is not tried and the failure count is not changed.
				resultBean.setCode(-10102);
				resultBean.setRemainderAttempts(maxFailed - failed);
				resultBean.setNextRetryTime(secretbean.getNextRetryTime());
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(YESSAFE_PIN_LOCKED)");
				return resultBean;
			}

			resultBean.setCode(0);
			logFactory.d(TAG," resultCode=YESSAFE_SUCCESS");
			return resultBean;

		} catch (Exception e1) {
			e1.printStackTrace();
			logFactory.e(TAG, " Exception Message:" + e1.getMessage());
			long nextleft = 0; // 下次可重试时间
			int retryleft = 0;
			resultcode = -10101;
			// Counts this attempt before comparing it with the limits; the limit on total failures
			// is checked before the lock limit.
			int failed = secretbean.getFailedAttempts() + 1;
			int maxFailed = secretbean.getMaxAttempts();
			int maxLock = secretbean.getLockAttempts();
			retryleft = maxFailed - failed;

			// Reaching the limit on total failures deletes the SO, so the user must enrol again.
			// Example: a limit of 5 with 4 earlier failures gives failed 5 and code -10103.
			if (failed >= maxFailed) {
				removeSO(mContext, userid);
				resultcode = -10103;
				resultBean.setFailedAttempts(failed);
				resultBean.setMaxFailed(maxFailed);
				resultBean.setCode(resultcode);
				logFactory.e(TAG, " ErrorCode=" + resultcode + " (YESSAFE_PIN_MAX)");
				return resultBean;
			} else if (failed >= maxLock) { // 密码锁定
				// 如果密碼失敗，則把當前時間加上SO中的時間以檢查是否被鎖
				long timestamp = System.currentTimeMillis();
				nextleft = timestamp + secretbean.getLockDuration();
				secretbean.setNextRetryTime(nextleft);
				resultcode = -10102;
				logFactory.e(TAG, " ErrorCode=" + resultcode + " (YESSAFE_PIN_LOCKED)");
			}else {
				resultcode = -10101;
				logFactory.e(TAG, " ErrorCode=" + resultcode + " (YESSAFE_PIN_FAILED)");
			}

			// Persists the new count so later calls see it.
			secretbean.setFailedAttempts(failed);

			updateSO(secretbean, mContext);
			resultBean.setCode(resultcode);
			resultBean.setFailedAttempts(failed);
			resultBean.setMaxFailed(maxFailed);
			resultBean.setRemainderAttempts(retryleft);
			resultBean.setNextRetryTime(nextleft);
			return resultBean;
		}
	}

	/**
	 * 清除PIN/GESTURE
	 * 
	 * @return
	 * @throws Exception
	 */
	public YESsafeResultBean disablePIN(int type) throws Exception {
		if (type == CallType.GESTURE .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.GESTURE;
		} else if (type == CallType.PIN .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.PIN;
		}
		YESsafeResultBean resultBean = new YESsafeResultBean();
		try {
			// Removal needs a valid session; the user comes from the session, not from a
			// parameter.
			resultBean = verifySessionKey(mContext);
			if (resultBean.getCode() != 0) {
				resultBean.setCode(resultBean.getCode());
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode());
				return resultBean;
			}
		
			String userid = getSessionKeyBean().getUserid();
			if (StringUtils.isEmpty(userid)) {
				resultBean.setCode(-1);
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
						+ "(YESSAFE_FAILED)");
				return resultBean;
			}
			String localSO = AbstractYESSafeCommon.getSO(userid, mContext);
			if (StringUtils.isEmpty(localSO)) {
				resultBean
						.setCode(-10105);
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
						+ "(YESSAFE_PIN_USER_NOT_MATCH)");
				return resultBean;
			}
			// When the session was opened with this login method, the session is dropped only if a
			// finger or face SO remains for the user, so another way to log in still exists;
			// otherwise removal is refused with -1.
			boolean validLoginMetho = AbstractYESSafeCommon
					.verifyLoginMethodWithSessionKey(mContext);
			if (validLoginMetho) {
				if (AbstractYESSafeCommon.hasFingerSO(userid, mContext) || AbstractYESSafeCommon.hasFaceSO(userid, mContext)) {
					AbstractYESSafeCommon.deleteSessionKey();
				} else {
					resultBean.setCode(-1);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
							+ "(YESSAFE_FAILED)");
					return resultBean;
				}
			}

			// Key ID depends on the current mCallType, so PIN and gesture HMAC keys for one user
			// are deleted separately.
			String keyId = userid+ "PIN_HMAC_HASH_KEYID" + AbstractYESSafeCommon.mCallType;
			PinHandle handle = new PinHandle( mContext);
			handle.deleteHmacSHAKey(keyId);

			// Deletes the SO last, after the session and HMAC key steps have passed.
			removeSO(mContext, userid);

			resultBean.setCode(0);
			logFactory.d(TAG," resultCode=YESSAFE_SUCCESS");
		} catch (Exception e) {
			resultBean.setCode(-1);
			logFactory.e(TAG, " Exception Message:" + e.getMessage());
		}
		return resultBean;
	}

	/**
	 * 清除 password
	 * 
	 * @return
	 * @throws Exception
	 */
	public YESsafeResultBean disablePassword(int loginType) throws Exception {
		return disablePIN(loginType);
	}

	/**
	 * 激活登录方式 Pin/gesture
	 * @param userid
	 * @param pin
	 * @param maxFailed 连续Failed次数
	 * @param maxLock
	 * @param lockSec
	 * @param loginType
	 * @return
	 * @throws Exception
	 */
	public YESsafeResultBean enablePassword(String userid, String pin,
			int maxFailed, int maxLock, int lockSec, int loginType)
			throws Exception {
		return initializePIN(userid, pin, maxFailed, maxLock, lockSec, loginType);
	}

	/**
	 * 进行密钥编码
	 * 
	 * @param challenge
	 * @return
	 */
	public YESsafeResultBean generateSecureKey(String challenge) {
		// Stays null until a bean exists; the catch creates one if needed.
		YESsafeResultBean resultBean = null;
		try {
			/*
			 * 1，验证参数challenge是否合法 2，验证验证session Key的合法性 3，通过Hash函数对session
			 * key[randomKey]进行加密 4，返回加密后密码
			 */
			if (StringUtils.isEmpty(challenge)) {
				resultBean = new YESsafeResultBean();
				resultBean.setCode(-10001);
				logFactory.e(TAG, " YESSAFE_PARAMETER_ERROR");
				return resultBean;
			}
			resultBean = verifySessionKey(mContext);

			if (resultBean.getCode() != 0) {
				logFactory.e(TAG, " verifySessionKey errorcode="
						+ resultBean.getCode());
				return resultBean;
			}

			String messageDigest = "";
			// Session random key is the HMAC key; with a white-box delegate set, it is first
			// transformed by getRandomKey.
			String key = getSessionKeyBean().getRandomKey();
			try {
				if (YESsafeSDK.mwbcDelegate != null) {
					logFactory.d(TAG, " with white box");
					key = getRandomKey(key);
				}
			} catch (Exception e1) {
				logFactory.e(TAG, " Exception =" + e1.getMessage());
				resultBean.setCode(-10406);
				return resultBean;
			}
			// Both byte arrays use the platform default charset, so a server computing the same
			// HMAC must encode the same way.
			byte[] keyArray = key.getBytes();
			byte[] data = challenge.getBytes();
			// HMAC-SHA256 of the challenge under the session key; the 32-byte result is returned
			// as hex.
			byte[] value = ToolsUtils.hmac("HmacSHA256", data, keyArray);
			messageDigest = StringUtils.bytesToHexString(value);
			logFactory.d(TAG, " messageDigest=***");

			resultBean.setCode(0);
			resultBean.setSecureKey(messageDigest);
			return resultBean;
		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception =" + e.getMessage());
			if (resultBean == null) {
				resultBean = new YESsafeResultBean();
			}
			resultBean.setCode(-1);
			return resultBean;
		}
	}

	/**
	 * 密码修改和SO的更新 
	 * 1，验证session Key是否过期 
	 * 2，校验旧的PIN 
	 * 3，根据新的PIN更新SO 
	 * 4，删除sessionKey
	 * 
	 * @param oldpin
	 *            old PIN
	 * @param newpin
	 *            new PIN
	 * @throws Exception
	 */
	public YESsafeResultBean modify(String oldpin, String newpin, int loginType) throws Exception {
		if (loginType == CallType.GESTURE .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.GESTURE ;
		} else if (loginType == CallType.PIN .ordinal() ) {
			AbstractYESSafeCommon.mCallType = CallType.PIN ;
		}
		YESsafeResultBean resultBean = new YESsafeResultBean();
		try {
			logFactory.d(TAG, " 2.verifySessionKey");
			// Any session failure is reported as -10002, whatever code verifySessionKey gave.
			resultBean = verifySessionKey(mContext);
			if (resultBean.getCode() != 0) {
				resultBean.setCode(-10002);
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
						+ "(YESSAFE_EXPIRY)");
				return resultBean;
			}
			logFactory.d(TAG, " 3.getUseridFromSessionKey");
			String userid = getUseridFromSessionKey();
			logFactory.d(TAG, " 4.verifyPIN");
			
			// Checking the old PIN through verifyPIN applies the usual lock and failure counting,
			// and on success it also rebuilds the session key.
			resultBean = verifyPIN(userid, oldpin, loginType);
			
			if (resultBean.getCode() == 0) {
				logFactory.d(TAG, " 5.updateSOWithModify");
				
				// Re-encrypts the SO with the new PIN and the same per-user salt.
				resultBean = updateSOWithModify(newpin, userid, getRandomKeysalt(userid));
				
				if (resultBean.getCode() == 0) {
					logFactory.d(TAG, " 6.updateSessionKey");
					// Drops the session after a successful change, so the user must verify the new
					// PIN before any further guarded call.
					deleteSessionKey();
					logFactory.d(TAG, " 7.resultCode=YESSAFE_SUCCESS");
					resultBean.setCode(0);
					return resultBean;
				} else {
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode());
					return resultBean;
				}
			}else {
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode());
				return resultBean;
			}

		} catch (Exception e) {
			resultBean.setCode(-1);
			logFactory.e(TAG, " Exception Message:" + e.getMessage());
			return resultBean;
		}

	}

	/**
	 * 密码修改和SO的更新
	 * 
	 * @param oldPIN
	 *            old PIN
	 * @param newPIN
	 *            new PIN
	 * @throws Exception
	 */
	public YESsafeResultBean modifyPassword(String oldPIN, String newPIN, int loginType)
			throws Exception {
		return modify(oldPIN, newPIN, loginType);
	}

	/**
	 * 傳入userid，1,當為指定用戶時，刪除指定用戶的數據 2，當不為指定用戶時，刪除SharedPreferences中所有的數據
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean revoke(String userid) throws Exception {
		try {
			logFactory.d(TAG, " userid=" + userid);
			// Only this user's SO is removed when a user is named and that user is not the last
			// one; an empty userid or the last user wipes all of YESSAFEDATA.
			if (StringUtils.isNotEmpty(userid) && !isLastUser(userid)) {
				clearUserSO(mContext, userid);
			} else {
				SharedPreferences perPref = mContext.getSharedPreferences(
						"YESSAFEDATA", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = perPref.edit();
				ed.clear();
				ed.commit();
				// Deletes the finger keystore keys only on API 23 (M) or later and only when
				// hasFingerSO reports a finger SO for userid at this point.
				if (AbstractYESSafeCommon.hasFingerSO(userid, mContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					BaseHandle handle = FingerHandle.getInstance(mContext);
					handle.deleteAesKey("FINGER_AES_KEYID");
					handle.deleteRsaKey("FINGER_KEYID");
				}
			}

			// Any exception returns false, so part of the data may already be deleted.
			return true;
		} catch (Exception e) {
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			return false;
		}
	}

	/**
	 * 更新SO与session时间
	 * 设定最大失败次数与应用程序自定义参数
	 * 
	 * @param loginType
	 * @param maxFailed
	 * @param maxLock
	 * @param lockSec
	 * @param sessionTime
	 * @return
	 */
	public YESsafeResultBean settings(int loginType, int maxFailed, int maxLock,
			int lockSec, int sessionTime) throws Exception {
		YESsafeResultBean resultBean = new YESsafeResultBean();

		try {
			
			// Settings need a valid session, and the user is taken from it.
			YESsafeResultBean verifySessionBean = verifySessionKey(mContext);
			if (verifySessionBean.getCode() != 0) {
				resultBean.setCode(verifySessionBean.getCode());
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
						+ "(verifySessionKey failed)");
				return resultBean;
			}

			String userid = getUseridFromSessionKey();
			if (StringUtils.isEmpty(userid)) {
				resultBean.setCode(-10005);
				logFactory
						.e(TAG,
								" ErrorCode="
										+ resultBean.getCode()
										+ "(getUseridFromSessionKey userid is empty)");
				return resultBean;
			}

			logFactory.d(TAG, " check PARAMETER userid=" + userid
					+ "|maxFailed" + maxFailed + "|maxLock=" + maxLock
					+ "|lockSec=" + lockSec + "|sessionTime" + sessionTime
					+ "|loginMethod" + loginType);
			// Maps the login type onto the shared mCallType; an unknown value is rejected with
			// -10001 before any change.
			if (loginType == CallType.PIN .ordinal() ) {
				AbstractYESSafeCommon.mCallType = CallType.PIN ;
			} else if (loginType == CallType.FACE .ordinal() ) {
				AbstractYESSafeCommon.mCallType = CallType.FACE ;
			} else if (loginType == CallType.FINGER .ordinal() ) {
				AbstractYESSafeCommon.mCallType = CallType.FINGER ;
			} else if (loginType == CallType.GESTURE .ordinal() ) {
				AbstractYESSafeCommon.mCallType = CallType.GESTURE ;
			}else {
				resultBean.setCode(-10001);
				logFactory
						.e(TAG, " ErrorCode=" + resultBean.getCode()
								+ "(YESSAFE_PARAMETER_ERROR)");
				return resultBean;
			}

			// Seconds become milliseconds except for the markers 0 (use the default) and -1 (keep
			// the current value). Example: lockSec 30 gives 30000.
			if (lockSec != 0 && lockSec != -1) {
				lockSec *= 1000;
			}
			if (sessionTime != 0 && sessionTime != -1) {
				sessionTime *= 1000;
			}
			// defuilt values
			if (maxFailed == 0) {
				maxFailed = YESTokenAPIConstant.maxFailed;
			}
			if (maxLock == 0) {
				maxLock = YESTokenAPIConstant.maxLock;
			}
			// Default lock time is stored in seconds, so it is scaled here; the default session
			// time is used as it stands.
			if (lockSec == 0) {
				lockSec = YESTokenAPIConstant.lockSec * 1000;
			}

			if (sessionTime == 0) {
				sessionTime = YESTokenAPIConstant.SESSION_LIFE_TIME;
			}

			// With no SO for the user there is nothing to update; the code depends on the type:
			// -10105 for PIN, -10309 for face, -1 otherwise.
			String localSO = AbstractYESSafeCommon.getSO(userid, mContext);
			if (StringUtils.isEmpty(localSO)) {
				int retcode = 0;
				if (loginType == CallType.PIN .ordinal() ) {
					retcode = -10105;
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
							+ "(YESSAFE_PIN_USER_NOT_MATCH)");
				} else if (loginType == CallType.FACE .ordinal() ) {
					retcode = -10309;
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
							+ "(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
				} else {
					retcode = -1;
				}
				resultBean.setCode(retcode);
				return resultBean;
			}
			Gson gson = new Gson();
			SecretObjectBean bean = gson.fromJson(localSO,
					SecretObjectBean.class);
			// A -1 marker takes the value stored in the SO, or for the session the stored
			// SESSION_LIFE_TIME preference.
			if (maxFailed == -1) {
				maxFailed = bean.getMaxAttempts();
			}
			if (maxLock == -1) {
				maxLock = bean.getLockAttempts();
			}
			if (lockSec == -1) {
				lockSec = bean.getLockDuration();
			}
			if (sessionTime == -1) {
				SharedPreferences preferences = mContext.getSharedPreferences(
						"YESSAFEDATA", Context.MODE_PRIVATE);
				sessionTime = preferences.getInt("SESSION_LIFE_TIME",
						YESTokenAPIConstant.SESSION_LIFE_TIME);
			}

			// validation of parameters
			if (maxFailed >= 0 && maxLock >= 0 && lockSec >= 0
					&& sessionTime >= 0) {
				if (maxFailed >= maxLock) {
					bean.setUserid(userid);
					bean.setMaxAttempts(maxFailed);
					bean.setLockAttempts(maxLock);
					bean.setLockDuration(lockSec);
					updateSO(bean, mContext);
					updateSessionKey(mContext, sessionTime);
					
					// Results are reported in seconds. Example: 300000 ms becomes 300; integer
					// division drops any remainder.
					int sessionTimes = sessionTime/1000;//转化成秒
					lockSec = lockSec/1000;//转化成秒
					resultBean.setCode(0);
					resultBean.setSessionTime(sessionTimes);
					resultBean.setMaxFailed(maxFailed);
					resultBean.setMaxLock(maxLock);
					resultBean.setLockSec(lockSec);
					logFactory.d(TAG, " resultCode=YESSAFE_SUCCESS |maxFailed"
									+ maxFailed + "|maxLock=" + maxLock
									+ "|lockSec=" + lockSec + "|sessionTime"
									+ sessionTimes);

				} else {
					resultBean.setCode(-10001);
					logFactory
							.e(TAG, " ErrorCode=" + resultBean.getCode()
									+ "(YESSAFE_PARAMETER_ERROR:maxFailed<maxLock)");
				}
			} else {
				resultBean.setCode(-10001);
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode()
						+ "(YESSAFE_PARAMETER_ERROR)");
			}

		} catch (Exception e) {
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			resultBean.setCode(-1);
		}
		return resultBean;
	}

	/**
	 * verify password,调用verifyPIN()
	 * 
	 * @param userid
	 * @param pin
	 */
	public YESsafeResultBean verifyPassword(String userid, String pin, int loginType)
			throws Exception {
		return verifyPIN(userid, pin, loginType);
	}

	/**
	 * @return the version
	 */
	public static String getVersion() throws Exception {
		// Fixed SDK version string, returned as it stands.
		return "4.1.2";
	}

}
