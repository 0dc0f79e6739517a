/*
 * Keeps per-user secret objects and an in-memory session key for a login SDK, and derives the keys
 * that wrap each user's random key. Secret objects are stored as Gson JSON in the "YESSAFEDATA"
 * preferences, under a key picked by the static mCallType: "<userid>SO" for PIN,
 * "<userid>GESTURE_SO" for gesture, and one shared "FINGER_SO" or "FACE_SO" entry for fingerprint
 * and face. The static mSessionKey holds the encoded SessionKeyBean that createSessionKey builds
 * and the verify, update and getter methods decode. A "USERLIST_KEY" JSON list records users in
 * the order they were added, and removeSO reads it. All methods share the static mContext and
 * logFactory, which the constructor or initLog must set before most calls.
 */
package com.galtenex.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Message;
import android.util.Base64;

import com.google.gson.Gson;
import com.galtenex.callback.BaseCallType;
import com.galtenex.callback.CallType;
import com.galtenex.handle.BaseHandle;
import com.galtenex.handle.FingerHandle;
import com.galtenex.handle.PinHandle;
import com.galtenex.vccard.algorithm.AES256Concrete;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.SessionKeyBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.AndroidUtils;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.vccard.utils.ToolsUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.YESsafeSDK;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractYESSafeCommon {
	/**
	 * Log tag passed to every logFactory call in this class.
	 */
	public static final String TAG = AbstractYESSafeCommon.class.getSimpleName();
	
	/**
	 * Encoded SessionKeyBean for the current login; the empty string means there is no session,
	 * which verifySessionKey, getSessionKey and getUseridFromSessionKey check for.
	 */
	protected static String mSessionKey = "";

	/**
	 * Login type shared by every static and instance method; it chooses the preference key, the
	 * login-method string and the key-wrapping branch.
	 */
	public static CallType mCallType = CallType.FINGER;
	
	/**
	 * Static, so the last non-null context given to the constructor or initLog is the one every
	 * method uses.
	 */
	private static Context mContext;
	static LogFactory logFactory;

	/**
	 * Both the constructor and initLog overwrite the static context, so a new instance changes it
	 * for all code in this class.
	 */
	AbstractYESSafeCommon(Context context) {
		mContext = context;
		initLog(context);
	}

	/**
	 * Removes everything stored for one user: the PIN SO, the gesture SO if present, both HMAC
	 * keys, and the shared fingerprint SO with its keys only when that SO belongs to this user.
	 * All preference removals go through one editor and are written by the single commit at the
	 * end.
	 */
	public static void clearUserSO(Context context, String Userid) throws Exception {
		SharedPreferences sharedPrepferences = context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		Editor edit = sharedPrepferences.edit();
		edit.remove(Userid + "SO");
		// hasGestureSO reads stored preferences, and the editor's removals are not visible until
		// commit, so this check still sees the saved gesture SO.
		if (hasGestureSO(Userid, context)) {
			edit.remove(Userid + "GESTURE_SO");
		}
		
		// 當刪除使用者時，將使用者HMAC_KEY刪除
		PinHandle handle = new PinHandle(context);
		// Key IDs are built as userid + "PIN_HMAC_HASH_KEYID" + call type, e.g.
		// "alicePIN_HMAC_HASH_KEYIDPIN" for PIN, matching the IDs used when the random key is
		// wrapped.
		String PIN_HMAC_HASH_KEYID = Userid + "PIN_HMAC_HASH_KEYID";
		String gestureKeyID = PIN_HMAC_HASH_KEYID + CallType.GESTURE;
		String pinKeyID = PIN_HMAC_HASH_KEYID + CallType.PIN;
		handle.deleteHmacSHAKey(gestureKeyID);
		handle.deleteHmacSHAKey(pinKeyID);
		
		// The fingerprint SO is one device-wide entry, so it is cleared only when its stored
		// userid equals Userid.
		if (hasFingerSO(Userid, context)) {
			edit.remove("FINGER_SO");

			// Keystore AES and RSA keys for fingerprint, and the stored IV, are only deleted on
			// API 23 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				BaseHandle fingerHandle = FingerHandle.getInstance(mContext);
				fingerHandle.deleteAesKey("FINGER_AES_KEYID");
				fingerHandle.deleteRsaKey("FINGER_KEYID");
				edit.remove("FINGER_IV");
			}
		}
		edit.commit();
	}

	public static void deleteSessionKey() {
		mSessionKey = "";
	}

	/**
	 * Picks the preference key from mCallType, e.g. user "alice" with PIN gives "aliceSO". TEE has
	 * no case, so the key stays "SO". A missing entry returns the empty string.
	 */
	public static String getSO(String Userid, Context context) throws Exception {
		initLog(context);
		logFactory.d(TAG, " loginMethod=" + mCallType);
		SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		String key = "SO";
		switch (mCallType) {
		case PIN:
			key = Userid + "SO";
			break;
		case GESTURE:
			key = Userid + "GESTURE_SO";
			break;
		case FINGER:
			key = "FINGER_SO";
			break;
		case FACE:
			key = "FACE_SO";
			break;
		}
		String string = sharedPrepferences.getString(key, "");
		return string;
	}

	/**
	 * Returns true only when the shared FACE_SO entry parses and its userid is non-empty and equal
	 * to Userid. A missing entry makes Gson return null, and the resulting exception, like any
	 * parse failure, is swallowed and leaves false.
	 */
	public static boolean hasFaceSO(String Userid, Context context) throws Exception {
		Boolean flag = false;
		try {
			SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			String string = sharedPrepferences.getString("FACE_SO", "");

			Gson gson = new Gson();
			SecretObjectBean secretObjectBean = gson.fromJson(string, SecretObjectBean.class);
			String userid = secretObjectBean.getUserid();
			if (StringUtils.isNotEmpty(userid) && Userid.equals(userid)) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Same check as hasFaceSO, against the shared FINGER_SO entry.
	 */
	public static boolean hasFingerSO(String Userid, Context context) throws Exception {
		Boolean flag = false;
		try {
			SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			String string = sharedPrepferences.getString("FINGER_SO", "");

			Gson gson = new Gson();
			SecretObjectBean secretObjectBean = gson.fromJson(string, SecretObjectBean.class);
			String userid = secretObjectBean.getUserid();
			if (StringUtils.isNotEmpty(userid) && Userid.equals(userid)) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * The key already contains Userid, so this only requires the parsed SO to hold a non-empty
	 * userid, without comparing it. Any failure, including a missing entry, gives false.
	 */
	public static boolean hasGestureSO(String Userid, Context context) throws Exception {
		boolean flag = false;
		try {
			SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			String key = Userid + "GESTURE_SO";
			String string = sharedPrepferences.getString(key, "");

			Gson gson = new Gson();
			SecretObjectBean secretObjectBean = gson.fromJson(string, SecretObjectBean.class);
			String userid = secretObjectBean.getUserid();
			if (StringUtils.isNotEmpty(userid)) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Same test as hasGestureSO, on the PIN entry "<userid>SO".
	 */
	public static boolean hasPinSO(String Userid, Context context) throws Exception {
		boolean flag = false;
		try {
			SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			String key = Userid + "SO";
			String string = sharedPrepferences.getString(key, "");

			Gson gson = new Gson();
			SecretObjectBean secretObjectBean = gson.fromJson(string, SecretObjectBean.class);
			String userid = secretObjectBean.getUserid();
			if (StringUtils.isNotEmpty(userid)) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * A null context leaves the stored context in place. The log factory is created only once,
	 * from the first context passed, and later calls reuse it.
	 */
	private static void initLog(Context context) {
		if (context != null) {
			mContext = context;
		}
		if (null == logFactory) {
			logFactory = LogUtils.getInstall(context);
		}
	}

	/**
	 * Maps mCallType to the login-method string stored in the session key and compared by
	 * verifyLoginMethodWithSessionKey. Any type without a case falls back to "pin".
	 */
	public static String loginMoth() {
		String loginMoth;
		switch (mCallType) {
		case PIN:
			loginMoth = "pin";
			break;
		case GESTURE:
			loginMoth = "gesture";
			break;
		case FINGER:
			loginMoth = "local_fingerprint";
			break;
		case FACE:
			loginMoth = "local_face";
			break;
		case TEE:
			loginMoth = "tee";
			break;
		default:
			loginMoth = "pin";
			break;
		}
		return loginMoth;
	}

	/**
	 * Overwrites the SO for secObject under the key chosen by mCallType. It returns whatever
	 * BaseCallType.call gives back for that type. The handlers set code 0, unlike those in
	 * createSO.
	 */
	public static YESsafeResultBean updateSO(SecretObjectBean secObject, Context context) throws Exception {
		initLog(context);

		BaseCallType baseCallType = new BaseCallType(context) {

			@Override
			public YESsafeResultBean pinCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String userid = SecretObjectBean.getUserid();
				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				// The userid inside the bean, not a caller argument, picks the key, so the bean
				// must carry the right userid.
				String key = userid + "SO";
				edit.putString(key, json);
				edit.commit();

				bean.setCode(0);
				return bean;
			}

			@Override
			public YESsafeResultBean gestureCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String userid = SecretObjectBean.getUserid();
				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				String key = userid + "GESTURE_SO";
				edit.putString(key, json);
				edit.commit();

				bean.setCode(0);
				return bean;
			}

			@Override
			public YESsafeResultBean fingerCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				// Fingerprint and face SOs are stored under one fixed key, so saving one replaces
				// the SO of any other user.
				edit.putString("FINGER_SO", json);
				edit.commit();

				bean.setCode(0);
				return bean;
			}

			@Override
			public YESsafeResultBean faceCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				edit.putString("FACE_SO", json);
				edit.commit();

				bean.setCode(0);
				return bean;
			}

		};
		// The bean travels to the handler through message.obj, and each handler casts it back.
		Message message = new Message();
		message.obj = secObject;
		return baseCallType.call(mCallType, message);
	}

	/**
	 * Saves the new lifetime for later sessions and refreshes the current session's expiry and
	 * login method. It needs an existing mSessionKey and an initialized logFactory. It returns
	 * null rather than a result bean.
	 */
	public static YESsafeResultBean updateSessionKey(Context context, int seconds) throws Exception {
		logFactory.d(TAG);

		logFactory.d(TAG);

		YESsafeResultBean reaultBean = new YESsafeResultBean();
		
		SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		Editor edit = sharedPrepferences.edit();
		edit.putInt("SESSION_LIFE_TIME", seconds);
		edit.commit();

		SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);

		String loginMothod = loginMoth();

		// The expiry is the current millisecond clock plus seconds; e.g. now = 1,000,000 and
		// seconds = 300 gives 1,000,300.
		long time = System.currentTimeMillis() + seconds;
		bean.setSessionExpirtyTime(time);
		bean.setLoginMethod(loginMothod);

		mSessionKey = SessionKeyBean.encodeSessionKey(bean);

		logFactory.d(TAG, " updateSessionKey finished");

		return null;
	}

	/**
	 * True only when the login method recorded in the session equals loginMoth() for the current
	 * mCallType. A decode failure or missing session is logged and reported as false.
	 */
	public static boolean verifyLoginMethodWithSessionKey(Context context) throws Exception {
		boolean flag = false;
		try {
			logFactory.d(TAG);
			String loginMethod = loginMoth();
			SessionKeyBean decodeSessionKey = SessionKeyBean.decodeSessionKey(mSessionKey);
			String sessionLoginMethod = decodeSessionKey.getLoginMethod();
			logFactory.d(TAG, "loginMethod=" + loginMethod + "|sessionLoginMethod=" + sessionLoginMethod);
			if (loginMethod.equals(sessionLoginMethod)) {
				flag = true;
			}
		} catch (Exception e) {
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			flag = false;
		}
		return flag;
	}

	/**
	 * Result codes: -10005 when there is no session key, 0 while the current time is before the
	 * stored expiry, and -10002 once it is reached or passed.
	 */
	public static YESsafeResultBean verifySessionKey(Context context) throws Exception {
		YESsafeResultBean reaultBean = new YESsafeResultBean();
		if (StringUtils.isEmpty(mSessionKey)) {
			int code = -10005;
			reaultBean.setCode(code);
			return reaultBean;
		}

		SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);
		long time = System.currentTimeMillis();
		long sessionExpirtyTime = bean.getSessionExpirtyTime();

		if (time < sessionExpirtyTime) {
			reaultBean.setCode(0);
			SessionKeyBean.getSessionKey(bean);
		} else {
			int code = -10002;
			reaultBean.setCode(code);
		}
		return reaultBean;
	}

	/**
	 * Returns 0 when the session's userid equals userid, else -10105. With no session, decoding or
	 * the null userid throws to the caller.
	 */
	public static YESsafeResultBean verifySessionKeyWithSameUserid(Context context, String userid) throws Exception {
		YESsafeResultBean reaultBean = new YESsafeResultBean();

		SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);
		String decodeuserid = bean.getUserid();
		if (decodeuserid.equals(userid)) {
			reaultBean.setCode(0);
			SessionKeyBean.getSessionKey(bean);
		} else {
			int code = -10105;
			reaultBean.setCode(code);
		}
		return reaultBean;
	}
	
	/**
	 * Keeps users in a JSON object of the form {"userlist":[...]} under USERLIST_KEY, in the order
	 * they were added. A userid already present returns early without writing. Otherwise it is
	 * appended, e.g. ["a"] plus "b" gives ["a","b"]. An empty value, or one without "userlist",
	 * starts a new list.
	 */
	void createAndSaveUserInSharedpreferences(String userid) throws JSONException {
		logFactory.d(TAG, " new userid=" + userid);
		SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		Editor edit = sharedPrepferences.edit();
		String userListJson = sharedPrepferences.getString("USERLIST_KEY", "");
		JSONObject new_obj;
		if (StringUtils.isNotEmpty(userListJson) && userListJson.contains("userlist")) {
			logFactory.d(TAG, " old userListJson=" + userListJson);
			new_obj = new JSONObject(userListJson);
			for (int i = 0; i < new_obj.getJSONArray("userlist").length(); i++) {
				String old_userid = new_obj.getJSONArray("userlist").get(i).toString();
				logFactory.d(TAG, " old user=" + old_userid);
				if (old_userid.equals(userid)) {
					return;
				}
			}
			new_obj.getJSONArray("userlist").put(userid);

		} else {
			new_obj = new JSONObject();
			JSONArray jsonObject = new JSONArray();
			jsonObject.put(userid);
			new_obj.put("userlist", jsonObject);
		}
		logFactory.d(TAG, " new userlistJSON=" + new_obj.toString());
		edit.putString("USERLIST_KEY", new_obj.toString());
		edit.commit();
	}

	/**
	 * Makes a fresh AES key string. When a WBC delegate is set, the key is wrapped with
	 * WBCEncrypt, and getRandomKey undoes this with WBCDecrypt.
	 */
	String createRandomKey() throws Exception {
		String generateAesKey = ToolsUtils.generateAesKey();
		if (YESsafeSDK.mwbcDelegate != null) {
			generateAesKey = YESsafeSDK.mwbcDelegate.WBCEncrypt(generateAesKey);
			logFactory.d(TAG, " mwbcDelegate Encrypt");
		}
		return generateAesKey;
	}

	/**
	 * Registers the user in USERLIST_KEY first, then stores the SO under the key for mCallType.
	 * The result of the call is discarded.
	 */
	public void createSO(SecretObjectBean secObject, Context context) throws Exception {
		createAndSaveUserInSharedpreferences(secObject.getUserid());

		BaseCallType baseCallType = new BaseCallType(context) {

			@Override
			public YESsafeResultBean pinCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String userid = SecretObjectBean.getUserid();
				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				String key = userid + "SO";
				edit.putString(key, json);
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean gestureCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String userid = SecretObjectBean.getUserid();
				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				String key = userid + "GESTURE_SO";
				edit.putString(key, json);
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean fingerCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;

				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				edit.putString("FINGER_SO", json);
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean faceCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				Gson gson = new Gson();
				SecretObjectBean SecretObjectBean = (SecretObjectBean) message.obj;
				String json = gson.toJson(SecretObjectBean);

				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				edit.putString("FACE_SO", json);
				edit.commit();
				return bean;
			}

		};
		Message message = new Message();
		message.obj = secObject;
		baseCallType.call(mCallType, message);

	}

	/**
	 * Starts a session. Expiry is the current millisecond clock plus the saved SESSION_LIFE_TIME,
	 * or YESTokenAPIConstant.SESSION_LIFE_TIME when none is saved. The random key salt, login
	 * method and userid are encoded together into mSessionKey.
	 */
	public void createSessionKey(String userid, String randomKeySalt, Context context) throws Exception {
		SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		int seconds = sharedPrepferences.getInt("SESSION_LIFE_TIME", YESTokenAPIConstant.SESSION_LIFE_TIME);
		long expirtyTime = System.currentTimeMillis() + seconds;

		String loginMethod = loginMoth();

		SessionKeyBean bean = new SessionKeyBean();
		bean.setRandomKey(randomKeySalt);
		bean.setSessionExpirtyTime(expirtyTime);
		bean.setLoginMethod(loginMethod);
		bean.setUserid(userid);
		mSessionKey = SessionKeyBean.encodeSessionKey(bean);

	}

	/**
	 * Reverses getEncryptedRandomKey. It only recovers the key when mCallType, keystore, PIN,
	 * userid and any hardware HMAC key are the same as when it was encrypted. Types without a
	 * case, such as TEE, return null.
	 */
	String decodeRandomKey(String encodeRandomKeyAndPIN, String keystore, String PIN, String userid, Cipher cipher) throws Exception {
		String decodeRandomKey = null;
		AES256Concrete concrete = new AES256Concrete(256);
		switch (mCallType) {
		case PIN:
		case GESTURE:
			PinHandle handle = new PinHandle(mContext);
			// Same key ID pattern as clearUserSO and getEncryptedRandomKey, e.g.
			// "alicePIN_HMAC_HASH_KEYIDGESTURE" for gesture.
			String PIN_HMAC_HASH_KEYID = userid + "PIN_HMAC_HASH_KEYID" + mCallType.name();
			boolean hardwareKey = handle.isHardwareKey(PIN_HMAC_HASH_KEYID);
			// When a hardware-backed HMAC key exists, the keystore string is replaced by the
			// URL-safe Base64 of its HMAC before key derivation.
			if (hardwareKey) {
				logFactory.d(TAG, "isHardwareKey true");
				byte[] bArray = handle.HmacSHA256EncryptByKeyStore(PIN_HMAC_HASH_KEYID, keystore);
				keystore = Base64.encodeToString(bArray, Base64.URL_SAFE | Base64.NO_WRAP);
			}

			// The SHA-256 of the PIN bytes, in the platform default charset, goes together with
			// the keystore string into PBKDF2WithHmacSHA1 to derive the AES password.
			MessageDigest instance = MessageDigest.getInstance("sha-256");
			instance.update(PIN.getBytes());
			byte[] digest = instance.digest(); // PIN hash
			logFactory.d(TAG, " pinhash=*** | salt=***");
			byte[] password = concrete.getEncryptedPassword(keystore, digest, "PBKDF2WithHmacSHA1", 27692);
			logFactory.d(TAG, " decryptedRandomKey=***");
			// The stored value is URL-safe Base64 without line wrapping, which matches the
			// encoding in getEncryptedRandomKey.
			byte[] decoded = concrete.decode(Base64.decode(encodeRandomKeyAndPIN.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), password);
			decodeRandomKey = new String(decoded, "UTF-8");
			break;
		case FINGER:
			// Fingerprint decryption relies on a cipher already initialized by the caller; without
			// one it fails immediately.
			if (cipher == null) {
				throw new Exception("FINGER cipher == null");
			}
			// Decoded with URL_SAFE only, which also accepts the line breaks the fingerprint
			// branch of getEncryptedRandomKey may emit.
			byte[] doFinal = cipher.doFinal(Base64.decode(encodeRandomKeyAndPIN.getBytes("UTF-8"), Base64.URL_SAFE));
			decodeRandomKey = new String(doFinal, "UTF-8");
			logFactory.d(TAG, " decryptedRandomKey=***");
			break;
		case FACE:
			// Face follows the PIN path, but under a FACE_HMAC_HASH_KEYID key ID and with
			// HmacSHA256Encrypt rather than the keystore variant.
			PinHandle faceHandle = new PinHandle(mContext);
			String Face_HMAC_HASH_KEYID = userid + "FACE_HMAC_HASH_KEYID" + mCallType.name();
			boolean FaceHardwareKey = faceHandle.isHardwareKey(Face_HMAC_HASH_KEYID);
			if (FaceHardwareKey) {
				logFactory.d(TAG, " isHardwareKey face_keystore_encrypt");
				byte[] faceByte = faceHandle.HmacSHA256Encrypt(Face_HMAC_HASH_KEYID, keystore);
				keystore = Base64.encodeToString(faceByte, Base64.URL_SAFE | Base64.NO_WRAP);
			}

			MessageDigest faceInstance = MessageDigest.getInstance("sha-256");
			faceInstance.update(PIN.getBytes());
			byte[] faceDigest = faceInstance.digest(); // PIN hash
			logFactory.d(TAG, " pinhash=*** | salt=***");
			byte[] facePassword = concrete.getEncryptedPassword(keystore, faceDigest, "PBKDF2WithHmacSHA1", 27692);
			logFactory.d(TAG, " encryptedRandomKey=***");
			byte[] faceDecoded = concrete.decode(Base64.decode(encodeRandomKeyAndPIN.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), facePassword);
			decodeRandomKey = new String(faceDecoded, "UTF-8");
			break;
			
		}
		return decodeRandomKey;
	}

	/**
	 * Wraps randomKey for storage in the SO, choosing the method from mCallType. PIN, gesture and
	 * face derive an AES password from the keystore string and the PIN hash. Fingerprint uses the
	 * caller's cipher. Types without a case return null.
	 */
	String getEncryptedRandomKey(String randomKey, String keystore, String PIN, String userid, Cipher cipher) throws Exception {
		String encryptedRandomKey = null;
		AES256Concrete concrete = new AES256Concrete(256);
		switch (mCallType) {
		case PIN:
		case GESTURE:
			PinHandle handle = new PinHandle(mContext);
			String PIN_HMAC_HASH_KEYID = userid + "PIN_HMAC_HASH_KEYID" + mCallType.name();
			boolean hardwareKey = handle.isHardwareKey(PIN_HMAC_HASH_KEYID);

			// The hardware HMAC step must match decodeRandomKey, or the derived password, and so
			// the decryption, will differ.
			if (hardwareKey) {
				logFactory.d(TAG, " isHardwareKey pin_keystore_encrypt");
				byte[] bArray = handle.HmacSHA256Encrypt(PIN_HMAC_HASH_KEYID, keystore);
				keystore = Base64.encodeToString(bArray, Base64.URL_SAFE | Base64.NO_WRAP);
			}

			MessageDigest instance = MessageDigest.getInstance("sha-256");
			instance.update(PIN.getBytes());
			byte[] digest = instance.digest(); // PIN hash
			logFactory.d(TAG, " pinhash=*** | salt=***");
			// Iteration count and algorithm must stay identical to decodeRandomKey's for the
			// stored key to be readable.
			byte[] password = concrete.getEncryptedPassword(keystore, digest, "PBKDF2WithHmacSHA1", 27692);
			byte[] encoded = concrete.encode(randomKey.getBytes(), password);
			encryptedRandomKey = new String(Base64.encode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8");
			break;
		case FINGER:
			// A null cipher throws, so callers that pass null, as updateSOWithModify does, fail
			// under fingerprint login.
			if (cipher == null) {
				throw new Exception("FINGER cipher == null");
			}
			byte[] doFinal = cipher.doFinal(randomKey.getBytes("UTF-8"));
			// Without NO_WRAP, Base64 output may contain line breaks; decodeRandomKey's URL_SAFE
			// decode accepts them.
			encryptedRandomKey = new String(Base64.encode(doFinal, Base64.URL_SAFE), "UTF-8");
			logFactory.d(TAG, " finger encrypted RandomKey");
			break;
			
		case FACE:
			PinHandle faceHandle = new PinHandle(mContext);
			String Face_HMAC_HASH_KEYID = userid + "FACE_HMAC_HASH_KEYID" + mCallType.name();
			boolean FaceHardwareKey = faceHandle.isHardwareKey(Face_HMAC_HASH_KEYID);

			if (FaceHardwareKey) {
				logFactory.d(TAG, " isHardwareKey face_keystore_encrypt");
				byte[] faceByte = faceHandle.HmacSHA256Encrypt(Face_HMAC_HASH_KEYID, keystore);
				keystore = Base64.encodeToString(faceByte, Base64.URL_SAFE | Base64.NO_WRAP);
			}

			MessageDigest faceInstance = MessageDigest.getInstance("sha-256");
			faceInstance.update(PIN.getBytes());
			byte[] faceDigest = faceInstance.digest(); // PIN hash
			logFactory.d(TAG, " facehash=*** | salt=***");
			byte[] facePassword = concrete.getEncryptedPassword(keystore, faceDigest, "PBKDF2WithHmacSHA1", 27692);
			byte[] faceStrBase64 = concrete.encode(randomKey.getBytes(), facePassword);
			encryptedRandomKey = new String(Base64.encode(faceStrBase64, Base64.URL_SAFE | Base64.NO_WRAP));
			break;
			
		}

		logFactory.d(TAG, " encryptedRandomKey=***");
		return encryptedRandomKey;
	}

	/**
	 * Inverse of createRandomKey's optional WBC wrapping. With no delegate the key is returned
	 * unchanged.
	 */
	String getRandomKey(String key) throws Exception {
		String result = key;
		if (YESsafeSDK.mwbcDelegate != null) {
			result = YESsafeSDK.mwbcDelegate.WBCDecrypt(key);
			logFactory.d(TAG, " mwbcDelegate Decrypt");
		}
		return result;
	}

	/**
	 * Null when there is no session, otherwise the random key stored in the session bean.
	 */
	String getRandomKeyFromSessionKey() throws UnsupportedEncodingException {
		String randomKey = null;
		if (StringUtils.isNotEmpty(mSessionKey)) {
			SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);
			randomKey = bean.getRandomKey();
		}
		return randomKey;
	}

	/**
	 * Salt is Android ID, then package name, then salt, joined with no separator; e.g. "id1" +
	 * "com.app" + "x" gives "id1com.appx".
	 */
	String getRandomKeysalt(String salt) throws Exception {
		String AndroidID = AndroidUtils.getAndroidId(mContext);

		String packageName = mContext.getPackageName();

		return AndroidID + packageName + salt;
	}

	/**
	 * Parses the SO for the current mCallType. A missing entry is the empty string, for which Gson
	 * returns null.
	 */
	SecretObjectBean getSecretObjectBean(String Userid) throws Exception {
		String so = getSO(Userid, mContext);
		Gson gson = new Gson();
		SecretObjectBean secrectBean = gson.fromJson(so, SecretObjectBean.class);
		return secrectBean;
	}

	/**
	 * Empty string when there is no session, otherwise SessionKeyBean.getSessionKey of the decoded
	 * bean.
	 */
	String getSessionKey() throws UnsupportedEncodingException {
		String key = "";
		if (StringUtils.isNotEmpty(mSessionKey)) {
			SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);
			key = SessionKeyBean.getSessionKey(bean);
		}
		return key;
	}
	
	/**
	 * Decodes without checking for an empty session, unlike the getters around it.
	 */
	SessionKeyBean getSessionKeyBean() throws UnsupportedEncodingException {
		return SessionKeyBean.decodeSessionKey(mSessionKey);
	}

	/**
	 * Null when there is no session, otherwise the userid recorded at createSessionKey.
	 */
	String getUseridFromSessionKey() throws UnsupportedEncodingException {
		String userid = null;
		if (StringUtils.isNotEmpty(mSessionKey)) {
			SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);
			userid = bean.getUserid();
		}
		return userid;
	}

	/**
	 * True only when newUserid equals the first entry of the stored user list, which is the
	 * earliest user added by createAndSaveUserInSharedpreferences. A missing list or any exception
	 * gives false.
	 */
	boolean isLastUser(String newUserid) {
		try {
			logFactory.d(TAG, " new userid=" + newUserid);
			SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
			Editor edit = sharedPrepferences.edit();
			String userListJson = sharedPrepferences.getString("USERLIST_KEY", "");
			if (StringUtils.isNotEmpty(userListJson) && userListJson.contains("userlist")) {
				logFactory.d(TAG, " old userListJson=" + userListJson.toString());
				JSONObject new_obj = new JSONObject(userListJson);
				String old_userid = new_obj.getJSONArray("userlist").get(0).toString();
				logFactory.d(TAG, " old user=" + old_userid);
				if (old_userid.equals(newUserid))
					return true;
			}
			return false;
		} catch (Exception e) {
			logFactory.e(TAG, " Exception=" + e.getMessage());
			return false;
		}
	}

	boolean isSessionKeyEmpty() {
		if (StringUtils.isEmpty(mSessionKey))
			return true;
		return false;
	}

	/**
	 * For the user at the head of the list, all SDK data is cleared through clearSDKData, and the
	 * method returns. Otherwise only the SO for mCallType is removed. Fingerprint and face remove
	 * the shared entry whatever the userid.
	 */
	public void removeSO(Context context, final String userid) throws Exception {
		if (isLastUser(userid)) {
			logFactory.d(TAG, " isLastUser=true");
			YESsafeSDK.getInstance(mContext).clearSDKData(userid);
			return;
		}

		BaseCallType baseCallType = new BaseCallType(context) {

			@Override
			public YESsafeResultBean pinCall(Message message) throws Exception {
				// String concatenation turns a null message.obj into "null", so the key would
				// become "nullSO".
				String Userid = "" + message.obj;
				YESsafeResultBean bean = new YESsafeResultBean();
				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				String key = Userid + "SO";
				edit.remove(key);
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean gestureCall(Message message) throws Exception {
				String Userid = "" + message.obj;
				YESsafeResultBean bean = new YESsafeResultBean();
				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				String key = Userid + "GESTURE_SO";
				edit.remove(key);
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean fingerCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				edit.remove("FINGER_SO");
				edit.commit();
				return bean;
			}

			@Override
			public YESsafeResultBean faceCall(Message message) throws Exception {
				YESsafeResultBean bean = new YESsafeResultBean();
				SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
				Editor edit = sharedPrepferences.edit();
				edit.remove("FACE_SO");
				edit.commit();
				return bean;
			}

		};
		Message message = new Message();
		message.obj = userid;
		baseCallType.call(mCallType, message);

	}

	/**
	 * Re-encrypts the session's random key for newUserid's SO and saves it through updateSO. The
	 * cipher is null, so this only works for non-fingerprint call types, and it needs an active
	 * session for the random key.
	 */
	YESsafeResultBean updateSOWithModify(String PIN, String newUserid, String keyStore) throws Exception {
		String so = getSO(newUserid, mContext);
		Gson gson = new Gson();
		SecretObjectBean secrectBean = gson.fromJson(so, SecretObjectBean.class);
		String encryptedRandomkey;
		encryptedRandomkey = getEncryptedRandomKey(getRandomKeyFromSessionKey(), PIN, keyStore, newUserid, null);
		secrectBean.setEncrypted_key(encryptedRandomkey);

		YESsafeResultBean resultBean = updateSO(secrectBean, mContext);
		return resultBean;
	}

	/**
	 * True when the stored SO for the current call type names userid. A missing SO or any
	 * exception gives false.
	 */
	boolean verifySOisSameUser(String userid) throws Exception {
		try {
			SecretObjectBean secretObjectBean = getSecretObjectBean(userid);
			String oldUserid = secretObjectBean.getUserid();
			if (oldUserid.equals(userid)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Compares the object's userid with userid; a null userid on the object throws
	 * NullPointerException.
	 */
	public boolean verifySecretObjectWithSameUser(SecretObjectBean sobject, String userid) throws Exception {
		boolean flag = false;
		String oldUserid = sobject.getUserid();
		if (oldUserid.equals(userid))
			flag = true;

		return flag;
	}

	/**
	 * Extends the current session by the saved lifetime, or the default one, and refreshes its
	 * login method. Unlike the two-argument overload, it does not save a new lifetime. It needs an
	 * existing session key.
	 */
	public static void updateSessionKey(Context context) throws Exception {
		YESsafeResultBean reaultBean = new YESsafeResultBean();

		SharedPreferences sharedPrepferences = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
		int seconds = sharedPrepferences.getInt("SESSION_LIFE_TIME", YESTokenAPIConstant.SESSION_LIFE_TIME);

		SessionKeyBean bean = SessionKeyBean.decodeSessionKey(mSessionKey);

		String loginMothod = loginMoth();

		long time = System.currentTimeMillis() + seconds;
		bean.setSessionExpirtyTime(time);
		bean.setLoginMethod(loginMothod);
		mSessionKey = SessionKeyBean.encodeSessionKey(bean);
		logFactory.d(TAG, " finished");
	}
}
