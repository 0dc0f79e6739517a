/*
 * Wraps a third-party face biometrics engine so that a face can be enrolled, compared, updated and
 * revoked for a user, while the user's random key is kept encrypted under the hash the engine
 * returns. The engine and this class are held in shared static fields: getInstance or initialize
 * builds the class first, and then faceInit loads the engine. Each operation first sets mCallType
 * to FACE and then reads or writes the stored secret object (SO) and session key through helpers
 * of AbstractYESSafeCommon. faceEnroll stores the encrypted key, faceCompare decrypts it and keeps
 * a failed-attempt lockout, faceUpdate re-keys it, and faceRevoke and clearData delete it.
 */
package com.galtenex.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.handle.PinHandle;
import com.galtenex.vccard.algorithm.AES256Concrete;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.AndroidUtils;
import com.galtenex.vccard.utils.ErrorCodeUtils;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;
import com.galtenex.yessafe.sdk.FaceResult;
import com.galtenex.yessafe.sdk.IYESsafeFaceBiometrics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * FacialFunctions for Thirdparty facial
 */
public class FacialFunctions extends AbstractYESSafeCommon{
    public static final String TAG = "FacialFunctions";
    /**
     * Engine instance shared by every caller. faceInit sets it once and clears it to null on
     * failure, and every operation that needs it checks for null first.
     */
    public static IYESsafeFaceBiometrics faceInstance;
    /**
     * Single shared FacialFunctions. It stays null until the construction and faceInit have both
     * succeeded, so a failed setup can be tried again.
     */
    public static FacialFunctions facialFunctions;
    /**
     * Static, so the most recent constructor call or changeContext decides the context used by
     * every instance method and by any later engine init.
     */
    public static Context mContext;
    /**
     * Written by the constructor. faceInit logs through it, so the constructor has to run before
     * faceInit.
     */
    static LogFactory logFactory;
    private final String URL_PARAMS = "url";
    private final String USERID_PARAMS = "userid";

    /**
     * Constructs a new {@link FacialFunctions} instance.
     *
     * @param context the context
     */
    private FacialFunctions(Context context) {
        // The constructor sets the shared context and logger that faceInit needs, so callers
        // create the instance before calling faceInit.
        super(context);
        mContext = context;
        logFactory = LogUtils.getInstall(context);
    }

    /**
     * change Context
     *
     */
    public static void changeContext(Context context){
        // Only replaces the shared context. An engine that has already been built keeps the
        // context it was initialised with.
        mContext = context;
    }

    /**
     * Thirdparty facial init,YESSafe can call this method
     *
     */
    public static void faceInit(String licenseServerURL) throws Exception {
        // Does nothing when an engine already exists, so a repeat call with a different
        // licenseServerURL has no effect.
        try {
            if (null == faceInstance) {
                // Loads the engine class by name and takes its first enum constant as the
                // instance. If that class is not an enum, getEnumConstants returns null and
                // indexing it throws, which lands in the generic catch below.
                faceInstance = (IYESsafeFaceBiometrics) Class.forName("com.galtenex.yessafe.sdk.biometrics.YESsafeFaceBiometrics").getEnumConstants()[0];
                faceInstance.init(mContext, licenseServerURL);
            }
        }catch (ClassNotFoundException e){
            // On any failure both static fields are reset to null and the exception is rethrown,
            // so the next getInstance or initialize builds everything again.
            e.printStackTrace();
            faceInstance = null;
            facialFunctions = null;
            logFactory.e(TAG," Exception Message=" + e.getMessage());
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            faceInstance = null;
            facialFunctions = null;
            logFactory.e(TAG, " Exception Message=" + e.getMessage()
                    + "|licenseServerURL=" + licenseServerURL);
            throw e;
        }
        logFactory.i(TAG,"YESSafeSDK init");
    }

    /**
     * third facial init
     *
     * @return The single instance which encloses the FacialFunctions Instance.
     */
    public static FacialFunctions getInstance(Context context) throws Exception {
        // Check, lock, then check again, so concurrent first callers construct only once. A caller
        // that finds a non-null instance skips the lock.
        if (null == facialFunctions) {
            synchronized (FacialFunctions.class) {
                if (null == facialFunctions) {
                    facialFunctions = new FacialFunctions(context);
                    try {
                        // Passes a null license URL. This differs from initialize only in which
                        // URL reaches the engine, and only while no engine exists yet.
                        faceInit(null);
                    } catch (Exception e) {
                        logFactory.e(TAG, " Exception Message=" + e.getMessage());
                        // Drops the half-built instance so that a later call retries instead of
                        // returning an object whose engine failed to init.
                        facialFunctions = null;
                        throw new Exception("Thirdparty facial init failed Exception:" + e.getMessage());
                    }
                }
            }
        }
        return facialFunctions;
    }

    /**
     * creates the instance and inits the facial function with the license server url
     *
     */
    public static void initialize(Context context,String licenseServerURL) throws Exception{
        // Same guarded construction as getInstance, except that the caller's license URL reaches
        // the engine. If an instance already exists, the call returns silently and the URL is
        // ignored.
        if (null == facialFunctions) {
            synchronized (FacialFunctions.class) {
                if (null == facialFunctions) {
                    facialFunctions = new FacialFunctions(context);
                    try {
                        faceInit(licenseServerURL);
                    } catch (Exception e) {
                        logFactory.e(TAG, "Thirdparty facial init failed Exception:" + e.getMessage());
                        facialFunctions = null;
                        throw new Exception("Thirdparty facial init failed Exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * clearData; with an empty userid the face data is cleared without checking the user
     *
     */
    public void clearData(String userid) throws Exception {
        // Setting mCallType first matters because it forms part of the HMAC key id below.
        mCallType = CallType.FACE;

        // Only the device id is passed to the engine's revoke here. faceRevoke also sends the
        // userId.
        HashMap<String, String> faceParams = new HashMap<>();
        //add deviceid
        String strDeviceId = AndroidUtils.getAndroidId(mContext);
        faceParams.put("udid", strDeviceId);
        // With an empty userid the user check is skipped and the face data is wiped. With a
        // non-empty userid that verifySOisSameUser rejects, the method returns quietly and deletes
        // nothing.
        if (StringUtils.isEmpty(userid)) {
            //delete
            PinHandle pinHandle = new PinHandle(mContext);
            // The key id is userid + "FACE_HMAC_HASH_KEYID" + mCallType, built the same way as in
            // faceRevoke, so both remove the same key.
            String hmacKeyId = userid + "FACE_HMAC_HASH_KEYID" + mCallType;
            pinHandle.deleteHmacSHAKey(hmacKeyId);
            YESsafeResultBean resultBean = new YESsafeResultBean();
            SharedPreferences sharedPref = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("FACE_SO");
            // commit writes synchronously, so the "FACE_SO" entry is already gone when the engine
            // revoke runs.
            editor.commit();
            faceInstance.revokeFace(faceParams);
        } else {
            if (verifySOisSameUser(userid)) {
                //delete
                PinHandle pinHandle = new PinHandle(mContext);
                String hmacKeyId = userid + "FACE_HMAC_HASH_KEYID" + mCallType;
                pinHandle.deleteHmacSHAKey(hmacKeyId);
                YESsafeResultBean resultBean = new YESsafeResultBean();
                SharedPreferences sharedPref = mContext.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove("FACE_SO");
                editor.commit();
                faceInstance.revokeFace(faceParams);
            }
        }
    }

    /**
     * Thirdparty facial compare(service api)
     *
     * @param userid
     * @param image
     * @param threshold
     * @param params
     * @return YESsafeResultBean
     * @throws Exception
     */
    public YESsafeResultBean faceCompare(String userid, byte[] image, float threshold,
                                         HashMap<String, String> params) throws Exception {
        mCallType = CallType.FACE;

        YESsafeResultBean resultBean = new YESsafeResultBean();
        // A null engine means initialisation never happened or failed. The method then returns
        // -10601 instead of throwing.
        if (null == faceInstance) {
            resultBean.setCode(-10601);
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(faceInstance = null)");
            return resultBean;
        }
        logFactory.d(TAG, " 1.getSO");
        // Without a stored SO there is no encrypted key to recover, so the method stops with
        // -10301 before the engine is called.
        String so = getSO(userid,mContext);
        if (StringUtils.isEmpty(so)) {
            resultBean.setCode(-10301);
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() +"( YESSAFE_BIOMETRIC_DISABLE SO is Empty)");
            return resultBean;
        }

        logFactory.d(TAG, " 2.verifyFace");
        logFactory.d(TAG, " load the secureObj:***");
        //add deviceid and userId
        String strDeviceId = AndroidUtils.getAndroidId(mContext);
        // The caller's params map is changed in place and must not be null. udid and userId are
        // added so that the engine matches against this user on this device.
        params.put("udid", strDeviceId);
        params.put("userId", userid);

        // The score is copied into the result whether or not the match succeeds, so callers can
        // inspect it on failure.
        FaceResult faceResult = faceInstance.verifyFace(image, threshold, params);
        resultBean.setScore(faceResult.getScore());
        if (faceResult.getCode() == 0) {
            String pinHash = faceResult.getHash();
            logFactory.d(TAG,"verifyFace successful faceResult.getHash(pinHash)=****");
            JSONObject jsonObjectSO = new JSONObject();
            SecretObjectBean secretObj = null;
            try {
                // An engine success without a hash gives -10001 and does not count as a failed
                // attempt.
                if (StringUtils.isEmpty(pinHash)) {
                    resultBean.setCode(-10001);
                    logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(pinHash is empty)");
                    return resultBean;
                }
                Gson gson = new Gson();
                // The SO JSON holds the encrypted key along with the lockout counters: max
                // attempts, lock attempts, lock duration, failed attempts and next retry time.
                secretObj = gson.fromJson(so, SecretObjectBean.class);
                // check face locked or not
                long currentTime = System.currentTimeMillis();
                long nextRetryTime = secretObj.getNextRetryTime();
                int maxFailedAttempts = secretObj.getMaxAttempts();
                int failedAttempts = secretObj.getFailedAttempts();
                logFactory.d(TAG, " 3.check face locked or not");
                // The lockout is checked only after the engine has matched the face. While now is
                // before nextRetryTime, the request is refused with -10603 and the failure counter
                // is left as it is.
                if (currentTime >= nextRetryTime) {
                    logFactory.d(TAG,"Base64.decode pinhash finished");
                    String ePIN = secretObj.getEncrypted_key();
                    AES256Concrete aesAlgo = new AES256Concrete();
                    logFactory.d(TAG," Get encrypt data from secureObj");
                    logFactory.d(TAG," Decrypting the data with Pin");
                    String randomKeysalt = getRandomKeysalt(userid);
                    // The engine's hash, together with the per-user salt, decrypts the stored key.
                    // An exception thrown here is what counts as a failed attempt in the catch
                    // below.
                    String decryptedKey = decodeRandomKey(ePIN,pinHash,randomKeysalt, userid,null);
                    logFactory.d(TAG," Decrypting the data successfully");
                    // A successful decryption resets both counters and persists them, so any
                    // earlier failures stop counting toward a lock.
                    secretObj.setFailedAttempts(0);
                    secretObj.setNextRetryTime(0L);
                    logFactory.d(TAG," 4.updateSO");
                    updateSO(secretObj,mContext);
                    logFactory.d(TAG," 5.createSessionKey");
                    // The decrypted key goes into the session key, which faceEnroll, faceRevoke
                    // and faceUpdate later verify.
                    createSessionKey(userid, decryptedKey,mContext);
                    resultBean.setCode(0);
                    logFactory.d(TAG, " resultCode=YESSAFE_SUCCESS");
                    return resultBean;
                } else {
                    resultBean.setCode(-10603);
                    // Reports the attempts still left, for example max 5 with 3 failures gives 2.
                    resultBean.setRemainderAttempts(maxFailedAttempts
                            - failedAttempts);
                    resultBean.setNextRetryTime(secretObj.getNextRetryTime());
                    logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(YESSAFE_FACE_LOCKED)");
                    return resultBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                logFactory.e(TAG," Error Message=" + e.getMessage());

                // Example with max 5 and lock 3: 0 earlier failures gives 1, which returns -10604
                // with 4 left. 2 earlier failures gives 3, which locks with -10603 until now +
                // lockDuration. 4 earlier failures gives 5, which removes the SO and returns
                // -10602.
                int failedAttempts = secretObj.getFailedAttempts() + 1;
                int maxAttempt = secretObj.getMaxAttempts();
                int lockAttemt = secretObj.getLockAttempts();
                int remainderAttemps = maxAttempt - failedAttempts;
                int resultCode = 0;
                long nextRetryTime = 0;
                if (failedAttempts >= maxAttempt) {
                    resultCode = -10602;
                    // Reaching the maximum deletes the SO, so the face has to be enrolled again.
                    // The counters are not saved on this path.
                    removeSO(mContext, userid);
                    resultBean.setCode(resultCode);
                    logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(YESSAFE_FACE_MAX_FAILED)");
                    return resultBean;
                } else if (failedAttempts >= lockAttemt) {
                    nextRetryTime = System.currentTimeMillis();
                    nextRetryTime += secretObj.getLockDuration();
                    resultCode = -10603;
                    secretObj.setNextRetryTime(nextRetryTime);
                } else {
                    resultCode = -10604;
                }
                logFactory.e(TAG, " ErrorCode=" + resultBean.getCode());
                //update failed attempts
                secretObj.setFailedAttempts(failedAttempts);
                // The counter and any new retry time are persisted before returning, so a lock
                // survives later calls.
                updateSO(secretObj,mContext);
                resultBean.setCode(resultCode);
                resultBean.setRemainderAttempts(remainderAttemps);
                resultBean.setNextRetryTime(nextRetryTime);
                return resultBean;
            }
        }

        // Engine-level failures, such as no match, do not touch the attempt counters. Their code
        // is mapped through ErrorCodeUtils.
        int faceResultCode = ErrorCodeUtils.convertFaceResultCode(faceResult.getCode());
        logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "|verifyFace failed finished faceResultCode=" + faceResult.getCode()+"|score="+faceResult.getScore());
        resultBean.setCode(faceResultCode);
        return resultBean;
    }

    /**
     * Thirdparty facial enroll
     *
     * @param userid
     * @param faceData
     * @param params
     * @return YESsafeResultBean
     * @throws Exception
     */
    public YESsafeResultBean faceEnroll(String userid, byte[] faceData,
                                        HashMap<String, String> params, int maxAttempts,
                                        int lockAttempt, int lockDuration) throws Exception {
        mCallType = CallType.FACE;

        YESsafeResultBean resultBean = new YESsafeResultBean();
        if (null == faceInstance) {
            resultBean.setCode(-10601);
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_FACE_INIT_FAILED)");
            return resultBean;
        }
        String pin;
        String randomKey;
        // Without a session, the method first refuses with -10308 if the user already has an SO,
        // then generates a fresh random key and stores it in a session for this user. If key
        // generation fails or returns empty, it gives -10406.
        if (isSessionKeyEmpty()) {
            String so = getSO(userid,mContext);
            if (StringUtils.isNotEmpty(so)) {
                resultBean.setCode(-10308);
                logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                return resultBean;
            }
            logFactory.d(TAG, " 1.getRandomkey from createSessionKey without mSessionKey");
            try {
                pin = createRandomKey();
                if (StringUtils.isEmpty(pin)) {
                    resultBean.setCode(-10406);
                    logFactory.e(TAG," ErrorCode=" + resultBean.getCode());
                    return resultBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultBean.setCode(-10406);
                logFactory.e(TAG," Exception=" + e.getMessage());
                return resultBean;
            }
            createSessionKey(userid, pin,mContext);
        } else {

            logFactory.d(TAG, " 1.getRandomkey from SessionKey session is not null");
            // With a session, the session must verify, must belong to the same userid, and no SO
            // may exist. A failed user check is reported as -10307 whatever code it returned.
            resultBean = verifySessionKey(mContext);

            if (resultBean.getCode() != 0) {
                logFactory.e(TAG," ErrorCode="+resultBean.getCode()+"(verifySessionKey failed)");
                return resultBean;
            }

            resultBean = verifySessionKeyWithSameUserid(mContext,userid);
            if (resultBean.getCode() != 0) {
                resultBean.setCode(-10307);
                logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_BIOMETRIC_INVALIDATED)");
                return resultBean;
            }

            String so = getSO(userid,mContext);
            if (StringUtils.isNotEmpty(so)) {
                resultBean.setCode(-10308);
                logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                return resultBean;
            }
        }

        //define map params to Thirdparty
        String strDeviceId = AndroidUtils.getAndroidId(mContext);
        params.put("udid", strDeviceId);
        params.put("userId", userid);

        logFactory.d(TAG, " 2.enrollFace(Thirdparty facial)");
        // The engine enrolls the face data and, on success, returns the hash that protects the
        // random key.
        FaceResult faceResult = faceInstance.enrollFace(faceData, params);

        if (faceResult.getCode() == 0) {
            String pinHash = faceResult.getHash();
            logFactory.d(TAG," faceResult.getHash=****");
                try {
                    // On both paths the random key is read back from the session, so the session
                    // created or verified above is the only carrier of the key into this step.
                    resultBean = verifySessionKey(mContext);
                    if (resultBean.getCode() == 0) {
                        randomKey = getRandomKeyFromSessionKey();
                        logFactory.d(TAG, " 3.getEncryptedRandomKey");
                        String randomKeysalt = getRandomKeysalt(userid);
                        // Encrypts the random key under the face hash and the per-user salt.
                        // faceCompare later reverses this with the same hash, salt and userid.
                        String ePIN = getEncryptedRandomKey(randomKey, pinHash, randomKeysalt, userid, null);
                        // The new SO stores the encrypted key, the caller's lockout settings and
                        // zero starting values for the counters.
                        SecretObjectBean secretObj = new SecretObjectBean(ePIN,
                                maxAttempts, lockAttempt, lockDuration, 0, 0, userid);

                        logFactory.d(TAG, " 4.createSO");
                        createSO(secretObj, mContext);

                        logFactory.d(TAG, " 5.createSessionKey");
                        createSessionKey(userid, randomKey,mContext);

                        logFactory.d(TAG," resultCode=YESSAFE_SUCCESS");
                        resultBean.setCode(0);
                        return resultBean;
                    } else {
                        logFactory.e(TAG," ErrorCode="+resultBean.getCode()+"(verifySessionKey failed)");
                        return resultBean;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during key encryption or storage gives -10512. The engine
                    // enrollment has already succeeded at that point.
                    resultBean.setCode(-10512);
                    logFactory.e(TAG," Exception Message=" + e.getMessage());
                    return resultBean;
                }
        }
        // The engine's failure code is mapped through ErrorCodeUtils, the same way as in
        // faceCompare.
        int faceResultCode = ErrorCodeUtils.convertFaceResultCode(faceResult.getCode());
        logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(enrollface failed faceResult.getCode()=" + faceResult.getCode()+")");
        resultBean.setCode(faceResultCode);
        return resultBean;
    }

    /**
     * Revoking a facial
     *
     * @return YESsafeResultBean
     * @throws Exception
     */
    public YESsafeResultBean faceRevoke() throws Exception {
        mCallType = CallType.FACE;
        YESsafeResultBean resultBean = new YESsafeResultBean();
        if (null == faceInstance) {
            resultBean.setCode(-10601);
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_FACE_INIT_FAILED)");
            return resultBean;
        }

        // Revoking needs a valid session. The user whose face is removed is taken from that
        // session, not from a parameter.
        resultBean = verifySessionKey(mContext);
        if (resultBean.getCode() != 0) {
            resultBean.setCode(resultBean.getCode());
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode());
            return resultBean;
        }

        String userid = getSessionKeyBean().getUserid();
        // The stored SO has to belong to the session's user, otherwise the method returns -10309.
        if (!verifySOisSameUser(userid)) {
            resultBean.setCode(-10309);
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
            return resultBean;
        }

        // When the session's login method check passes, removal is allowed only if the user still
        // has a PIN or fingerprint SO. Otherwise it returns -1. When it proceeds, it deletes the
        // session key as well.
        if (AbstractYESSafeCommon.verifyLoginMethodWithSessionKey(mContext)) {
            logFactory.d(TAG, "1. session with facemode");
            boolean isOtherMoth = AbstractYESSafeCommon.hasPinSO(userid, mContext) || AbstractYESSafeCommon.hasFingerSO(userid, mContext);
            if (!isOtherMoth) {
                resultBean.setCode(-1);
                logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "(only has face moth can not delete)");
                return resultBean;
            }
            logFactory.d(TAG, "2. deleteSessionKey");
            AbstractYESSafeCommon.deleteSessionKey();
        }

        // Local data, meaning the SO and the HMAC key, is deleted before the engine revoke. If the
        // engine then fails, the method returns -1 with the local data already gone.
        removeSO(mContext, userid);

        PinHandle pinHandle = new PinHandle(mContext);
        String hmacKeyId = userid + "FACE_HMAC_HASH_KEYID" + mCallType;
        pinHandle.deleteHmacSHAKey(hmacKeyId);

        HashMap<String, String> faceParams = new HashMap<>();
        //add deviceid and userId
        String strDeviceId = AndroidUtils.getAndroidId(mContext);
        faceParams.put("udid", strDeviceId);
        faceParams.put("userId", userid);

        FaceResult faceResult = faceInstance.revokeFace(faceParams);

        if (faceResult.getCode() == 0) {
            logFactory.d(TAG, " ResultCode=YESSAFE_SUCCESS");
            resultBean.setCode(0);
            return resultBean;
        }
        logFactory.e(TAG," faceResult Code=" + faceResult.getCode());
        resultBean.setCode(-1);
        return resultBean;
    }

    /**
     * Thirdparty facial update
     *
     * @param originalFaceData
     * @param latestFaceData
     * @param originalparams
     * @param latestParams
     * @return YESsafeResultBean
     * @throws Exception
     */
    public YESsafeResultBean faceUpdate(byte[] originalFaceData, byte[] latestFaceData,
                                        float threshold, HashMap<String, String> originalparams,
                                        HashMap<String, String> latestParams) throws Exception {
        mCallType = CallType.FACE;
        YESsafeResultBean resultBean = new YESsafeResultBean();
        try {
            // An update requires an existing session. The userid comes from it, and the user must
            // already have a face SO.
            if (isSessionKeyEmpty()) {
                resultBean.setCode(-10005);
                logFactory.e(TAG," ErrorCode=" + resultBean.getCode());
                return resultBean;
            }
            String userid = getUseridFromSessionKey();
            logFactory.d(TAG, " 1.getSO");
            String originalSO = getSO(userid, mContext);
            logFactory.d(TAG, " load the secureObj:***");
            if (StringUtils.isEmpty(originalSO)) {
                resultBean.setCode(-1);
                logFactory.e(TAG, " ErrorCode=" + resultBean.getCode() + "|(SO is empty)");
                return resultBean;
            }
            logFactory.d(TAG, " 2.faceCompare");
            // Re-verifies the original face through faceCompare. This applies the lockout rules,
            // adds udid and userId to originalparams, and on success refreshes the SO counters and
            // the session key.
            resultBean = faceCompare(userid, originalFaceData, threshold,
                    originalparams);
            if (resultBean.getCode() == 0) {
                logFactory.d(TAG, " 3.revokeFace");
                logFactory.d(TAG, " 4.enrollFace");
                //add deviceid and userId
                String strDeviceId = AndroidUtils.getAndroidId(mContext);
                // These are the same values faceCompare has already written into originalparams,
                // so this step overwrites them unchanged.
                originalparams.put("udid", strDeviceId);
                originalparams.put("userId", userid);

                // The engine replaces the original face with the latest one and returns a new hash
                // for re-encrypting the key.
                FaceResult faceResult = faceInstance.updateFace(originalFaceData,
                        latestFaceData, threshold, originalparams, latestParams);
                if (faceResult.getCode() == 0) {
                    String pinHash = faceResult.getHash();
                    logFactory.d(TAG, " 5.updateSOWithModify");
                    String randomKeysalt = getRandomKeysalt(userid);
                    // Re-encrypts the key in the SO with the new hash and the same salt, so later
                    // compares must use the new face.
                    resultBean = updateSOWithModify(pinHash, userid,
                            randomKeysalt);
                    if (resultBean.getCode() == 0) {
                        logFactory.d(TAG, " 6.updateSessionKey");
                        // After a successful update the session key is deleted, so the next
                        // operation that needs a session must first establish a new one.
                        deleteSessionKey();
                        logFactory.d(TAG, " 7.ResultCode=YESSAFE_SUCCESS");
                        resultBean.setCode(0);
                        return resultBean;
                    } else {
                        logFactory.e(TAG, " ErrorCode=" + resultBean.getCode());
                        resultBean.setCode(resultBean.getCode());
                        return resultBean;
                    }
                } else {
                    logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(enrollFace failed Code=" + resultBean.getCode()
                            +")");
                    // The engine's code is returned as it is, without the ErrorCodeUtils mapping
                    // that faceCompare and faceEnroll use.
                    resultBean.setCode(faceResult.getCode());
                    return resultBean;
                }
            }
            logFactory.e(TAG," ErrorCode=" + resultBean.getCode() + "(faceCompare failed Code=" + resultBean.getCode() +
                    "|Score=" + resultBean.getScore() + ")");
            // A faceCompare failure is passed back unchanged, including its score, remaining
            // attempts and retry time.
            resultBean.setCode(resultBean.getCode());
            resultBean.setScore(resultBean.getScore());
            return resultBean;
        } catch (Exception e) {
            logFactory.e(TAG," Error Message=" + e.getMessage());
            // Any exception, including one thrown by faceCompare or the engine, is turned into -1
            // instead of propagating.
            resultBean.setCode(-1);
        }
        return resultBean;
    }
}
