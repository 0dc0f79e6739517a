/*
 * PIN-variant handle whose real work is an HMAC-SHA256 over a message, using a key held in the
 * Android Keystore. HmacSHA256Encrypt first generates a key under the alias through createKey,
 * then computes the MAC with the key stored there. HmacSHA256EncryptByKeyStore can be called alone
 * to use a key already present. deleteHmacSHAKey removes the alias through the shared static
 * store. The other HandleInterface methods return fixed values.
 */
package com.galtenex.handle;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.galtenex.vccard.bean.SecretObjectBean;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

public class PinHandle extends BaseHandle {
    public PinHandle(Context context) {
        super(context);
    }

    public static final String PIN_HMAC_HASH_KEYID = "PIN_HMAC_HASH_KEYID";

    @Override
    public SecretObjectBean getSO(String keyAlias) {
        return null;
    }

    @Override
    public boolean saveSO(String keyAlias, SecretObjectBean secretObjectBean) throws Exception {
        return false;
    }

    @Override
    public boolean removeSO(String keyAlias) throws Exception {
        return false;
    }

    @Override
    public int updateSO(String keyAlias, int priority) throws Exception {
        return 0;
    }

    @Override
    public boolean saveSO(Cipher cipher, String keyAlias, SecretObjectBean secretObjectBean) {
        return false;
    }

    @Override
    public int updateSO(Cipher cipher, String keyAlias, int priority) throws Exception {
        return 0;
    }

    public byte[] HmacSHA256Encrypt(String keyAlias, String message) throws Exception {
        // A key is generated on every call, so the MAC uses the key just created for this alias
        // rather than one from an earlier call.
        createKey(keyAlias);
        return HmacSHA256EncryptByKeyStore(keyAlias, message);
    }

    public byte[] HmacSHA256EncryptByKeyStore(String keyAlias, String message) throws Exception {
        // Opens its own store instance instead of the static one, so it works without
        // initKeyStore.
        final KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        androidKeyStore.load(null);
        // getKey returns null for an unknown alias, and Mac.init then throws, so an absent key
        // surfaces as an exception.
        Key key = androidKeyStore.getKey(keyAlias, null);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        // The message is encoded as UTF-8, and the result is the HMAC-SHA256 tag, 32 bytes
        // whatever the message length.
        byte[] value = mac.doFinal(message.getBytes("UTF-8"));
        return value;
    }

    @Override
    public SecretKey createKey(String keyAlias) throws Exception {
        // PURPOSE_SIGN is the keystore purpose for MAC keys, and the size is
        // HMAC_DEFAULT_KEY_SIZE, 512 bits.
        KeyGenParameterSpec purposeSpec = new KeyGenParameterSpec
                .Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                .setKeySize(HMAC_DEFAULT_KEY_SIZE)
                .build();
        // HmacSHA256 from the AndroidKeyStore provider, so the key is generated by the keystore
        // and stored under keyAlias.
        final KeyGenerator keyGenerator = KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore");
        keyGenerator.init(purposeSpec);
        // Needs API 23 for KeyGenParameterSpec. The returned key is the one later looked up by
        // alias.
        return keyGenerator.generateKey();
    }

    public boolean deleteHmacSHAKey(String keyAlias) {
        // Reloads the static store shared with BaseHandle before the lookup.
        initKeyStore(keyAlias);
        try {
            if (keyStore.getEntry(keyAlias, null) != null) {
                keyStore.deleteEntry(keyAlias);
            }
            // True whether or not the alias existed; false only when the lookup or the deletion
            // throws.
            return true;
        } catch (NoSuchAlgorithmException
                | UnrecoverableEntryException
                | KeyStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public SecretKey createAesKey(String keyAlias) throws Exception {
        return null;
    }

    @Override
    public KeyPair createRsaKey(String keyAlias) throws Exception {
        return null;
    }

    @Override
    public String signData(String keyAlias, String strData) throws Exception {
        return null;
    }

    @Override
    public boolean verifyData(String keyAlias, String strData, String baseValue) throws Exception {
        return false;
    }

    @Override
    public String signData(Signature signature, String keyAlias, String strData) throws Exception {
        return null;
    }

    @Override
    public boolean verifyData(Signature signature, String keyAlias, String strData, String baseValue) throws Exception {
        return false;
    }

    @Override
    public RSAPublicKey getPublickey(String keyAlias) {
        return null;
    }

    @Override
    public String getPublickeyString(String keyAlias) {
        return null;
    }

    @Override
    public String getSessionkey(String keyAlias) {
        return null;
    }

    @Override
    public String getSessionkey(Cipher cipher, String keyAlias) throws Exception {
        return null;
    }

    @Override
    public String createSessionkey(String keyAlias)  throws Exception {
        return null;
    }

    @Override
    public String createSessionkey(Cipher cipher, String keyAlias) throws Exception {
        return null;
    }

    @Override
    public String updateSessionkey(String keyAlias) throws Exception {
        return null;
    }
}
