/*
 * Enrolls, unlocks and removes a fingerprint-protected secret object (SO) for a user. Enrollment
 * makes a random key, stores it in a session key, and after a fingerprint match encrypts it with
 * the cipher from the authentication result into a new SO. Login decrypts that SO with the cipher
 * from a new match, resets its failure counters and re-creates the session key. Disabling deletes
 * the keystore keys, the SO and the stored IV. The static context is set only when the singleton
 * is built, so getInstance must run before any other member is used.
 */
package com.galtenex.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.Gson;
import com.galtenex.callback.CallType;
import com.galtenex.handle.BaseHandle;
import com.galtenex.handle.CallBackResult;
import com.galtenex.handle.FingerCallback;
import com.galtenex.handle.FingerHandle;
import com.galtenex.vccard.bean.SecretObjectBean;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;
import com.galtenex.vccard.utils.ToolsUtils;
import com.galtenex.yessafe.log4j.LogFactory;
import com.galtenex.yessafe.log4j.LogUtils;

import org.json.JSONObject;

/**
 * Singleton built on AbstractYESSafeCommon, whose inherited session-key and SO helpers hold the
 * state shared by enrollment, login and removal; results come back either as a returned result
 * bean or through a CallBackResult.
 */
public class FingerprintFunction extends AbstractYESSafeCommon {
    public static String TAG = "FingerprintFunction";
    static LogFactory logFactory;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    static volatile FingerprintFunction fingerprintFunction;
    /**
     * Static and written only by the constructor; static clearFingerData reads it, so it is null
     * until getInstance has been called once.
     */
    public static Context mContext;
    /**
     * Holds the FingerHandle from the latest initializeFingerprint or loginFingerprint call, so
     * stopFingerPrint can stop that listening; null before either runs.
     */
    FingerHandle mfingerHandle;
    /**
     * Passed as the progress argument of the callback for results that carry no progress, such as
     * success or cancel; only help and error events forward a real value.
     */
    private static final int NOCUSTOM = -1;

    /**
     * Private so instances come only from getInstance; it also sets the static context and the
     * shared logger.
     */
    private FingerprintFunction(Context c) {
        super(c);
        this.mContext = c;
        logFactory = LogUtils.getInstall(c);
    }

    /**
     * Deletes the same two keystore aliases and IV entry as disableFingerprint, but checks no
     * session and leaves the user's SO in place.
     */
    public static void clearFingerData(String userid) throws Exception {
        BaseHandle fingerKeyFactory = FingerHandle.getInstance(mContext);
        fingerKeyFactory.deleteAesKey("FINGER_AES_KEYID");
        fingerKeyFactory.deleteRsaKey("FINGER_KEYID");
        SharedPreferences mSp = BaseHandle.getSharedPreferences(mContext);
        SharedPreferences.Editor mEdit = mSp.edit();
        mEdit.remove("FINGER_IV");
        // commit writes synchronously, so the IV is gone before the method returns.
        mEdit.commit();
    }

    /**
     * The context of the first call is kept for the process; contexts passed to later calls are
     * ignored once the instance exists.
     */
    public static FingerprintFunction getInstance(Context c) {
        if (fingerprintFunction == null) {
            synchronized (FingerprintFunction.class) {
                if (fingerprintFunction == null) {
                    fingerprintFunction = new FingerprintFunction(c);
                }
            }
        }
        return fingerprintFunction;
    }

    /**
     * 解除指紋SO及其使用密碼
     *
     * @return 0:success, Non-0: fail
     */
    public YESsafeResultBean disableFingerprint() throws Exception {
        // Marks the current operation as fingerprint for the shared base class before any session
        // helper runs.
        AbstractYESSafeCommon.mCallType = CallType.FINGER;
        YESsafeResultBean result = new YESsafeResultBean();

        // Without a session key nothing can be checked, so the call stops with -10005, logged as a
        // session-invalid error.
        if (isSessionKeyEmpty() == true) {
            //error: session is dead
            result.setCode(-10005);
            logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_SESSION_INVALID)");
            return result;
        }

        // A session that exists but fails verification returns the helper's own nonzero code
        // unchanged.
        result = verifySessionKey(mContext);
        if (result.getCode() != 0) {
            result.setCode(result.getCode());
            logFactory.e(TAG, " ErrorCode=" + result.getCode());
            return result;
        }

        String userid = getSessionKeyBean().getUserid();
        // The userid comes from the session, so a user can only remove an SO created for the same
        // userid; otherwise -10309.
        if (verifySOisSameUser(userid) == false) {
            //error:不允許刪除其他 userid 建立的 SO
            result.setCode(-10309);
            logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH |userid=" + userid + ")");
            return result;
        }

        // When verifyLoginMethodWithSessionKey is true, removal is refused with -1 unless a pin or
        // face SO also exists for the user; if one does, the session key is deleted first and
        // removal continues.
        if (verifyLoginMethodWithSessionKey(mContext) == true) {
            if (!hasPinSO(userid, mContext) && !hasFaceSO(userid, mContext)) {
                //if has neither pinSO nor faceSO
                result.setCode(-1);
                return result;
            } else {
                deleteSessionKey();
            }
        }

        // The two aliases must match the ones FingerHandle uses for the fingerprint keys, or the
        // keys would stay in the keystore after the SO is gone.
        BaseHandle fingerKeyFactory = FingerHandle.getInstance(mContext);
        fingerKeyFactory.deleteAesKey("FINGER_AES_KEYID");
        fingerKeyFactory.deleteRsaKey("FINGER_KEYID");
        removeSO(mContext, userid);

        // Removing FINGER_IV as well leaves no fingerprint state behind, so a later
        // initializeFingerprint starts from nothing.
        SharedPreferences mSp = BaseHandle.getSharedPreferences(mContext);
        SharedPreferences.Editor mEdit = mSp.edit();
        mEdit.remove("FINGER_IV");
        mEdit.commit();

        logFactory.d(TAG, " ResultCode= YESSAFE_SUCCESS");
        result.setCode(0);
        return result;
    }

    /**
     * 指紋SO初始化(設定使用者指紋密碼, 設定指紋SO)
     *
     * @param activity
     * @param userid
     * @param callBackResult 0:success, Non-0: fail
     */
    public void initializeFingerprint(boolean useCustomUi, final Activity activity, final String userid, final CallBackResult callBackResult) throws Exception {
        // Both a hardware-backed keystore and at least one enrolled fingerprint are required; if
        // either is missing the callback gets -10301 at once.
        AbstractYESSafeCommon.mCallType = CallType.FINGER;
        boolean hasHardwareKeyStore = ToolsUtils.checkHardwarKeyStore(mContext);
        boolean hasEnrollFingerprint = ToolsUtils.checkHasEnrollFingerprint(mContext);
        YESsafeResultBean result = new YESsafeResultBean();
        if (hasHardwareKeyStore && hasEnrollFingerprint) {
            String random_key = "";
            // With no session, a new random key is made and put in a fresh session key;
            // onAuthenticated later reads it back with getRandomKeyFromSessionKey.
            if (isSessionKeyEmpty() == true) {
                // An SO that already exists for this userid blocks a second enrollment with
                // -10308.
                if (StringUtils.isNotEmpty(getSO(userid, mContext))) {
                    //error: 使用者已進行指紋登錄,無法重複登錄
                    result.setCode(-10308);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    return;
                }

                try {
                    // An empty key and an exception both end with -10406, so the callback gets one
                    // code for any key-creation failure.
                    random_key = createRandomKey();
                    if (StringUtils.isEmpty(random_key)) {
                        result.setCode(-10406);
                        logFactory.e(TAG, " ErrorCode=" + result.getCode());
                        callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logFactory.e(TAG, " Exception=" + e.getMessage());
                    result.setCode(-10406);
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    return;
                }
                createSessionKey(userid, random_key, mContext);

            } else {
                // With a session, it must verify and belong to the same userid; a userid mismatch
                // is reported as -10309 whatever code the check returned.
                result = verifySessionKey(mContext);
                if (result.getCode() != 0) {
                    logFactory.e(TAG, " ErrorCode=" + result.getCode());
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    return;
                }

                result = verifySessionKeyWithSameUserid(mContext, userid);
                if (result.getCode() != 0) {
                    result.setCode(-10309);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_USER_NOT_MATCH)");
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    return;
                }


                // Even with a valid session, an existing SO for this userid blocks enrollment with
                // -10308.
                if (StringUtils.isNotEmpty(getSO(userid, mContext))) {
                    //exist fingerSO
                    result.setCode(-10308);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_EXISTS)");
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    return;
                }
            }
            logFactory.d(TAG);
            // Clears any FINGER_IV left from an earlier enrollment before the handle starts, so
            // encryption does not pick up an old IV.
            SharedPreferences mSp = BaseHandle.getSharedPreferences(activity);
            SharedPreferences.Editor mEdit = mSp.edit();
            mEdit.remove("FINGER_IV");
            mEdit.commit();

            FingerHandle fingerHandle = FingerHandle.getInstance(activity);
            mfingerHandle = fingerHandle;
            // Mode 0 is the enrollment path (login passes 1); the method returns at once and the
            // result arrives later through one of the callbacks below.
            mfingerHandle.proceed(useCustomUi, activity, 0, "", new FingerCallback() {
                @Override
                public void onAuthenticated(FingerprintManager.AuthenticationResult result_onAuth, String msg) {
                    // Encrypts the session's random key with the cipher from the match, an empty
                    // pin and the user's salt, then stores it as a new SO with zeroed counters;
                    // lockSec is multiplied by 1000, so a lockSec of 30 is stored as 30000 ms.
                    final YESsafeResultBean result = new YESsafeResultBean();
                    try {
                        JSONObject mSetExt = new JSONObject();

                        String pin_final = "";
                        String random_key = getRandomKeyFromSessionKey();
                        String so_encrypted_key = getEncryptedRandomKey(random_key, pin_final, getRandomKeysalt(userid), userid, result_onAuth.getCryptoObject().getCipher());
                        logFactory.d(TAG, " success to encrypt data by finger");
                        SecretObjectBean so = new SecretObjectBean(so_encrypted_key,
                                YESTokenAPIConstant.maxFailed,
                                YESTokenAPIConstant.maxLock,
                                YESTokenAPIConstant.lockSec * 1000, 0, 0, userid);
                        createSO(so, mContext);

                        // The session key is written again with the same random key after the SO
                        // is saved, so the user ends enrollment with a live session.
                        createSessionKey(userid, random_key, mContext);
                        //save status
                        logFactory.d(TAG, " success to save data by finger");
                        result.setCode(0);
                        logFactory.d(TAG, " ResultCode= YESSAFE_SUCCESS (initializeFingerprint finished)");
                        if (callBackResult != null) {
                            callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        logFactory.e(TAG, " Exception Message=" + e.getMessage());
                        result.setCode(-10403);
                        logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_ENCRYPT_FAILED)");
                        if (callBackResult != null) {
                            callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                        }
                    }
                    // Closes the prompt fragment once a result has been sent.
                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();

                }

                @Override
                public void onCustomHelp(int helpMsgId, int progressPercent, CharSequence errString) {
                    final YESsafeResultBean result = new YESsafeResultBean();
                    result.setCode(helpMsgId);
                    logFactory.d(TAG, " ErrorCode=" + result.getCode() + " (onCustomerHelp)");
                    callBackResult.returnYESsafeResultBean(result, progressPercent, errString);

                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();
                    if (fingerHandle != null)
                        fingerHandle.curState = false;

                }

                @Override
                public void onError(int errorCode, int progressPercent, CharSequence errString) {
                    final YESsafeResultBean result = new YESsafeResultBean();
                    result.setCode(errorCode);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(onError)");
                    callBackResult.returnYESsafeResultBean(result, progressPercent, errString);
                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();
                    if (fingerHandle != null)
                        fingerHandle.curState = false;

                }

                @Override
                public void onFailed() {
                    final YESsafeResultBean result = new YESsafeResultBean();
                    result.setCode(-10303);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_AUTH_FAILED)");
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();

                    if (fingerHandle != null)
                        fingerHandle.curState = false;
                }

                @Override
                public void onCancel() {
                    final YESsafeResultBean result = new YESsafeResultBean();
                    result.setCode(-10302);
                    logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_USER_CANCEL)");
                    callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();

                    if (fingerHandle != null)
                        fingerHandle.curState = false;
                }
            });
        } else {
            // Reached when the hardware keystore or an enrolled fingerprint is missing.
            result.setCode(-10301);
            logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_DISABLE)");
            callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
        }
    }

    /**
     * 使用指紋SO解鎖登入
     *
     * @param useCustomUi    whether use custom UI
     * @param activity
     * @param userid         用戶唯一識別字串
     * @param callBackResult 0:success, Non-0: fail
     */
    public void loginFingerprint(boolean useCustomUi, final Activity activity, final String userid, final CallBackResult callBackResult) throws Exception {
        // Login checks only for a hardware keystore and an existing SO; a missing SO is also
        // reported as -10301, the code for no keystore.
        AbstractYESSafeCommon.mCallType = CallType.FINGER;
        if (!ToolsUtils.checkHardwarKeyStore(mContext)) {
            YESsafeResultBean result = new YESsafeResultBean();
            result.setCode(-10301);
            logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_DISABLE| has not SupportHardwareKeyStore)");
            callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
            return;
        }

        if (!hasFingerSO(userid, mContext)) {
            YESsafeResultBean result = new YESsafeResultBean();
            result.setCode(-10301);
            logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_DISABLE| has not fingerso)");
            callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
            return;
        }

        FingerHandle fingerHandle = FingerHandle.getInstance(mContext);
        mfingerHandle = fingerHandle;
        // Mode 1 asks the handle for login; as in enrollment, the result arrives through a
        // callback.
        mfingerHandle.proceed(useCustomUi, activity, 1, "", new FingerCallback() {

            @Override
            public void onAuthenticated(FingerprintManager.AuthenticationResult result_onAuth, String msg) {
                try {
                    YESsafeResultBean result = new YESsafeResultBean();

                    String fingerSO = getSO(userid, mContext);
                    SecretObjectBean secret_obj = new Gson().fromJson(fingerSO, SecretObjectBean.class);
                    logFactory.d(TAG, " load the secureObj:***");

                    String secret_key_encrypted = secret_obj.getEncrypted_key();
                    logFactory.d(TAG, " Decrypting the data With pin");
                    String random_Key_in_so = decodeRandomKey(secret_key_encrypted, "", getRandomKeysalt(userid), userid, result_onAuth.getCryptoObject().getCipher());
                    getRandomKey(random_Key_in_so);
                    logFactory.i(TAG, " Decrypting the data Successful");

                    // A successful unlock clears the failure count and the next-retry time, and
                    // updateSO stores them so earlier failures no longer count toward a lock.
                    secret_obj.setFailedAttempts(0);
                    secret_obj.setNextRetryTime(0L);

                    updateSO(secret_obj, mContext);
                    // The session key is created only after the SO update, so a failure in
                    // updateSO leaves no session.
                    createSessionKey(userid, random_Key_in_so, mContext);

                    result.setCode(0);
                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logFactory.e(TAG, " Exception Message=" + e.getMessage());
                    final YESsafeResultBean result = new YESsafeResultBean();

                    // If decryption failed, fingerIsChange tells the two causes apart: a changed
                    // set of enrolled fingerprints gives -10307 and any other failure gives
                    // -10402.
                    if (FingerHandle.fingerIsChange(mContext)) {
                        result.setCode(-10307);
                        logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_INVALIDATED|fingerIsChange)");
                    } else {
                        result.setCode(-10402);
                        logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_DECRYPT_FAILED)");
                    }
                    if (callBackResult != null) {
                        callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                    }
                } finally {
                    if (fingerHandle.fragment != null)
                        fingerHandle.fragment.dismiss();

                    if (fingerHandle != null)
                        fingerHandle.curState = false;
                }

            }

            @Override
            public void onCustomHelp(int helpMsgId, int progressPercent, CharSequence errString) {
                final YESsafeResultBean result = new YESsafeResultBean();
                result.setCode(helpMsgId);
                logFactory.d(TAG, " ErrorCode=" + result.getCode() + "(onCustomHelp)");
                callBackResult.returnYESsafeResultBean(result, progressPercent, errString);

                if (fingerHandle.fragment != null)
                    fingerHandle.fragment.dismiss();

                if (fingerHandle != null)
                    fingerHandle.curState = false;
            }

            @Override
            public void onError(int errorCode, int progressPercent, CharSequence errString) {
                final YESsafeResultBean result = new YESsafeResultBean();
                result.setCode(errorCode);
                logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(onError)");
                callBackResult.returnYESsafeResultBean(result, progressPercent, errString);

                if (fingerHandle.fragment != null)
                    fingerHandle.fragment.dismiss();

                if (fingerHandle != null)
                    fingerHandle.curState = false;
            }

            @Override
            public void onFailed() {
                final YESsafeResultBean result = new YESsafeResultBean();
                result.setCode(-10303);
                logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_AUTH_FAILED)");
                callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);

                if (fingerHandle.fragment != null)
                    fingerHandle.fragment.dismiss();

                if (fingerHandle != null)
                    fingerHandle.curState = false;
            }

            @Override
            public void onCancel() {
                final YESsafeResultBean result = new YESsafeResultBean();
                result.setCode(-10302);
                logFactory.e(TAG, " ErrorCode=" + result.getCode() + "(YESSAFE_BIOMETRIC_USER_CANCEL)");
                callBackResult.returnYESsafeResultBean(result, NOCUSTOM, null);
                if (fingerHandle.fragment != null)
                    fingerHandle.fragment.dismiss();

                if (fingerHandle != null)
                    fingerHandle.curState = false;
            }
        });
    }

    /**
     * Stops only the handle from the latest enrollment or login; does nothing if neither has been
     * started.
     */
    public void stopFingerPrint() {
        if (mfingerHandle != null) {
            mfingerHandle.stopFingerPrintListen();
        }
    }

}
