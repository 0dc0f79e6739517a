/*
 * Face-variant handle whose HandleInterface methods return fixed values: null for keys, strings
 * and the SO, false for save, remove and verify, and 0 for priority updates. Only the members
 * inherited from BaseHandle touch the keystore, so alias deletion, isHaveKeyID and the hardware
 * checks behave as defined there.
 */
package com.galtenex.handle;

import android.content.Context;

import com.galtenex.vccard.bean.SecretObjectBean;

import java.security.KeyPair;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class FaceHandle extends BaseHandle {

    public FaceHandle(Context context) {
        super(context);
    }
    
    public static final String FACE_HMAC_HASH_KEYID = "FACE_HMAC_HASH_KEYID";
    public static final String FACE_SO = "FACE_SO";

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

    @Override
    public SecretKey createKey(String keyAlias) throws Exception {
        return null;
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
    public boolean verifyData(String keyAlias, String strData, String baseString) throws Exception {
        return false;
    }

    @Override
    public String signData(Signature signature, String keyAlias, String strData) throws Exception {
        return null;
    }

    @Override
    public boolean verifyData(Signature signature, String keyAlias, String strData, String baseString) throws Exception {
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
    public String createSessionkey(String keyAlias) throws Exception {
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
