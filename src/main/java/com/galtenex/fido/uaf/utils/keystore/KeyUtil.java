/*
 * Keeps a public key and an encrypted private key as Base64 strings in the OpObject's local shared
 * preference, and signs data with the decrypted private key. Signing is a two-call process. The
 * first call to mSignAndFromatToRS finds no stored private key, so it only encrypts the key with
 * the encrypt CryptoObject, saves it and returns null. A later call decrypts the saved value with
 * the decrypt CryptoObject's cipher and signs.
 */
package com.galtenex.fido.uaf.utils.keystore;

import android.hardware.fingerprint.FingerprintManager;

import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.safetrust.crypto.Asn1;
import com.galtenex.fido.uaf.safetrust.crypto.KeyCodec;
import com.galtenex.fido.uaf.safetrust.crypto.NamedCurve;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class KeyUtil {

    OpObject opObj;

    public KeyUtil(OpObject opObj){
        this.opObj=opObj;
    }

    public byte[] getKeyStorePublicKey() throws KeyStoreException {
        String publickStr=opObj.getmLocalSharedPreference().getData("publicKey");
        // A null or empty stored value both count as absent, so the public key from the OpObject's
        // key pair is encoded once and cached for later calls.
        if (publickStr==null||"".equals(publickStr)){
            KeyPair ks=opObj.getKeyPair();
            publickStr=  Base64.encodeBase64URLSafeString(ks.getPublic().getEncoded());
            opObj.getmLocalSharedPreference().storeData("publicKey", publickStr);
        }
        return Base64.decodeBase64(publickStr);
    }

    public String getPrivateKey() {
        String privateKey= opObj.getmLocalSharedPreference().getData("privateKey");
        // An empty stored string maps to null, and a null from getData also passes through as
        // null, so callers only need a null check.
        return "".equals(privateKey)?null:privateKey;
    }

    public byte[] mSignAndFromatToRS(byte[] data) throws Exception{
        String privateKey = getPrivateKey();
        // No saved key yet. When the encrypt CryptoObject exists, the encoded private key is
        // Base64-encoded to a string, encrypted, and saved. Null is returned whether or not
        // anything was saved.
        if (privateKey == null){
            FingerprintManager.CryptoObject co = opObj.getEncryptoObject();
            if (co != null){
                String privateKeyStr= Base64.encodeBase64URLSafeString(opObj.getKeyPair().getPrivate().getEncoded());
                byte[] encryptData=co.getCipher().doFinal(privateKeyStr.getBytes());
                this.savePrivateKey(encryptData);
            }
            return null;
        } else {
            Cipher cipher=opObj.getDecryptoObject().getCipher();
            // The decoding undoes the save layers in reverse order. The stored string is
            // Base64-decoded to get the cipher bytes, which are decrypted. The result is read back
            // as a Base64 string and decoded again to the encoded key that KeyCodec parses.
            byte[] decryptData=cipher.doFinal(com.galtenex.fido.uaf.utils.codec.binary.Base64.decodeBase64(privateKey));
            PrivateKey
                    mSK= KeyCodec.getPrivKeyECDSA(Base64.decodeBase64(new String(decryptData)));
            BigInteger[] sign= NamedCurve.signAndFromatToRS(mSK, data);
            byte[] signByte=Asn1.toRawSignatureBytes(sign);
            return signByte;
        }
    }

    public void savePrivateKey(byte[] privateKey){
        opObj.getmLocalSharedPreference().storeData("privateKey",Base64.encodeBase64URLSafeString(privateKey));
    }
}
