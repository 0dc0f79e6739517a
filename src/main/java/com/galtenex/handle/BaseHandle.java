/*
 * Shared Android Keystore plumbing for the handle classes: alias deletion, presence checks and a
 * check of whether a key lives in secure hardware. Every method works on one static KeyStore
 * shared by all instances. initKeyStore reloads it, while the query methods load it only when it
 * is still null. When the alias is missing, the hardware checks call the subclass's createKey or
 * createAesKey, so their result depends on what the subclass generates. Failures are printed and
 * turned into false rather than thrown; the only exception thrown is the version check in
 * isHaveKeyID.
 */
package com.galtenex.handle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyInfo;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public abstract class BaseHandle implements HandleInterface {

    /**
     * Provider name used both to open the KeyStore and to get the SecretKeyFactory that yields
     * KeyInfo.
     */
    static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public static String AES_ALGORITHM = "AES";
    public static String RSA_ALGORITHM = "RSA";

    protected static final int DEFAULT_KEY_SIZE = 2048;
    /**
     * Key size in bits for the HMAC key that PinHandle generates.
     */
    protected static final int HMAC_DEFAULT_KEY_SIZE = 512;
    /**
     * Static, so every handle instance shares, and replaces, the same loaded store.
     */
    public static KeyStore keyStore;
    protected Context mContext;

    public BaseHandle(Context context) {
        mContext = context;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Returns the app-private preferences file named YESSAFEDATA. Any caller in the app with
        // any context gets the same file.
        return context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
    }

    @Override
    public boolean deleteAesKey(String keyAlias) {
        // Reloads the shared store even if it is already loaded; initKeyStore does not use the
        // alias argument.
        initKeyStore(keyAlias);
        try {
            if (keyStore.getEntry(keyAlias, null) != null) {
                keyStore.deleteEntry(keyAlias);
            }
            // Returns true also when the alias does not exist. It returns false only when the
            // lookup or the deletion throws.
            return true;
        } catch (NoSuchAlgorithmException
                | UnrecoverableEntryException
                | KeyStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean deleteRsaKey(String keyAlias) {
        // Same steps as deleteAesKey, so it removes whatever entry is stored under the alias.
        initKeyStore(keyAlias);
        try {
            if (keyStore.getEntry(keyAlias, null) != null) {
                keyStore.deleteEntry(keyAlias);
            }
            return true;
        } catch (NoSuchAlgorithmException
                | UnrecoverableEntryException
                | KeyStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化KeyStore
     */
    public void initKeyStore(String keyAlias) {
        try {
            // If getInstance throws, keyStore keeps its previous value; if load throws, keyStore
            // holds an unloaded store. Either way the error is only printed.
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为硬件密钥
     */
    public boolean isAesHardwareKey(String keyAlias) throws Exception {
        // Below API 18 the answer is false, and the store is never touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        try {

            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                // A missing alias gets a new key from the subclass. In FaceHandle and PinHandle,
                // createAesKey returns null, so this path ends in the catch and yields false.
                SecretKey key = createAesKey(keyAlias);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
                return keyInfo.isInsideSecureHardware();
            }
            // If the entry is not a secret key, this cast throws, and the catch also turns that
            // into false.
            SecretKey key = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
            return keyInfo.isInsideSecureHardware();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否为硬件密钥
     */
    public boolean isHardwareKey(String keyAlias) throws Exception {
        // Gated at API 23, the level where KeyInfo and keystore key specs become available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {

            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
            if (entry == null) {
                // Uses createKey, which in PinHandle generates an HMAC key under the alias. The
                // check can therefore create a key as a side effect.
                SecretKey key = createKey(keyAlias);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
                return keyInfo.isInsideSecureHardware();
            }
            SecretKey key = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
            KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
            return keyInfo.isInsideSecureHardware();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断keyID是否存在
     */
    public boolean isHaveKeyID(String keyAlias) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The only failure reported by exception; every keystore error below returns false.
            throw new Exception("android Target too lower.");
        }
        try {

            if (keyStore == null) {
                initKeyStore(keyAlias);
            }
            KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
            // True exactly when the alias has an entry of any type.
            return entry != null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
