/*
 * Guards encryption, decryption and signing with Android Keystore AES and RSA keys that need
 * fingerprint authorization, and keeps encrypted secret-object JSON, the AES IV and session keys
 * in SharedPreferences. The constructor makes sure both key aliases exist and prepares default
 * ciphers and a signature. proceed picks a cipher or signature for a request type, wraps it in a
 * FingerprintManager.CryptoObject and hands it to either a UI helper or an auth dialog. Once the
 * user authenticates, that unlocked object is passed back into saveSO, getSO, updateSO, signData
 * or the session-key methods. AES encryption writes its IV under FINGER_IV, and AES decryption
 * rebuilds its cipher from that stored value, so the two must stay paired.
 */
package com.galtenex.handle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import cn.wind.smjce.util.encoders.Base64;

import com.google.gson.Gson;
import com.galtenex.fingerprint.BaseFingerprintUiHelper;
import com.galtenex.fingerprint.FingerprintAuthDialog;
import com.galtenex.vccard.bean.SecretObjectBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Hex;

/**
 * Holds the inherited keyStore plus per-request state (curCipher, curSignature, fragment, helper),
 * so one instance serves one fingerprint request at a time.
 */
public class FingerHandle extends BaseHandle {
    public static final String scecretId = "FingerHandleID";
    /**
     * Matches the PSS signature padding and SHA-256 digest that createRsaKey allows on API 23 and
     * above.
     */
    public static final String RSA_MODE_SIGN = "SHA256withRSA/PSS";
    public static final String RSA_TAG = "RSA";
    /**
     * Keystore alias of the RSA key pair; several methods read this alias directly instead of
     * their keyID argument.
     */
    public static final String FINGER_RSA_KEYID = "FINGER_KEYID";
    /**
     * Keystore alias of the AES key used for secret objects.
     */
    public static final String FINGER_AES_KEYID = "FINGER_AES_KEYID";
    public static final String FINGER_PIN = "FINGER_PIN";
    public static final String FINGER_SESSION_ID = "FINGER_SESSION_ID";
    /**
     * Preference key under which FingerUpdate keeps its secret object.
     */
    public static final String FINGER_SO_ID = "FINGER_SO_ID";
    public static final String FINGER_SO = "FINGER_SO";
    /**
     * Preference key holding the Base64 IV of the latest AES encryption; there is only this one
     * slot.
     */
    public static final String FINGER_IV = "FINGER_IV";
    /**
     * Read by getInstance; nothing in this class assigns it.
     */
    private static FingerHandle fingerHandle;
    /**
     * Created by proceed when selfAdaptation is true; stopFingerPrintListen stops it.
     */
    BaseFingerprintUiHelper baseFingerprintUiHelper;
    /**
     * Lazily created by the FingerUpdate callbacks when they first run.
     */
    public FingerHandle mFingerHandle = null;
    /**
     * Defaults built in the constructor; proceed reuses them when non-null and otherwise builds
     * fresh ones.
     */
    private Cipher defaultAesCipher = null;
    private Cipher defaultRsaCipher = null;
    private Cipher defaultAesDecryptCipher = null;
    private Cipher defaultRsaDecryptCipher = null;
    private Signature defaultRsaSignature = null;
    /**
     * Overwritten by every proceed call; starts at 0.
     */
    private int mCurRequestType = RequestType.AES_ENCODE;
    private FingerUpdate fingerUpdate = new FingerUpdate();

    /**
     * Two naming schemes share values: SaveSO and AES_ENCODE are 0, GetSO and AES_DECODE are 1,
     * SaveSessionKey and RSA_ENCODE are 2, GetSessionKey and RSA_DECODE are 3. proceed switches on
     * the first set, so the aliases select the same branches.
     */
    public class RequestType {
        public static final int SaveSO = 0;
        public static final int GetSO = 1;
        public static final int SaveSessionKey = 2;
        public static final int GetSessionKey = 3;
        public static final int CreatePrivateKey = 4;
        public static final int RSA_SIGN = 5;
        public static final int RSA_ENCODE = 2;
        public static final int RSA_DECODE = 3;
        public static final int AES_DECODE = 1;
        public static final int AES_ENCODE = 0;
    }

    /**
     * Collects status lines from the init methods.
     */
    StringBuffer sb = new StringBuffer();
    /**
     * Auth dialog shown by proceed when selfAdaptation is false.
     */
    public FingerprintAuthDialog fragment = null;
    /**
     * proceed returns at once while this is true; this class itself only assigns false.
     */
    public boolean curState = false;
    /**
     * Cipher or signature chosen by the last proceed call and wrapped into the CryptoObject for
     * authentication.
     */
    public Cipher curCipher = null;
    public Signature curSignature = null;

    /**
     * 加密，并保存本次使用的IV
     *
     * @param datas 需要加密的数据
     */
    private String aesProtectionData(Cipher cipher, String path, byte[] datas) throws Exception {
        // The cipher must already be in encrypt mode. Its IV is read first and stored, and only
        // then is the data encrypted, so a decrypt cipher built later from FINGER_IV can match
        // this ciphertext.
        try {
            String string = Base64.toBase64String(cipher.getIV());
            // Removing and saving again replaces the single stored IV, so any earlier ciphertext
            // no longer has its IV on record.
            removeIV(FINGER_IV);
            saveIV(FINGER_IV, string);
            // URL_SAFE encoding; aesDecryptData decodes with the same flag.
            String res = android.util.Base64.encodeToString(cipher.doFinal(datas), android.util.Base64.URL_SAFE);
            return res;
        } catch (Exception e) {
            // Logged and rethrown, so callers such as saveSO see the failure.
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Compares the fingerprint-ID list saved by saveFingerPrintStatus with the current one by
     * their toString forms. For example, saved "[1, 2]" against current "[1, 2, 3]" returns true.
     * Same IDs in a different order also count as a change.
     */
    public static boolean fingerIsChange(Context mContext) {
        List<Integer> allFingers = getAllFingerPrint(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String fingers = preferences.getString("ALL_FINGER", "");
        // No saved baseline yet: this counts as unchanged and the method returns false.
        if ("".equals(fingers) || fingers == null) {

        } else {
            if (!fingers.equals(allFingers.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the current fingerprint-ID list as the baseline for fingerIsChange. commit writes it
     * synchronously.
     */
    public static void saveFingerPrintStatus(Context mContext) {
        List<Integer> allFingers = getAllFingerPrint(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferences.getString("ALL_FINGER", "");
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ALL_FINGER", allFingers.toString());
        edit.commit();
    }

    /**
     * 获取当前指纹列表
     *
     * @param mContext
     * @return
     */
    public static List<Integer> getAllFingerPrint(Context mContext) {
        FingerprintManager fingerprintManager = (FingerprintManager) mContext
                .getSystemService(Context.FINGERPRINT_SERVICE);

        List<Integer> fingerIDs = new ArrayList<>();
        try {
            Class fingerprintManagerClass = Class.forName("android.hardware.fingerprint.FingerprintManager");
            Method method = fingerprintManagerClass.getDeclaredMethod("getEnrolledFingerprints");//getEnrolledFingerprints方法获取系统已录入指纹。
            method.setAccessible(true);
            // The method is invoked on the system service fetched above.
            Object obj = method.invoke(fingerprintManager);
            if (obj != null) {
                ArrayList fingerPrintList = (ArrayList) obj;
                Class classFingerPrint = null;
                Field field = null;
                for (Object obPrint : fingerPrintList) {
                    //循环 获取Fingerprint对象，获取其id。
                    if (obPrint.getClass().getSimpleName().equals("Fingerprint")) {
                        if (classFingerPrint == null) {
                            // Looked up once and reused for every later element.
                            classFingerPrint = Class.forName("android.hardware.fingerprint.Fingerprint");
                        }
                        try {
                            field = classFingerPrint.getDeclaredField("mFingerId");
                            field.setAccessible(true);
                            fingerIDs.add((Integer) field.get(obPrint));
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (
                ClassNotFoundException e)

        {
            e.printStackTrace();
        } catch (
                NoSuchMethodException e)

        {
            e.printStackTrace();
        } catch (
                IllegalAccessException e)

        {
            e.printStackTrace();
        } catch (
                InvocationTargetException e)

        {
            e.printStackTrace();
        }
        return fingerIDs;
    }

    public void setCurRequestType(int mCurRequestType) {
        this.mCurRequestType = mCurRequestType;
    }


    public int getCurRequestType() {
        return mCurRequestType;
    }


    public Cipher getDefaultAesCipher() {
        return defaultAesCipher;
    }

    public Cipher getDefaultRsaCipher() {
        return defaultRsaCipher;
    }

    /**
     * Returns the static instance when it is set. Otherwise it constructs a new handler, which
     * runs the whole Keystore setup in the constructor again.
     */
    public static FingerHandle getInstance(Context context) {
        return fingerHandle == null ? new FingerHandle(context) : fingerHandle;
    }


    /**
     * Setup order matters: each key must exist before a cipher can be initialized with it. Any
     * exception ends setup silently in the empty catch, which leaves the later default fields
     * null.
     */
    private FingerHandle(Context context) {
        super(context);
        this.curState = false;
        try {
            // Creates the AES key only when the alias is absent.
            if (!isHaveKeyID(FINGER_AES_KEYID))
                createAesKey(FINGER_AES_KEYID);
            this.defaultAesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The init returns false when the key is missing or permanently invalidated; the key
            // is then deleted and generated again.
            if (!initAesEncryptCipher(this.defaultAesCipher, FINGER_AES_KEYID)) {
                deleteAesKey(FINGER_AES_KEYID);
                createAesKey(FINGER_AES_KEYID);
            }

            boolean haveKey = isHaveKeyID(FINGER_RSA_KEYID);
            // Same missing-or-invalid check for the RSA key pair.
            if (!haveKey)
                createRsaKey(FINGER_RSA_KEYID);

            this.defaultRsaCipher = Cipher.getInstance("RSA");
            if (!initRsaEncryptCipher(this.defaultRsaCipher, FINGER_RSA_KEYID)) {
                deleteRsaKey(FINGER_RSA_KEYID);
                createRsaKey(FINGER_RSA_KEYID);
            }

            // The default decrypt cipher takes whatever IV is stored under FINGER_IV at
            // construction time.
            defaultAesDecryptCipher = initAesEncryptCipher(FINGER_AES_KEYID, Cipher.DECRYPT_MODE);

            defaultRsaDecryptCipher = initRsaCipher(FINGER_RSA_KEYID, Cipher.DECRYPT_MODE);

            // The signature is initialized with the private key, but it can only sign after
            // fingerprint authorization.
            defaultRsaSignature = initRsaSign(FINGER_RSA_KEYID);
        } catch (Exception e) {
        }

    }


    @Override
    public boolean removeSO(String path) {
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(path);
        edit.apply();
        return true;
    }


    @Override
    public boolean saveSO(Cipher cipher, String path, SecretObjectBean soBean) {
        try {
            SharedPreferences preferences = getSharedPreferences(mContext);
            SharedPreferences.Editor edit = preferences.edit();
            String json = toEncodeJson(cipher, soBean, FINGER_AES_KEYID, AES_ALGORITHM);
            Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
            edit.putString(path, json);
            edit.apply();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the stored string under path and decodes it with parseSecretObject, so the cipher must
     * be an AES decrypt cipher whose IV matches the last encryption.
     */
    public SecretObjectBean getSO(Cipher cipher, String path) throws Exception {
        String json = getSharedPreferencesStringValue(path);
        return parseSecretObject(cipher, json, FINGER_AES_KEYID, AES_ALGORITHM);
    }


    @Override
    public int updateSO(Cipher cipher, String path, int updateType) throws Exception {
        SharedPreferences preferences = getSharedPreferences(mContext);
        String json = preferences.getString(path, "");
        // A missing or empty entry is reported as an exception, not a return code.
        if ("".equals(json) || json == null) {
            throw new Exception("object not find!");
        }
        if (updateType == 0) {
            SecretObjectBean secretObject = parseEncodeSecretObject(cipher, json, FINGER_AES_KEYID, AES_ALGORITHM);
            Object[] objects = compareInteger(secretObject.getFailedAttempts(), secretObject.maxAttempts);
            if ((boolean) objects[0]) {//未达到你的重试上线
                secretObject.setFailedAttempts((Integer) objects[1]);
                // objects[3] is 0 in this branch, so nextRetryTime is cleared.
                secretObject.setNextRetryTime(((Integer) objects[3]).intValue());
                preferences.edit().putString(path, toEncodeJson(cipher, secretObject, FINGER_AES_KEYID, AES_ALGORITHM)).apply();
                return 1;
            } else {//已达到重试上限，删除
                preferences.edit().remove(path).apply();
                return 2;
            }
        } else {
            SecretObjectBean secretObject = parseEncodeSecretObject(cipher, json, FINGER_AES_KEYID, AES_ALGORITHM);
            secretObject.setFailedAttempts(0);
            secretObject.setNextRetryTime(0);
            preferences.edit().putString(path, toEncodeJson(cipher, secretObject, FINGER_AES_KEYID, AES_ALGORITHM)).apply();
        }
        return 0;
    }

    /**
     * A string starting with "{" is treated as unencrypted JSON and parsed directly. Otherwise
     * mode picks the decryption: AES_ALGORITHM uses aesDecryptData, and every other value uses
     * rsaDecryptString.
     */
    public SecretObjectBean parseSecretObject(Cipher cipher, String json, String keyID, String mode) throws Exception {
        Gson gson = new Gson();
        if (json.startsWith("{")) {
            return gson.fromJson(json, SecretObjectBean.class);
        }
        if (AES_ALGORITHM.equals(mode)) {

            String toDecryptString = aesDecryptData(cipher, keyID, json);
            Toast.makeText(mContext, toDecryptString, Toast.LENGTH_LONG).show();
            return gson.fromJson(toDecryptString, SecretObjectBean.class);
        } else {
            String toDecryptString = rsaDecryptString(cipher, json, keyID);
            Toast.makeText(mContext, toDecryptString, Toast.LENGTH_LONG).show();
            return gson.fromJson(toDecryptString, SecretObjectBean.class);
        }
    }

    /**
     * @param selfAdaptation 是否自动调用即手机系统界面，
     *                       true 自动调用系统界面
     *                       false 手动弹窗
     * @param requestType    操作类型 固定
     * @param sourceString   加密原串
     * @param fingerCallback 回调设置，也可以在activity直接设置
     * @throws Exception
     */
    public void proceed(boolean selfAdaptation, Activity mActivity, int requestType, String sourceString, FingerCallback fingerCallback) throws Exception {
        // Returns without starting anything while a request is flagged as running.
        if (curState) {
            return;
        }
        this.curState = false;
        try {
            this.mCurRequestType = requestType;
            // SaveSO always builds a fresh encrypt cipher, which generates and stores a new IV.
            // GetSO prefers the default decrypt cipher, which holds the IV stored at construction
            // time, while a fresh one reads FINGER_IV now. CreatePrivateKey leaves curCipher as
            // the previous call left it. Values outside 0 to 5 fall to the default AES encrypt
            // cipher.
            switch (mCurRequestType) {
                case RequestType.SaveSO:
                    this.curCipher = initAesEncryptCipher(FINGER_AES_KEYID, Cipher.ENCRYPT_MODE);
                    break;
                case RequestType.GetSO:
                    if (defaultAesDecryptCipher != null) {
                        this.curCipher = defaultAesDecryptCipher;
                    } else {
                        this.curCipher = initAesEncryptCipher(FINGER_AES_KEYID, Cipher.DECRYPT_MODE);
                    }
                    break;
                case RequestType.SaveSessionKey:
                    if (defaultRsaCipher != null) {
                        this.curCipher = defaultRsaCipher;
                    } else {
                        this.curCipher = initRsaCipher(FINGER_RSA_KEYID, Cipher.ENCRYPT_MODE);
                    }
                    break;
                case RequestType.CreatePrivateKey:

                    break;
                case RequestType.GetSessionKey:
                    if (defaultRsaDecryptCipher != null) {
                        this.curCipher = defaultRsaDecryptCipher;
                    } else {
                        this.curCipher = initRsaCipher(FINGER_RSA_KEYID, Cipher.DECRYPT_MODE);
                    }
                    break;


                case RequestType.RSA_SIGN:
                    if (defaultRsaSignature == null) {
                        this.curSignature = initRsaSign(FINGER_RSA_KEYID);
                    } else {
                        this.curSignature = defaultRsaSignature;
                    }
                    break;
                default:
                    this.curCipher = this.defaultAesCipher;
                    break;
            }

            // Signing authorizes the Signature object; every other type authorizes curCipher.
            if (RequestType.RSA_SIGN == requestType) {
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(curSignature);
                // With selfAdaptation the helper receives the callback and the CryptoObject, and
                // the method returns without showing a dialog.
                if (selfAdaptation) {

                    baseFingerprintUiHelper = new BaseFingerprintUiHelper(mContext.getSystemService(FingerprintManager.class), fingerCallback, cryptoObject);

                    return;
                } else {
                    fragment = new FingerprintAuthDialog();
                    fragment.setCryptoObject(cryptoObject);
                }
            } else {
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(curCipher);
                if (selfAdaptation) {

                    baseFingerprintUiHelper = new BaseFingerprintUiHelper(mContext.getSystemService(FingerprintManager.class), fingerCallback, cryptoObject);
                    return;
                } else {
                    fragment = new FingerprintAuthDialog();
                    fragment.setCryptoObject(cryptoObject);
                }

            }
            // An explicit callback wins; otherwise the activity is used if it implements
            // FingerCallback; otherwise no callback is set.
            if (fingerCallback != null) {
                fragment.setFingerCallback(fingerCallback);
            } else if (mActivity instanceof FingerCallback) {
                fragment.setFingerCallback((FingerCallback) mActivity);
            }
            fragment.sourceString = sourceString;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // The preference defaults to true, so the dialog opens in fingerprint stage unless the
            // user turned it off.
            if (preferences.getBoolean("use_fingerprint_to_authenticate_key",
                    true)) {
                fragment.setStage(FingerprintAuthDialog.Stage.FINGERPRINT);
            } else {
                fragment.setStage(FingerprintAuthDialog.Stage.PASSWORD);
            }
            fragment.show(mActivity.getFragmentManager(), "CheckFinger");
        } catch (Exception e) {
            this.curState = false;
            // Only the message is carried over; the original exception is not attached as a cause.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Stops only the helper path; a dialog opened by proceed is not touched here.
     */
    public void stopFingerPrintListen() {
        if (baseFingerprintUiHelper != null) {
            baseFingerprintUiHelper.stopListening();
        }
    }

    /**
     * Like parseSecretObject, but always decrypts, with no shortcut for plain JSON.
     */
    public SecretObjectBean parseEncodeSecretObject(Cipher cipher, String json, String keyId, String mode) throws Exception {
        Gson gson = new Gson();
        if (AES_ALGORITHM.equals(mode)) {
            String toDecryptString = aesDecryptData(cipher, keyId, json);
            return gson.fromJson(toDecryptString, SecretObjectBean.class);
        } else {
            String toDecryptString = rsaDecryptString(cipher, json, keyId);
            return gson.fromJson(toDecryptString, SecretObjectBean.class);
        }
    }

    /**
     * Returns four boxed values: [0] whether another failure is still allowed, [1] the new failure
     * count, [2] the count passed in, and [3] the value callers store as nextRetryTime. With 2 and
     * max 5, 3 is below 5, giving {true, 3, 2, 0}. With 4 and max 5, 5 reaches 5, giving {false,
     * 4, 4, 4}.
     */
    public Object[] compareInteger(int currangeretry, int max) {
        Object[] objects = new Object[4];
        if ((currangeretry + 1) >= max) {
            //已达到重试上限
            objects[0] = false;
            objects[1] = currangeretry;
            objects[2] = currangeretry;
            objects[3] = currangeretry;
        } else {
            objects[0] = true;
            objects[1] = currangeretry + 1;
            objects[2] = currangeretry;

            objects[3] = 0;
        }

        return objects;

    }

    /**
     * UpdateSO callback that creates or updates the FINGER_SO_ID entry with its own cipher. The
     * fingerUpdate field uses the no-argument constructor, so mCipher is null there.
     */
    private class FingerUpdate implements UpdateSO {
        Cipher mCipher = null;

        public FingerUpdate() {
            mCipher = null;
        }

        public FingerUpdate(Cipher cipher) {
            this.mCipher = cipher;
        }

        @Override
        public void succes(Context mContext, SecretObjectBean soBean) {
            // Creates the outer mFingerHandle lazily; the remaining calls run on the enclosing
            // instance.
            if (mFingerHandle == null) {
                mFingerHandle = new FingerHandle(mContext);
            }
            // FingerHandle.this is spelled out because the parameter mContext hides the outer
            // field.
            String password = getSharedPreferences(FingerHandle.this.mContext).getString(FINGER_SO_ID, "");
            if ("".equals(password) || password == null) {
                // With no stored entry yet, success saves the bean; otherwise it resets the
                // failure counters through updateEncodeSO(…, 1).
                saveSOObject(FINGER_SO_ID, soBean);
            } else {
                try {
                    updateEncodeSO(FINGER_SO_ID, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void error(Context mContext, SecretObjectBean soBean) {
            if (mFingerHandle == null) {
                mFingerHandle = new FingerHandle(mContext);
            }
            String password = getSharedPreferences(FingerHandle.this.mContext).getString(FINGER_SO_ID, "");
            if ("".equals(password) || password == null) {
                // With no stored entry yet, error saves the bean; otherwise it records a failure
                // through updateEncodeSO(…, 0).
                saveSOObject(FINGER_SO_ID, soBean);
            } else {
                try {
                    updateEncodeSO(FINGER_SO_ID, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean saveSOObject(String path, SecretObjectBean soBean) {
            try {
                SharedPreferences preferences = getSharedPreferences(mContext);
                SharedPreferences.Editor edit = preferences.edit();
                // An empty mode is not AES_ALGORITHM, so toEncodeJson takes its RSA branch with
                // FINGER_RSA_KEYID.
                String json = toEncodeJson(this.mCipher, soBean, FINGER_RSA_KEYID, "");
                edit.putString(path, json);
                edit.apply();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Same flow and return codes as updateSO, but with the cipher held by this callback.
         */
        public int updateEncodeSO(String path, int updateType) throws Exception {
            SharedPreferences preferences = getSharedPreferences(mContext);
            String json = preferences.getString(path, "");
            if ("".equals(json) || json == null) {
                throw new Exception("object not find!");
            }
            if (updateType == 0) {
                SecretObjectBean secretObject = parseEncodeSecretObject(this.mCipher, json, FINGER_AES_KEYID, AES_ALGORITHM);
                Object[] objects = compareInteger(secretObject.getFailedAttempts(), secretObject.maxAttempts);
                if ((boolean) objects[0]) {//未达到你的重试上线
                    secretObject.setFailedAttempts((Integer) objects[1]);//当前已经失败次数++
                    secretObject.setNextRetryTime(((Integer) objects[3]).intValue());
                    preferences.edit().putString(path, toEncodeJson(this.mCipher, secretObject, FINGER_AES_KEYID, AES_ALGORITHM)).apply();
                    return 1;
                } else {//已达到重试上限，删除
                    preferences.edit().remove(path).apply();
                    return 2;
                }
            } else {
                SecretObjectBean secretObject = parseEncodeSecretObject(this.mCipher, json, FINGER_AES_KEYID, AES_ALGORITHM);
                secretObject.setFailedAttempts(0);
                secretObject.setNextRetryTime(0);
                preferences.edit().putString(path, toEncodeJson(this.mCipher, secretObject, FINGER_AES_KEYID, AES_ALGORITHM)).apply();
            }
            return 0;
        }
    }


    @Override
    public String signData(Signature signature, String dataStr, String alias) throws Exception {
        byte[] data = dataStr.getBytes();
        if (keyStore == null) {
            initKeyStore(alias);
        }
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        if (entry == null) {
            return null;
        } else if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }
        signature.update(data);
        String base64EncodedSignature = android.util.Base64.encodeToString(signature.sign(), android.util.Base64.DEFAULT);
        return base64EncodedSignature;
    }

    @Override
    public boolean verifyData(Signature signature, String dataString, String sigString, String alias) throws Exception {
        byte[] data = dataString.getBytes();
        byte[] sig = null;
        if (sigString == null) {
            return false;
        }
        try {
            sig = android.util.Base64.decode(sigString, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        if (keyStore == null) {
            initKeyStore(alias);
        }
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry == null) {
            return false;
        }
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            return false;
        }
        signature.update(data);
        boolean valid = signature.verify(sig);
        return valid;
    }

    @Override
    public boolean verifyData(String dataStr, String sigStr, String keyID) throws Exception {
        if (!isHaveKeyID(keyID)) {
            createRsaKey(keyID);
        }
        RSAPublicKey pubKey = getPublickey(keyID);
        byte[] data = dataStr.getBytes();
        byte[] sig = null;

        try {
            // A null signature string returns false before any decoding.
            if (sigStr == null) {
                return false;
            }
            sig = android.util.Base64.decode(sigStr, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        Signature s = Signature.getInstance(RSA_MODE_SIGN);
        s.initVerify(pubKey);
        s.update(data);
        boolean valid = s.verify(sig);

        return valid;
    }

    /**
     * Encodes the UTF-8 text as Base64 bytes, encrypts those bytes with the RSA public key, and
     * Base64-encodes the result again. The cipher is initialized from FINGER_RSA_KEYID whatever
     * keyID is passed.
     */
    public String rsaEncodeString(String keyID, String dataStr) throws Exception {
        if (!isHaveKeyID(keyID))
            createRsaKey(keyID);
        getPublickey(keyID);
        try {
            Cipher c = Cipher.getInstance("RSA");

            boolean flag = initRsaEncryptCipher(c, this.FINGER_RSA_KEYID);
            // Returns null when the RSA entry is missing or invalidated.
            if (!flag) {
                return null;
            }
            byte[] bytes = c.doFinal(com.galtenex.vccard.algorithm.Base64.encode(dataStr.getBytes("UTF-8")));
            return new String(com.galtenex.vccard.algorithm.Base64.encode(bytes), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Empty keyID or text returns "" without touching the cipher. Closing the CipherOutputStream
     * finishes the cipher, which is why the output is only read after close. Base64 DEFAULT
     * inserts line breaks, and toDecryptString strips them before decoding.
     */
    public String rsaEncryptString(Cipher encryptCipher, String str, String keyID) {
        if ("".equals(keyID)
                || "".equals(str))
            return "";
        byte[] vals = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, encryptCipher);
            cipherOutputStream.write(str.getBytes("UTF-8"));
            cipherOutputStream.close();
            vals = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android.util.Base64.encodeToString(vals, android.util.Base64.DEFAULT);
    }

    /**
     * Dispatches by mode: AES_ALGORITHM uses aesEncodeData, and every other value uses the
     * stream-based RSA encryption.
     */
    public String toEncodeString(Cipher cipher, String str, String keyID, String mode) throws Exception {
        if (AES_ALGORITHM.equals(mode)) {
            return aesEncodeData(cipher, keyID, str);
        } else {
            return rsaEncryptString(cipher, str, keyID);
        }
    }

    public String toDecryptString(Cipher cipher, String str, String keyID, String mode) throws Exception {
        if (AES_ALGORITHM.equals(mode)) {
            // Newlines left by Base64 DEFAULT wrapping are removed before decryption.
            return aesDecryptData(cipher, keyID, str.replaceAll("\n", ""));
        } else {
            return rsaDecryptString(cipher, str.replaceAll("\n", ""), keyID);
        }
    }

    /**
     * Serializes the bean with Gson and encrypts the JSON by mode. If the key alias is missing, it
     * creates the key first. Failures are logged and rethrown.
     */
    public String toEncodeJson(Cipher cipher, SecretObjectBean secretObjectBean, String keyID, String mode) throws Exception {
        Gson gson = new Gson();
        String json = gson.toJson(secretObjectBean);
        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
        try {
            if (isHaveKeyID(keyID)) {
                if (AES_ALGORITHM.equals(mode)) {
                    return aesEncodeData(cipher, keyID, json);
                } else {
                    return rsaEncryptString(cipher, json, keyID);
                }
            }
            if (AES_ALGORITHM.equals(mode)) {
                createAesKey(keyID);
                return aesEncodeData(cipher, keyID, json);
            } else {
                createRsaKey(keyID);
                return rsaEncryptString(cipher, json, keyID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    public SecretObjectBean parseSecretObject(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SecretObjectBean.class);
    }

    public String toJson(SecretObjectBean secretObjectBean) {
        Gson gson = new Gson();
        return gson.toJson(secretObjectBean);
    }

    public Gson gson = new Gson();

    @Override
    public SecretKey createKey(String keyID) throws Exception {
        return null;
    }

    @Override
    public KeyPair createRsaKey(String keyID) throws Exception {
        if (isHaveKeyID(keyID)) {
            return null;
        }
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 3);
        AlgorithmParameterSpec spec;
        // Below API 23 the older KeyPairGeneratorSpec is used, which carries none of the purpose,
        // padding or authentication settings of the branch below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            spec = new KeyPairGeneratorSpec.Builder(this.mContext)
                    .setAlias(keyID)
                    .setSubject(new X500Principal("CN=" + keyID))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        } else {
            spec = new KeyGenParameterSpec.Builder(keyID,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                    .setKeySize(2048)
                    .setCertificateSubject(new X500Principal("CN=" + keyID))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                    .setCertificateNotBefore(start.getTime())
                    .setCertificateNotAfter(end.getTime())
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(true)
                    .build();
        }
        KeyPairGenerator generator;
        generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    @Override
    public SecretKey createAesKey(String keyID) throws Exception {
        deleteAesKey(keyID);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 a random 256-bit key is generated in memory and only returned to the
            // caller.
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[32];// Note: 32 bytes is the maximum key size for AES.
            random.nextBytes(key);

            return new SecretKeySpec(key, "AES");
        } else {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // 256-bit CBC/PKCS7 key in AndroidKeyStore that requires user authentication, so
            // ciphers built on it only work after a fingerprint unlocks them.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyID,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            builder.setKeySize(256);
            builder.setUserAuthenticationRequired(true);
            keyGenerator.init(builder.build());
            return keyGenerator.generateKey();

        }


    }


    @Override
    public RSAPublicKey getPublickey(String keyID) {
        try {
            if (keyStore == null) {
                initKeyStore(FINGER_RSA_KEYID);
            }
            KeyStore.Entry entry = keyStore.getEntry(FINGER_RSA_KEYID, null);
            if ((entry instanceof KeyStore.PrivateKeyEntry)) {
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
                RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
                return publicKey;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getPublickeyString(String keyID) {
        try {
            if (keyStore == null) {
                initKeyStore(FINGER_RSA_KEYID);
            }
            KeyStore.Entry entry = keyStore.getEntry(FINGER_RSA_KEYID, null);
            if ((entry instanceof KeyStore.PrivateKeyEntry)) {
                KeyStore.PrivateKeyEntry prik = (KeyStore.PrivateKeyEntry) entry;
                RSAPublicKey keyPair = (RSAPublicKey) prik.getCertificate().getPublicKey();
                return keyPair.getModulus().toString(16) + "," + keyPair.getPublicExponent().toString(16);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }


    /**
     * 加密
     *
     * @param str 需要加密的字符串
     */
    public String aesEncodeData(Cipher cipher, String path, String str) throws Exception {
        try {
            byte[] datas = str.getBytes("UTF-8");
            return aesProtectionData(cipher, path, datas);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Decodes URL-safe Base64 to match aesProtectionData. The cipher must be in decrypt mode with
     * the IV saved when this text was encrypted.
     */
    public String aesDecryptData(Cipher cipher, String path, String str) throws Exception {
        try {
            byte[] datas = cipher.doFinal(android.util.Base64.decode(str, android.util.Base64.URL_SAFE));
            return new String(datas, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Builds a new AES/CBC/PKCS7 cipher. It returns null when the key is absent or permanently
     * invalidated, and wraps any other failure in RuntimeException.
     */
    private Cipher initAesEncryptCipher(String keyAlias, int mode) {
        try {
            Cipher defaultCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
            if (key == null) {
                return null;
            }
            if (Cipher.ENCRYPT_MODE == mode) {
                // Encrypt mode lets the provider choose a random IV, which is saved right away
                // under FINGER_IV for later decryption.
                defaultCipher.init(Cipher.ENCRYPT_MODE, key);
                saveIV(FINGER_IV, new String(com.galtenex.vccard.algorithm.Base64.encode(defaultCipher.getIV()), "UTF-8"));
            } else {
                String iv = getIV(FINGER_IV);
                if (iv.contains("\n")) {
                    iv.replaceAll("\n", "");
                }
                // Decrypt mode rebuilds the IV from FINGER_IV, so this cipher matches only the
                // most recent encryption.
                defaultCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv)));
            }


            sb.append("initAesEncryptCipher success!\n");
            return defaultCipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


    /**
     * Decodes Base64, streams the bytes through the decrypt cipher one at a time, and reads the
     * result as UTF-8. Empty input returns "" at once, and any failure is logged and also yields
     * "", not an exception.
     */
    public String rsaDecryptString(Cipher decryptCipher, String base64TxtStr, String keyID) {
        String rsaDecryptedStr = "";
        if ("".equals(keyID)
                || "".equals(base64TxtStr))
            return rsaDecryptedStr;
        try {
            byte[] base64Rsa = android.util.Base64.decode(base64TxtStr, android.util.Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Rsa);
            CipherInputStream cipherInputStream = new CipherInputStream(bais,
                    decryptCipher);
            ArrayList<Byte> values = new ArrayList<Byte>();
            int nextByte;
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i).byteValue();
            }

            rsaDecryptedStr = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsaDecryptedStr;
    }


    /**
     * Encrypt mode uses the certificate's public key and decrypt mode uses the private key. A
     * missing entry gives null, as does a permanently invalidated key.
     */
    private Cipher initRsaCipher(String keyAlias, int mode) {
        try {
            Cipher defaultCipher = Cipher.getInstance("RSA");
            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);

            if (entry == null) {
                return null;
            }
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }

            if (Cipher.ENCRYPT_MODE == mode) {
                defaultCipher.init(Cipher.ENCRYPT_MODE, entry.getCertificate().getPublicKey());
                sb.append("initRsa ENCRYPT_MODE  success!\n");
            } else {
                defaultCipher.init(Cipher.DECRYPT_MODE, entry.getPrivateKey());
                sb.append("initRsa DECRYPT_MODE  success!\n");
            }


            return defaultCipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Initializes the given cipher with the RSA public key. The constructor uses a false return to
     * delete and regenerate the key pair.
     */
    private boolean initRsaEncryptCipher(Cipher defaultCipher, String keyAlias) {
        try {
            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                return false;
            }
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return false;
            }
            defaultCipher.init(Cipher.ENCRYPT_MODE, entry.getCertificate().getPublicKey());
            sb.append("initRsaEncryptCipher success!");
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Returns a SHA256withRSA/PSS signature in sign mode on the private key, or null if the entry
     * is missing or invalidated. Other errors become RuntimeException.
     */
    private Signature initRsaSign(String keyAlias) {
        try {
            Cipher.getInstance(RSA_TAG);
            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                return null;
            }
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }

            Signature signature = Signature.getInstance(RSA_MODE_SIGN);
            signature.initSign(entry.getPrivateKey());
            sb.append("initRsaSign success!\n");

            return signature;
        } catch (KeyPermanentlyInvalidatedException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


    /**
     * Initializes the given cipher for encryption. Unlike the other overload it does not store the
     * IV; that happens only when aesProtectionData runs with this cipher.
     */
    private boolean initAesEncryptCipher(Cipher defaultCipher, String keyAlias) {
        try {
            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);


            if (key == null) {
                return false;
            }
            defaultCipher.init(Cipher.ENCRYPT_MODE, key);
            sb.append("initAesEncryptCipher success!\n");
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {

            return false;
        } catch (Exception e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }


    /**
     * apply removes the key in the background.
     */
    public void deleteSharedPreferences(String key) {
        SharedPreferences.Editor edit = BaseHandle.getSharedPreferences(mContext).edit();
        edit.remove(key);
        edit.apply();
    }

    public String getSharedPreferencesStringValue(String key) {
        // A missing key returns "".
        return BaseHandle.getSharedPreferences(mContext).getString(key, "");
    }


    /**
     * The IV helpers are thin wrappers over the preference helpers, using the key passed in.
     */
    public void saveIV(String key, String value) {
        saveSharedPreferences(key, value);
    }

    public void removeIV(String key) {
        deleteSharedPreferences(key);
    }

    public String getIV(String mode) {
        return getSharedPreferencesStringValue(mode);
    }


    public void saveSharedPreferences(String key, String value) {
        SharedPreferences.Editor edit = BaseHandle.getSharedPreferences(mContext).edit();
        edit.putString(key, value);
        edit.apply();
    }

    @Override
    public String createSessionkey(String keyID) throws Exception {
        return null;
    }

    @Override
    public String createSessionkey(Cipher cipher, String keyID) throws Exception {
        Calendar now = new GregorianCalendar();
        now.add(Calendar.MINUTE, 10);//设置10分钟

        Date time = now.getTime();
        SecureRandom random = new SecureRandom();
        byte[] hex = new byte[16];
        random.nextBytes(hex);
        String random_16 = new String(Hex.encodeHex(hex));
        String sessionID = random_16 + time.getTime();
        Toast.makeText(mContext, sessionID, Toast.LENGTH_LONG).show();
        String json = toEncodeString(cipher, sessionID, FINGER_RSA_KEYID, RSA_ALGORITHM);
        saveSharedPreferences(keyID, json);
        return json;
    }

    @Override
    public String updateSessionkey(String keyID) {
        Calendar now = new GregorianCalendar();
        now.add(Calendar.MINUTE, 10);//设置10分钟

        Date time = now.getTime();
        SecureRandom random = new SecureRandom();
        byte[] hex = new byte[16];
        random.nextBytes(hex);
        String random_16 = new String(Hex.encodeHex(hex));
        String sessionID = random_16 + time.getTime();
        return sessionID;
    }


    @Override
    public String getSessionkey(String keyID) {
        return null;
    }

    @Override
    public String getSessionkey(Cipher cipher, String keyID) throws Exception {
        String sharedPreferencesStringValue = getSharedPreferencesStringValue(keyID);
        return toDecryptString(cipher, sharedPreferencesStringValue, FINGER_RSA_KEYID, RSA_ALGORITHM);
    }

    @Override
    public String signData(String data2, String alias) throws Exception {
        return null;
    }

    @Override
    public boolean saveSO(String path, SecretObjectBean soBean) throws Exception {
        return false;
    }

    @Override
    public SecretObjectBean getSO(String path) {
        return null;
    }

    @Override
    public int updateSO(String path, int updateType) throws Exception {
        return 0;
    }
}
