/*
 * Turns a server-issued token package into device-bound seeds and computes one-time codes from
 * them, through a singleton held on the application context. preTokenActivation must run first: it
 * makes an RSA-2048 key pair, returns the public half with a new key ID, and stores the encrypted
 * private half under "privatekey" in the YESSAFEDATA preferences. activateToken reads that entry
 * back, opens each seed in tokenJSON's encryptedSeeds with the private key, and re-encrypts it
 * under a key from the session random key and the Android ID plus optional salt. generateOTP takes
 * the returned tokenJSON and computes a TOTP or OCRA code for one appID.
 */
package com.galtenex.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galtenex.vccard.algorithm.AES256Concrete;
import com.galtenex.vccard.algorithm.Base64;
import com.galtenex.vccard.algorithm.OCRA;
import com.galtenex.vccard.algorithm.TOTP;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.AndroidUtils;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.vccard.utils.ToolsUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OATHTokenFunctions extends AbstractYESSafeCommon {
	public static String TAG = "OATHTokenFunctions";

	/**
	 * Holds the application context, not the context passed in; static and public, so every caller
	 * reads the same value.
	 */
	public static Context mContext;

	/**
	 * volatile so the unlocked null test in getInstance sees a fully constructed instance
	 * published by another thread.
	 */
	static volatile OATHTokenFunctions oathTokenFunctions;

	private OATHTokenFunctions(Context context) {
		super(context.getApplicationContext());
		mContext = context.getApplicationContext();
	}

	/**
	 * Double-checked locking: only the first call builds the instance, so the context given by any
	 * later caller is ignored.
	 */
	public static OATHTokenFunctions getInstance(Context context) {
		if (oathTokenFunctions == null) {
			synchronized (OATHTokenFunctions.class) {
				if (oathTokenFunctions == null)
					oathTokenFunctions = new OATHTokenFunctions(context);
			}
		}
		return oathTokenFunctions;
	}

	/**
	 * 启动安全信道
	 */
	public YESsafeResultBean preTokenActivation() throws Exception {
		// Any exception maps to YESSAFE_FAILED. The random AES key string made first becomes the
		// key ID returned to the caller and, on API 23 and up, the key given to encodeByKeyStore.
		logFactory.d(TAG);
		YESsafeResultBean resultBean = new YESsafeResultBean();
		JSONObject jo = new JSONObject();
		try {

			String activationkey = ToolsUtils.generateAesKey();
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			KeyPair kp = kpg.genKeyPair();
			RSAPublicKey keyPublic = (RSAPublicKey) kp.getPublic();
			RSAPrivateKey keyPrivate = (RSAPrivateKey) kp.getPrivate();
			// Public key is sent as hex modulus, a comma, then hex exponent with no 0x prefix; an
			// exponent of 65537 appears as "10001".
			String cinitialpass_key_kp = keyPublic.getModulus().toString(16) + ","
					+ keyPublic.getPublicExponent().toString(16);
			logFactory.d(TAG, " create keypair successful");

			String privateKey;
			logFactory.d(TAG, " os version=" + Build.VERSION.SDK_INT);
			// activateToken tests the same SDK level, so it decrypts through the matching branch;
			// older releases derive an AES-256 key from the session random key, the Android ID and
			// keyIter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				privateKey = ToolsUtils.encodeByKeyStore(keyPrivate.getEncoded(), activationkey, mContext);
			} else {
				AES256Concrete algorithm = new AES256Concrete(256);
				String randomKey;
				try {
					// Without the session random key no key can be built, so the call ends with
					// YESSAFE_WBC_CRYPTION_FAILED and nothing is stored.
					randomKey = getRandomKey(getSessionKeyBean().getRandomKey());
				} catch (Exception e) {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
					logFactory.e(TAG, " Exception=" + e.getMessage());
					return resultBean;
				}
				byte[] key = ToolsUtils.getKey(algorithm,
						randomKey,
						AndroidUtils.getAndroidId(mContext), YESTokenAPIConstant.keyIter);

				privateKey = new String(Base64.encode(algorithm.encode(keyPrivate.getEncoded(), key)));
			}
			logFactory.d(TAG, " save keypair successful");
			SharedPreferences pref = mContext.getSharedPreferences(YESTokenAPIConstant.YESSAFEDATA_SHAREDPREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			JSONObject json = new JSONObject();
			json.put("keyID", activationkey);
			json.put("encode_privateKey", privateKey);
			// putString replaces any earlier "privatekey" entry, so a second call discards the
			// first private key; commit writes synchronously before the result is returned.
			editor.putString("privatekey", json.toString());
			editor.commit();
			resultBean.setCode(YESTokenAPIConstant.YESSAFE_SUCCESS);
			resultBean.setKeyID(activationkey);
			resultBean.setPublicKey(cinitialpass_key_kp);
			logFactory.d(TAG, " ResultCode=YESSAFE_SUCCESS");
			return resultBean;

		} catch (Exception e) {
			e.printStackTrace();
			resultBean.setCode(YESTokenAPIConstant.YESSAFE_FAILED);
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			return resultBean;
		}
	}

	/**
	 * 激活
	 */
	public YESsafeResultBean activateToken(String tokenJSON, String cActivationKey, String salt) throws Exception {
		YESsafeResultBean resultBean = new YESsafeResultBean();
		JSONObject jo = new JSONObject();
		try {
			// Proceeds only on code 0; another code is copied into the result and reaches the
			// final return. Every exception in the try becomes YESSAFE_ACTIVATE_FAILED, including
			// the JSONObject("") failure when no "privatekey" entry was stored.
			YESsafeResultBean result0 = verifySessionKey(mContext);

			if (result0.getCode() == 0) {
				JSONObject tokenJSONObejct = new JSONObject(tokenJSON);
				String encryptedSeeds;
				logFactory.d(TAG, " tokenJSONObject=***");

				String keyID;

				// A substring test on the raw text: the word appearing anywhere passes, and
				// getJSONObject then throws if encryptedSeeds is not a top-level object.
				if (tokenJSON.contains("encryptedSeeds")) {
					encryptedSeeds = "" + tokenJSONObejct.getJSONObject("encryptedSeeds");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + result0.getCode() + " (tokenJSON is not contains encryptedSeeds)");
					return resultBean;
				}
				JSONObject object = new JSONObject(encryptedSeeds);
				keyID = ToolsUtils.getKeyIDFromSeed(object);
				logFactory.d(TAG, " ErrorCode=" + result0.getCode() + "tokenJSON=***");

				if (StringUtils.isEmpty(keyID)) {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + result0.getCode() + "(tokenJSON without keyID)");
					return resultBean;
				}

				String session_key;// session key

				try {
					session_key = getRandomKey(getSessionKeyBean().getRandomKey());
				} catch (Exception e) {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
					logFactory.e(TAG, " Exception=" + e.getMessage());
					return resultBean;
				}
				//get encode private key
				SharedPreferences pref = mContext.getSharedPreferences(
						YESTokenAPIConstant.YESSAFEDATA_SHAREDPREFERENCES, 0);
				String privateKeyStr = pref.getString("privatekey", "");
				JSONObject json = new JSONObject(privateKeyStr);
				String encodePrivateKey = json.get("encode_privateKey").toString();
				//get private key
				logFactory.d(TAG, " activationCode=*** sessionkey=***");
				int os_version = Build.VERSION.SDK_INT;
				logFactory.d(TAG, " os version=" + os_version);
				byte[] cRSAPrivateKey;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 获取IV
					String iv = pref.getString("IV", "");
					// The keystore output gets one more Base64 decode than the pre-M branch
					// applies, so the stored form differs between the two paths.
					cRSAPrivateKey = Base64.decode(ToolsUtils.decodeByKeyStore(
							Base64.decode(encodePrivateKey.getBytes()),
							Base64.decode(iv.getBytes()), keyID));
				} else {
					// Same inputs as the pre-M branch of preTokenActivation, so decryption
					// succeeds only while the session random key still yields the same key.
					AES256Concrete algorithm = new AES256Concrete(256);
					byte[] key = ToolsUtils.getKey(algorithm,
							session_key,
							AndroidUtils.getAndroidId(mContext), YESTokenAPIConstant.keyIter);
					cRSAPrivateKey = algorithm.decode(Base64.decode(encodePrivateKey.getBytes()), key);
				}
				logFactory.d(TAG, " part 1 success to decrypt data ***");
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(cRSAPrivateKey);
				PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

				String tokenInfoBean;
				String sn;// 序列号
				if (tokenJSON.contains("tokenInfoBean")) {
					tokenInfoBean = "" + tokenJSONObejct.get("tokenInfoBean");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + result0.getCode() + " (tokenJSON is not contains tokenInfoBean)");
					return resultBean;
				}
				if (tokenInfoBean.contains("serialNum")) {
					JSONObject tokenInfoBeanObject = new JSONObject(tokenInfoBean);
					sn = "" + tokenInfoBeanObject.get("serialNum");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + result0.getCode() + " (tokenJSON is not contains serialNum)");
					return resultBean;
				}

				logFactory.d(TAG, " sn=" + sn);
				String seed;
				Iterator<String> iterator = object.keys();
				List<String> appIDList = new ArrayList<String>();
				String tokenSalt;

				// The salt is appended to the Android ID: ID "abc" and salt "42" give "abc42"; a
				// null or empty salt leaves the ID alone. generateOTP composes keySalt the same
				// way.
				if (StringUtils.isNotEmpty(salt)) {
					tokenSalt = AndroidUtils.getAndroidId(mContext) + salt;
				} else {
					tokenSalt = AndroidUtils.getAndroidId(mContext);
				}

				// A seed that fails decryption ends the call with YESSAFE_ACTIVATE_FAILED. A seed that
				// fails re-encryption keeps its original value, yet its appID is still listed and the
				// call still reports success.
				while (iterator.hasNext()) {
					logFactory.d(TAG, " part 2 verify decrypt data");
					String appID = iterator.next();
					appIDList.add(appID);

					seed = "" + object.get(appID);
					seed = ToolsUtils.decryptSeed(seed, cActivationKey,
							sn, privateKey, mContext);
					if (StringUtils.isEmpty(seed)) {
						logFactory.d(TAG, " part 2 failed to verify decrypt data");
						resultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
						return resultBean;
					} else {
						logFactory.d(TAG, " part 2 success to verify decrypt data");
						logFactory.d(TAG, " part 3 To Encrypt data");
						// The re-encrypted seed replaces the server's value under the same appID,
						// so the returned tokenJSON carries device-bound seeds.
						seed = ToolsUtils.encryptSeed(seed, session_key,
								tokenSalt, YESTokenAPIConstant.keyIter);
						if (StringUtils.isEmpty(seed)) {
							logFactory.d(TAG, " part 3 failed to Encrypt data");
						} else {
							logFactory.d(TAG, " part 3 success To Encrypt data");
							object.put(appID, seed);
						}
					}

				}

				// object is the parsed copy edited in the loop; putting it back replaces
				// encryptedSeeds before serialization.
				tokenJSONObejct.put("encryptedSeeds", object);

				// Rotated only after every seed is handled; an exception here still becomes
				// YESSAFE_ACTIVATE_FAILED.
				updateSessionKey(mContext);

				resultBean.setAppIDs(appIDList);
				resultBean.setCode(YESTokenAPIConstant.YESSAFE_SUCCESS);
				resultBean.setTokenJSON(tokenJSONObejct.toString());
				logFactory.d(TAG, " resultCode=YESSAFE_SUCCESS| result: appIDs=****,code=" + 1
						+ ",tokenJSON=***");
				return resultBean;
			} else {
				resultBean.setCode(result0.getCode());
				logFactory.e(TAG, " ErrorCode=" + result0.getCode() + "(verifySessionKey failed)");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logFactory.e(TAG, " Exception Message:" + e.getMessage());
			resultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
			return resultBean;
		}
		// Reached only when verifySessionKey returned a non-zero code.
		return resultBean;
	}

	/**
	 * Generate otp yESsafeResultBean.
	 *
	 * @param tokenJSON the token json
	 * @param appID     the app id
	 */
	public YESsafeResultBean generateOTP(String tokenJSON, String appID, String challenge, String
			salt) throws Exception {
		String otp = "";
		logFactory.d(TAG);

		String keySalt;

		// Built before the try, so an exception from getAndroidId reaches the caller instead of a
		// result code.
		if (StringUtils.isNotEmpty(salt)) {
			logFactory.d(TAG, " salt is not null");
			keySalt = AndroidUtils.getAndroidId(mContext) + salt;
		} else {
			logFactory.d(TAG, " salt is null");
			keySalt = AndroidUtils.getAndroidId(mContext);
		}

		YESsafeResultBean resultBean = new YESsafeResultBean();
		JSONObject jo = new JSONObject();
		try {
			// A non-zero session code is returned unchanged; exceptions in this try become
			// YESSAFE_FAILED.
			YESsafeResultBean result = verifySessionKey(mContext);
			if (result.getCode() == 0) {
				AES256Concrete algorithm = new AES256Concrete(256);
				String randomKey;
				try {
					randomKey = getRandomKey(getSessionKeyBean().getRandomKey());
				} catch (Exception e) {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
					logFactory.e(TAG, " Exception=" + e.getMessage());
					return resultBean;
				}
				byte[] key = ToolsUtils.getKey(algorithm, randomKey,
						keySalt, YESTokenAPIConstant.keyIter);
				JSONObject tokenJSONObejct = new JSONObject(tokenJSON);

				String encryptedSeeds;
				if (tokenJSON.contains("encryptedSeeds")) {
					encryptedSeeds = "" + tokenJSONObejct.getString("encryptedSeeds");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson" +
							" without encryptedSeeds)");
					return resultBean;
				}
				logFactory.d(TAG, " part 1 to decrypt token json:***");

				JSONObject encodeSeedJson = new JSONObject(encryptedSeeds);
				// getString throws when appID has no seed, ending in YESSAFE_FAILED.
				String encryptSeed = "" + encodeSeedJson.getString(appID);
				String seed = new String(algorithm.decode(
						Base64.decode(encryptSeed), key));

				String tokenInfoBean;
				String sn;// 序列号

				if (tokenJSON.contains("tokenInfoBean")) {
					tokenInfoBean = "" + tokenJSONObejct.get("tokenInfoBean");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without tokenInfoBean)");
					return resultBean;
				}

				if (tokenInfoBean.contains("serialNum")) {
					JSONObject tokenInfoBeanObject = new JSONObject(tokenInfoBean);
					sn = tokenInfoBeanObject.getString("serialNum");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without sn)");
					return resultBean;
				}

				String specsStr;
				if (tokenJSON.contains("specs")) {
					specsStr = "" + tokenJSONObejct.get("specs");
				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without specs)");
					return resultBean;
				}
				// specs maps each appID to an object with suite, authMode and algorithm; a missing
				// key throws from get.
				JSONObject specsObjects = new JSONObject(specsStr);
				specsStr = "" + specsObjects.get(appID);
				specsObjects = new JSONObject(specsStr);
				String suite = "" + specsObjects.get("suite");
				int algorithmVersion = ToolsUtils.getAlgorithmType(suite);

				String authMode = "" + specsObjects.get("authMode");
				String algorithmStr = "" + specsObjects.get("algorithm");

				if ("OTP".equals(authMode)) {
					String timeInterval = "" + specsObjects.get("timeInterval");
					String responseFormatLength = "" + specsObjects.get("responseFormatLength");
					// get throws on an absent key, so these checks catch only empty values; an
					// absent key ends in YESSAFE_FAILED.
					if (StringUtils.isEmpty(timeInterval)) {
						resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
						logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:timeInterval is Empty)");
						return resultBean;
					}
					if (StringUtils.isEmpty(responseFormatLength)) {
						resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
						logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:responseFormatLength is Empty)");
						return resultBean;
					}
					// Non-numeric text throws and gives YESSAFE_FAILED; "30" and "6" call
					// generateTOTP with step 30, length 6 and the current time in milliseconds.
					Integer timeStep = Integer.parseInt(timeInterval);
					Integer otpLength = Integer.parseInt(responseFormatLength);

					otp = TOTP.generateTOTP(seed, new Date().getTime(), timeStep, otpLength, algorithmVersion);
				} else if ("CR".equals(authMode)) {
					// get ocraSuite
					String ocraSuite = suite;

					if (StringUtils.isEmpty(ocraSuite)) {
						resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
						logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:ocraSuite is Empty)");
						return resultBean;
					}
					BigInteger C = new BigInteger("0");
					Date d = Calendar.getInstance().getTime();
					BigInteger time = new BigInteger("0" + d.getTime());
					// list[2] is the suite's third colon-separated field; a suite with fewer
					// fields throws at its first use.
					String[] list = ocraSuite.split(":");
					// With no "-T" time step C stays 0. A "-T" step with no S/M suffix leaves the
					// step at 0, the divide below throws, and the call returns YESSAFE_FAILED.
					int timeStepSeconds = 0;
					// time step from the suite's data input, e.g. "T30S" or "T1M", in seconds
					if (list[2].contains("-")) {
						// For "QA08-T30S", indexOf("T") is 5, substring(6, 8) is "30", so the step
						// is 30 s; "QN08-T1M" yields "1" times 60, 60 s.
						if (list[2].endsWith("S")) {
							int a = list[2].indexOf("T");
							String stepDigits = list[2].substring(a + 1, list[2].length() - 1);
							timeStepSeconds = Integer.parseInt(stepDigits);
						} else if (list[2].endsWith("M")) {
							int a = list[2].indexOf("T");
							String stepDigits = list[2].substring(a + 1, list[2].length() - 1);
							timeStepSeconds = Integer.parseInt(stepDigits) * 60;
						}
					}
					// C counts whole steps since the epoch: a 30 s step is "30000", and a clock of
					// 95000 ms gives C = 3, passed to OCRA as hex "3".
					String timeStepMillis = timeStepSeconds * 1000 + "";
					if (list[2].contains("-T"))
						C = time.divide(new BigInteger(timeStepMillis));

					String cQuestion;

					// With a null challenge, or a suite holding neither QN nor QA, no OCRA call is
					// made and otp stays "", still returned as YESSAFE_SUCCESS.
					if (challenge != null) {
						if (ocraSuite.contains("QN")) {
							// Decimal text becomes lower-case hex: "12345678" gives "bc614e";
							// non-numeric text throws and gives YESSAFE_FAILED.
							cQuestion = Long.toHexString(Long.parseLong(challenge));
							otp = OCRA.generateOCRA(ocraSuite, seed, "", cQuestion, "", "", C.toString(16).toUpperCase()
									, algorithmVersion);
						} else if (ocraSuite.contains("QA")) {
							cQuestion = StringUtils.str2HexStr(challenge);
							otp = OCRA.generateOCRA(ocraSuite, seed, "", cQuestion, "", "", C.toString(16).toUpperCase()
									, algorithmVersion);
						}
					}

				} else {
					resultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
					logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:authMode without OTP" +
							" and CR)");
					return resultBean;
				}
			} else {
				resultBean.setCode(result.getCode());
				logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(verifySessionKey failed)");
				return resultBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultBean.setCode(YESTokenAPIConstant.YESSAFE_FAILED);
			logFactory.e(TAG, " Exception Message=" + e.getMessage());
			return resultBean;
		}

		// Outside the try, so an exception from updateSessionKey reaches the caller rather than
		// becoming a result code.
		updateSessionKey(mContext);
		resultBean.setCode(YESTokenAPIConstant.YESSAFE_SUCCESS);
		resultBean.setOtp(otp);
		logFactory.d(TAG, " generate OTP success and update sessionKey");
		return resultBean;
	}
}
