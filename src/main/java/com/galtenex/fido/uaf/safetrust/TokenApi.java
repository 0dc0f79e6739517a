/*
 * Drives a PKCS#11 token through the PKCS11 wrapper. It generates, finds and uses AES keys for CBC
 * encryption, generates EC P-256 key pairs, and offers SHA-256 and random-byte helpers. Every
 * token call passes the shared mSessionHandle, which handleError resets to 0 when the token
 * reports an invalid session. Most operations return a TokenApiReturn: ck_rv is CKR_OK or the
 * wrapper's error code, err_desc holds the message and extra holds the result, so callers check
 * ck_rv instead of catching. generate_KeyPair_EC has no catch, so wrapper failures there reach the
 * caller.
 */
package com.galtenex.fido.uaf.safetrust;

import android.content.Context;
import android.util.Log;

import com.galtenex.fido.uaf.asm.generic.wrapper.CK_ATTRIBUTE;
import com.galtenex.fido.uaf.asm.generic.wrapper.CK_MECHANISM;
import com.galtenex.fido.uaf.asm.generic.wrapper.PKCS11;
import com.galtenex.fido.uaf.asm.generic.wrapper.PKCS11Exception;
import com.galtenex.fido.uaf.asm.generic.wrapper.PKCS11Implementation;
import com.galtenex.fido.uaf.asm.generic.wrapper.TokenType;
import com.galtenex.fido.uaf.asm.wrapper.TokenApiReturn;
import com.galtenex.fido.uaf.core.util.RandomUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class TokenApi {
    /**
     * Static, so every instance created later uses this token type.
     */
    private static TokenType DEFAULT_TOKEN_TYPE = TokenType.VSE;
    private PKCS11 pkcs11 = null;
    private long mSlotId = -1;
    /**
     * 0 marks a forgotten session; each operation passes this value unchanged to the wrapper.
     */
    private long mSessionHandle = 0;
    private final String TAG = TokenApi.class.getSimpleName();
    private TokenType mTokenType;
    private Context mContext;

    public TokenApi(Context ctx) {
        // The check only logs a stack trace; construction continues with whatever type is set.
        if (DEFAULT_TOKEN_TYPE == null) {
            try {
                throw new IOException("Token type not set! Call setTokenType() first!");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Keeps the application context, so the instance does not pin a shorter-lived context
        // passed in.
        this.mContext = ctx.getApplicationContext();
        mTokenType = DEFAULT_TOKEN_TYPE;
        pkcs11 = new PKCS11Implementation(mContext, mTokenType);
    }

    public static byte[] getSHA256(String str) {
        byte[] digest = null;
        // Null or empty text returns null, unlike the byte[] overload, which hashes an empty
        // array; any digest failure also leaves null.
        if (str == null || str.isEmpty()) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            // UTF-8 fixes the bytes hashed, so the same text gives the same 32-byte digest
            // whatever the platform charset.
            digest = digester.digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static byte[] getSHA256(byte[] data) {
        byte[] digest = null;
        if (data == null) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digest = digester.digest(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Only an invalid-session code changes state, so the stale handle is not passed again; other
     * codes reach callers only through ck_rv.
     */
    private void handleError(long errorCode) {
        if (errorCode == 0x03) {
            // Invalid slot - nothing to reset
        } else if (errorCode == 0xb3) {
            // Session handle is invalid - so forget it
            mSessionHandle = 0;
        }
    }

    /**
     * Performs no setup and returns this for chaining.
     */
    public TokenApi init() throws Exception {
        return this;
    }

    public TokenApiReturn find_AESKey(String label) {
        TokenApiReturn ret = new TokenApiReturn();

        long[] hKey;
        try {
            // Matches on label alone, so objects of any class carrying that label are returned.
            CK_ATTRIBUTE[] attrs = {
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, label.toCharArray()),
            };
            // Init, find and Final must run in this order on one session, and a new search cannot
            // start until Final ends the previous one.
            pkcs11.findObjectsInit(mSessionHandle, attrs, true);
            // At most 10 handles are returned; extra holds a possibly empty long array.
            hKey = pkcs11.findObjects(mSessionHandle, 10);
            pkcs11.findObjectsFinal(mSessionHandle);
            Log.d(TAG, "AES key found: " + hKey.length);
            ret.ck_rv = PKCS11Constants.CKR_OK;
            ret.extra = hKey;
        } catch (PKCS11Exception e) {
            e.printStackTrace();
            ret.ck_rv = e.getErrorCode();
            ret.err_desc = e.getMessage();
            handleError(e.getErrorCode());
        }
        return ret;
    }

    public TokenApiReturn generate_AESKey(String label) {
        TokenApiReturn ret = new TokenApiReturn();

        long hTheKey;
        try {
            CK_MECHANISM mechanism = new CK_MECHANISM();
            mechanism.mechanism = PKCS11Constants.CKM_AES_KEY_GEN;
            mechanism.pParameter = PKCS11Constants.NULL_PTR;
            // A value length of 32 bytes gives AES-256, and CKA_TOKEN true keeps the key on the
            // token after the session ends.
            CK_ATTRIBUTE[] keyAttributes = new CK_ATTRIBUTE[]{
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),   // Default value is false
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_ENCRYPT, true),  // Default value is false
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_DECRYPT, true),  // Default value is false
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, label.toCharArray()),  // Default value is empty
                    new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE_LEN, 32)
            };

            hTheKey = pkcs11.generateKey(mSessionHandle, mechanism, keyAttributes, true);
            ret.ck_rv = PKCS11Constants.CKR_OK;
            // The handle is boxed into extra as a Long.
            ret.extra = hTheKey;
        } catch (PKCS11Exception e) {
            e.printStackTrace();
            ret.ck_rv = e.getErrorCode();
            ret.err_desc = e.getMessage();
            handleError(e.getErrorCode());
        }
        return ret;
    }

    public TokenApiReturn do_AES_encrypt(long handleKey, byte[] data) {
        TokenApiReturn ret = new TokenApiReturn();
        try {
            // do_AES_decrypt uses the same 16-byte IV, which ciphertext needs to round-trip.
            // CBC_PAD pads to the next 16-byte block, so 20 input bytes give 32 and 16 also give
            // 32.
            byte[] iv = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
            CK_MECHANISM mechanism = new CK_MECHANISM();
            mechanism.mechanism = PKCS11Constants.CKM_AES_CBC_PAD;
            mechanism.pParameter = iv;
            pkcs11.encryptInit(mSessionHandle, mechanism, handleKey, true);
            byte[] encData = pkcs11.encrypt(mSessionHandle, data);
            ret.ck_rv = PKCS11Constants.CKR_OK;
            ret.extra = encData;
        } catch (PKCS11Exception e) {
            e.printStackTrace();
            ret.ck_rv = e.getErrorCode();
            ret.err_desc = e.getMessage();
            handleError(e.getErrorCode());
        }
        return ret;
    }

    public TokenApiReturn do_AES_decrypt(long handleKey, byte[] data) {
        TokenApiReturn ret = new TokenApiReturn();
        try {
            byte[] iv = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
            CK_MECHANISM mechanism = new CK_MECHANISM();
            mechanism.mechanism = PKCS11Constants.CKM_AES_CBC_PAD;
            mechanism.pParameter = iv;
            // Same mechanism and IV as encryption; the padding is removed, so the output has the
            // original length.
            pkcs11.decryptInit(mSessionHandle, mechanism, handleKey, true);
            byte[] decData = pkcs11.decrypt(mSessionHandle, data);
            ret.ck_rv = PKCS11Constants.CKR_OK;
            ret.extra = decData;
        } catch (PKCS11Exception e) {
            e.printStackTrace();
            ret.ck_rv = e.getErrorCode();
            ret.err_desc = e.getMessage();
            handleError(e.getErrorCode());
        }
        return ret;
    }

    public TokenApiReturn generate_KeyPair_EC(ECKeyPair keyPair) {
        TokenApiReturn ret = new TokenApiReturn();

        byte[] curveName = new byte[]{
                0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 0x03, 0x01, 0x07 };    // prime256v1 OID (1.2.840.10045.3.1.7), DER encoded

        CK_MECHANISM mechanism = new CK_MECHANISM();
        mechanism.mechanism = PKCS11Constants.CKM_EC_KEY_PAIR_GEN;
        mechanism.pParameter = PKCS11Constants.NULL_PTR;
        // The public key may verify and derive but not encrypt, wrap or verify-recover. Its label
        // is the pair's public tag, so it can be found by label later.
        CK_ATTRIBUTE[] pubKeyAttr = new CK_ATTRIBUTE[]{
                new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_KEY_TYPE, PKCS11Constants.CKK_EC),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_ENCRYPT, false),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_VERIFY, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_VERIFY_RECOVER, false),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_DERIVE, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_WRAP, false),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, keyPair.getPubKeyTag().toCharArray()),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_EC_PARAMS, curveName)
        };
        // The private key is private and sensitive and may sign and derive but not decrypt or
        // unwrap; both templates name the same curve.
        CK_ATTRIBUTE[] priKeyAttr = new CK_ATTRIBUTE[]{
                new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_KEY_TYPE, PKCS11Constants.CKK_EC),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_DERIVE, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_PRIVATE, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, keyPair.getPriKeyTag().toCharArray()),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_SENSITIVE, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_DECRYPT, false),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_SIGN, true),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_UNWRAP, false),
                new CK_ATTRIBUTE(PKCS11Constants.CKA_EC_PARAMS, curveName)
        };

        long[] handles = pkcs11.generateKeyPair(mSessionHandle, mechanism, pubKeyAttr, priKeyAttr, true);

        // The wrapper returns the public handle first and the private one second.
        keyPair.publickey_handle = handles[0];
        keyPair.privatekey_handle = handles[1];

        // Retrieve pub key
        CK_ATTRIBUTE[] pubkeyRaw = new CK_ATTRIBUTE[]{
                new CK_ATTRIBUTE(PKCS11Constants.CKA_EC_POINT, PKCS11Constants.NULL_PTR)
        };
        // A NULL_PTR value requests the attribute. Afterwards pValue holds the EC point bytes,
        // which ECKeyPair later trims to 64 or 65 bytes.
        pkcs11.getAttributeValue(mSessionHandle, handles[0], pubkeyRaw, true);
        byte[] raw = (byte[]) pubkeyRaw[0].pValue;
        keyPair.setPubkey_RAW(raw);
        ret.ck_rv = PKCS11Constants.CKR_OK;
        // Success carries no extra, since the results are stored in keyPair.
        ret.extra = null;
        return ret;
    }

    /**
     * Length 0 gives an empty array; a negative length throws NegativeArraySizeException.
     */
    public static byte[] genRandomBytes(int iLength) {
        SecureRandom random = RandomUtils.getSecureRandom();
        byte[] bytes = new byte[iLength];
        random.nextBytes(bytes);
        return bytes;
    }
}
