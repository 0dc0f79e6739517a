/*
 * Stores the FIDO UAF client's state in one private SharedPreferences file named local_pref,
 * shared by static helpers and by instance methods. Every read and write goes through
 * getPrefferences, which keeps an application context in a static field; the latest non-null
 * Context passed in, or else ApplicationContextProvider, decides which file is opened. The removal
 * routines clear registration keys and their TEMP_ counterparts, delete an Android Keystore alias,
 * call AsmContext.removeUserInfo and then drop the saved registered-info JSON. Typed getters and
 * setters hold the default UAF client component, last login user, face liveness flags, server URL,
 * biometric type and registered info. The typed setters write with apply, which is asynchronous,
 * while the settings-param helpers and storeData write with commit, which is synchronous.
 */
package com.galtenex.fido.uaf.rpclient.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.galtenex.fido.uaf.asm.AsmContext;
import com.galtenex.fido.uaf.core.BioType;
import com.galtenex.fido.uaf.rpclient.ApplicationContextProvider;
import com.galtenex.fido.uaf.rpclient.RegisteredInfo;
import com.galtenex.fido.uaf.utils.StringUtils;
import com.galtenex.yessafe.sdk.R;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalSharedPreference {

    /**
     * Mutable and starts empty; nothing in this class assigns it, so its value is whatever callers
     * set, presumably compared against the two constants below.
     */
    public static String OPERATION_COMPLETION_STATUS = "";
    public static final String OPERATION_PENDING = "OPERATION_PENDING";
    public static final String OPERATION_COMPLETION = "OPERATION_COMPLETION";

    /**
     * Preference keys for the registered user's key material and identity; removeUserInfo clears
     * these.
     */
    public static final String KEY_HANDLER = "keyHandler";
    public static final String RAW_KEY_HANDLER = "RawkeyHandler";
    public static final String KEY_ID = "keyID";
    public static final String AAID = "AAID";
    public static final String USER_NAME = "username";
    public static final String KEY = "KEY";
    public static final String IV_KEYNAME = "IV";
    public static final String APP_ID = "appID";
    public static final String SERVER_ENDPOINT = "serverEndpoint";
    public static final String PRIVATE_KEY = "privateKey";
    public static final String REG_RESPONSE = "regResponse";
    public static final String AUTH_RESPONSE = "authResponse";
    public static final String REG_REG = "regReg";
    public static final String AUTH_REG = "authReg";
    public static final String REG_RES = "regRes";
    public static final String AUTH_RES = "authRes";
    public static final String DEREG = "dereg";
    public static final String DEREG_MSG = "deregMsg";

    public static final String PUBLIC_KEY = "publicKey";

    /**
     * Temporary counterparts, kept apart from the permanent keys and cleared by
     * removeTempUserInfo.
     */
    public static final String TEMP_PUBLIC_KEY = "TEMP_PUBLIC_KEY";
    public static final String TEMP_PRIVATE_KEY = "TEMP_privateKey";
    public static final String TEMP_KEY_ID = "TEMP_KEY_ID";
    public static final String TEMP_AAID = "TEMP_AAID";
    public static final String TEMP_USER_NAME = "TEMP_USER_NAME";
    public static final String TEMP_APP_ID = "TEMP_APP_ID";

    public static final String TEMP_KEY_HANDLER = "TEMP_KEY_HANDLER";
    public static final String TEMP_RAW_KEY_HANDLER = "TEMP_RAW_KEY_HANDLER";
    static final String TEMP_KEY = "TEMP_KEY";
    static final String TEMP_IV_KEYNAME = "TEMP_IV";

    /**
     * Clears every permanent entry and then ANDs the outcomes. removeParam always returns true, so
     * the result can only be false through removeKey or AsmContext.removeUserInfo. For example, a
     * KeyStoreException while deleting the alias gives false even though all preference keys were
     * removed.
     */
    public static boolean removeUserInfo(){
        boolean removedKeyId = removeParam(KEY_ID);
        boolean removedAaid = removeParam(AAID);
        boolean removedUserName = removeParam(USER_NAME);
        boolean removedPublicKey = removeParam(PUBLIC_KEY);
        boolean removedPrivateKey = removeParam(PRIVATE_KEY);
        boolean removedKeyHandler = removeParam(KEY_HANDLER);
        boolean removedRawKeyHandler = removeParam(RAW_KEY_HANDLER);
        boolean removedKey = removeParam(KEY);
        boolean removedIv = removeParam(IV_KEYNAME);
        boolean removedRegisteredInfo = removeParam("com.galtenex.FIDO_REGISTERED_INFO");
        boolean removedBioType = removeParam("PREF_TEMP_BIO_TYPE");
        boolean removedEyeBlink = removeParam("bioface.PREF_EYE_BLINK_ENABLED");
        boolean removedLastLoginUser = removeParam(PREF_LAST_LOGIN_USER);
        removeParam(PREF_LAST_LOGIN_USER);
        boolean removedDefaultClient = removeParam(PREF_DEFAULT_UAFCLIENT);
        boolean removedKeystoreKey = removeKey("isprint_fido_key");

        boolean removeAsmKeysResult = AsmContext.removeUserInfo();
        // Goes through AsmContext's context, which also replaces the cached application context
        // when that context is non-null; the returned value is not used.
        clearFidoRegisteredInfo(AsmContext.getContext());

        boolean result = removedKeyId & removedAaid & removedUserName & removedPublicKey & removedPrivateKey
                & removedKeyHandler & removedRawKeyHandler & removedKey & removedIv & removedRegisteredInfo
                & removedBioType & removedEyeBlink & removedLastLoginUser & removedDefaultClient
                & removedKeystoreKey & removeAsmKeysResult;

        return result;
    }

    /**
     * Clears the TEMP_ entries. Because removeParam always returns true, the result in practice
     * reflects only AsmContext.removeUserInfo.
     */
    public static boolean removeTempUserInfo(){
        boolean removedKeyId = removeParam(TEMP_KEY_ID);
        boolean removedAaid = removeParam(TEMP_AAID);
        boolean removedUserName = removeParam(TEMP_USER_NAME);
        boolean removedKeyHandler = removeParam(TEMP_KEY_HANDLER);
        boolean removedRawKeyHandler = removeParam(TEMP_RAW_KEY_HANDLER);
        boolean removedIv = removeParam(TEMP_IV_KEYNAME);
        boolean removedPublicKey = removeParam(TEMP_PUBLIC_KEY);
        boolean removedPrivateKey = removeParam(TEMP_PRIVATE_KEY);
        removeParam(TEMP_KEY);

        boolean removeAsmKeysResult = AsmContext.removeUserInfo();
        clearFidoRegisteredInfo(AsmContext.getContext());

        boolean result  = removedKeyId & removedAaid & removedUserName & removedKeyHandler & removedRawKeyHandler
                & removedIv & removedPublicKey & removedPrivateKey & removeAsmKeysResult;

        return result;
    }

    /**
     * Same as the no-argument variant, but clears registered info through the given context, which
     * also becomes the cached application context when non-null.
     */
    public static boolean removeTempUserInfo(Context context){
        boolean removedKeyId = removeParam(TEMP_KEY_ID);
        boolean removedAaid = removeParam(TEMP_AAID);
        boolean removedUserName = removeParam(TEMP_USER_NAME);
        boolean removedKeyHandler = removeParam(TEMP_KEY_HANDLER);
        boolean removedRawKeyHandler = removeParam(TEMP_RAW_KEY_HANDLER);
        boolean removedIv = removeParam(TEMP_IV_KEYNAME);
        boolean removedPublicKey = removeParam(TEMP_PUBLIC_KEY);
        boolean removedPrivateKey = removeParam(TEMP_PRIVATE_KEY);
        removeParam(TEMP_KEY);

        boolean removeAsmKeysResult = AsmContext.removeUserInfo();
        clearFidoRegisteredInfo(context);

        boolean result  = removedKeyId & removedAaid & removedUserName & removedKeyHandler & removedRawKeyHandler
                & removedIv & removedPublicKey & removedPrivateKey & removeAsmKeysResult;

        return result;
    }

    private static final String PREF_LAST_LOGIN_USER = "LAST_LOGIN_USER";
    private static final String PREF_DEFAULT_UAFCLIENT = "DEFAULT_UAFCLIENT";
    private static final String PREF_UAF_SERVER_URL = "UAF_SERVER_URL";

    /**
     * Both removals use apply, so the disk write happens asynchronously; it always returns true,
     * whatever the outcome.
     */
    public static boolean clearFidoRegisteredInfo(Context context){
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove("com.galtenex.FIDO_REGISTERED_INFO").apply();
        editor.remove(PREF_LAST_LOGIN_USER).apply();

        return true;
    }

    /**
     * Makes this package's own FidoUafActivity the default client by storing its component.
     */
    public static void useBuiltInUAFClient(Context context) {
        String packageName = context.getPackageName();
        String cls = FidoUafActivity.class.getName();
        LocalSharedPreference.saveDefaultUAFClientComponent(context, new ComponentName(packageName, cls));
    }

    /**
     * Stored as the flattened "package/class" string; a null name deletes the entry, so
     * getDefaultUAFClientComponent then returns null.
     */
    public static void saveDefaultUAFClientComponent(Context context, ComponentName name) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (name == null) {
            editor.remove(PREF_DEFAULT_UAFCLIENT).apply();
        } else {
            editor.putString(PREF_DEFAULT_UAFCLIENT, name.flattenToString()).apply();
        }
    }

    /**
     * Returns null when nothing is stored or the string cannot be unflattened; exceptions are
     * logged and also yield null.
     */
    public static ComponentName getDefaultUAFClientComponent(Context context) {
        ComponentName componentName = null;
        try {
            String name = getSharedPreferences(context).getString(PREF_DEFAULT_UAFCLIENT, null);
            if (name != null) {
                componentName = ComponentName.unflattenFromString(name);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return componentName;
    }

    public static void saveLastLoginUser(Context context, String userName) {
        getSharedPreferences(context).edit().putString(PREF_LAST_LOGIN_USER, userName).apply();
    }

    public static String getLastLoginUser(Context context) {
        return getSharedPreferences(context).getString(PREF_LAST_LOGIN_USER, null);
    }

    /**
     * Both liveness flags default to false until a setter has stored a value.
     */
    public static boolean getSpoofingEyeBlinkEnabled(Context context) {
        return getSharedPreferences(context).getBoolean("bioface.PREF_EYE_BLINK_ENABLED", false);
    }

    public static boolean getSpoofingHeadMoveEnabled(Context context) {
        return getSharedPreferences(context).getBoolean("bioface.PREF_HEAD_MOVE_ENABLED", false);
    }

    public static void setSpoofingEyeBlinkEnabled(Context context, boolean enabled) {
        getSharedPreferences(context).edit().putBoolean("bioface.PREF_EYE_BLINK_ENABLED", enabled).apply();
    }

    public static void setSpoofingHeadMoveEnabled(Context context, boolean enabled) {
        getSharedPreferences(context).edit().putBoolean("bioface.PREF_HEAD_MOVE_ENABLED", enabled).apply();
    }

    /**
     * Always writes a one-element array, replacing any earlier entry; if building the JSON throws,
     * the error is logged and nothing is written.
     */
    public static void saveFidoRegisteredInfo(Context context, RegisteredInfo info) {
        try {
            SharedPreferences sp = getSharedPreferences(context);
            JSONArray array = new JSONArray();
            array.put(info.getJSONObject());
            String strData = array.toString();
            sp.edit().putString("com.galtenex.FIDO_REGISTERED_INFO", strData).apply();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only the first array element is read. The default "[]" parses to an empty array, so a
     * missing entry returns null, as does malformed JSON or a parse failure.
     */
    public static RegisteredInfo getFidoRegisteredInfo(Context context) {
        try {
            SharedPreferences sp = getSharedPreferences(context);
            String strData = sp.getString("com.galtenex.FIDO_REGISTERED_INFO", "[]");
            JSONArray regInfo = new JSONArray(strData);
            if (regInfo.length() > 0) {
                JSONObject object = regInfo.getJSONObject(0);
                return new RegisteredInfo().parse(object);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A saved URL overrides the UAF_SERVER_URL string resource, which is returned when none has
     * been saved.
     */
    public static String getUAFServerURL(Context context){
        return getSharedPreferences(context).getString(PREF_UAF_SERVER_URL, context.getString(R.string.UAF_SERVER_URL));
    }

    public static void saveUAFServerURL(Context context, String url) {
        getSharedPreferences(context).edit().putString(PREF_UAF_SERVER_URL, url).apply();
    }

    /**
     * The value is an enum constant name; a name that no BioType constant matches is caught and
     * returns null, as does a missing value.
     */
    public static BioType getBioType(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String bioTypeStr = sp.getString("PREF_TEMP_BIO_TYPE", null);
        if (bioTypeStr == null) {
            return null;
        }

        try {
            return BioType.valueOf(bioTypeStr);
        } catch (IllegalArgumentException npe) {
            return null;
        }
    }

    /**
     * Instance state used only by getData and storeData; the constructor resolves it through the
     * no-argument getPrefferences.
     */
    private SharedPreferences preferences;
    public static final String filename = "local_pref";
    /**
     * Holds an application context so static helpers can work without a Context argument.
     */
    private static Context _mContext;

    public LocalSharedPreference(Context context) {
        preferences = getPrefferences();
    }

    /**
     * Checks whether the key is present, whatever the type of its value.
     */
    public static boolean isContains(String a_id) {
        return getPrefferences().contains(a_id);
    }

    /**
     * Both branches remove the key. The first covers a non-empty string value, and the second
     * catches a key that exists but holds "". For example, with "" stored the first test fails,
     * contains is true, and the key is removed. A missing key causes no write, and the method
     * always returns true.
     */
    public static boolean removeParam(String a_id) {
        if(StringUtils.isNotEmpty(getSettingsParam(a_id))){
            removeSettingsParam(a_id);
        } else if(isContains(a_id)){
            removeSettingsParam(a_id);
        }
        return true;
    }

    /**
     * Deletes the alias from AndroidKeyStore after loading it with no parameters; any of the four
     * checked exceptions is logged and the method returns false.
     */
    public static boolean removeKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(alias);
            return true;
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats a key holding "" as absent, unlike isContains.
     */
    boolean containsKey(String a_key) {
        return !TextUtils.isEmpty(getData(a_key));
    }

    /**
     * A missing key reads as "".
     */
    public String getData(String a_key) {
        return preferences.getString(a_key, "");
    }

    /**
     * Store the passed <code>String</code> with the passed key into the SharedPreferences.
     *
     * @param strKey The key to store the value.
     * @param strVal The value to store.
     * @return <code>true</code> If the values were successfully stored, <code>false</code>  otherwise.
     */
    public boolean storeData(String strKey, String strVal) {
        Editor edit = preferences.edit();

        edit.putString(strKey, strVal);

        return edit.commit();
    }

    /**
     * Alias kept for callers that pass a Context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPrefferences(context);
    }

    /**
     * A non-null context's application context replaces the cached one. Without one, the last cached context is used,
     * then ApplicationContextProvider. The file is always opened through the application context,
     * so every caller reads the same file.
     */
    public static SharedPreferences getPrefferences(Context context) {
        if(context != null) {
            _mContext = context.getApplicationContext();
        }

        if(_mContext == null) {
            _mContext = ApplicationContextProvider.getContext();
        }

        // The application context is asked again, so even a cached provider context opens the same
        // private file.
        return _mContext.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Never replaces a context already cached; it only falls back to ApplicationContextProvider
     * when none has been set.
     */
    public static SharedPreferences getPrefferences() {
        if(_mContext == null) {
            _mContext = ApplicationContextProvider.getContext();
        }

        return _mContext.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", which removeParam treats as an empty value.
     */
    public static String getSettingsParam(String name) {
        return getPrefferences().getString(name, "");
    }

    /**
     * commit blocks until the value is written, unlike the apply calls in the typed setters above.
     */
    public static void setSettingsParam(String name, String value) {
        Editor prefs = getPrefferences().edit();
        prefs.putString(name, value);
        prefs.commit();
    }

    public static void setSettingsParamLong(String name, long value) {
        Editor prefs = getPrefferences().edit();
        prefs.putLong(name, value);
        prefs.commit();
    }

    public static void removeSettingsParam(String name) {
        Editor prefs = getPrefferences().edit();
        prefs.remove(name);
        prefs.commit();
    }

    /**
     * Same as removeSettingsParam, since remove deletes a key whatever the type of its value.
     */
    public static void removeSettingsParamLong(String name) {
        Editor prefs = getPrefferences().edit();
        prefs.remove(name);
        prefs.commit();
    }

    /**
     * Fixed values reported as the SDK version; they are not read from build metadata.
     */
    public static int getFidoSdkVersionCode() {
        return 100;
    }

    public static String getFidoSdkVersionName() {
        return "1.0.0";
    }
}
