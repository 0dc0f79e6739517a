/*
 * Produces a public-key identifier and raw ECDSA signatures from a spongycastle key pair.
 * getSignature hashes the data with SHA-256, signs the digest into r and s, and DER-encodes them.
 * It then verifies that encoding against the public key's raw bytes as a self-check, and only then
 * returns r and s as raw bytes. A failed check throws RuntimeException.
 */
package com.galtenex.fido.uaf.utils;

import com.galtenex.fido.uaf.safetrust.crypto.Asn1;
import com.galtenex.fido.uaf.safetrust.crypto.KeyCodec;
import com.galtenex.fido.uaf.safetrust.crypto.NamedCurve;
import com.galtenex.fido.uaf.safetrust.crypto.SHA;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

public class SignUtils {

    public static byte[] reg_Value = new byte[]{ 1, 0, 1, 2, 0, 0, 1 };
    public static byte[] auth_Value = new byte[]{ 1, 0, 1, 2, 0 };

    private static Logger logger = Logger.getLogger("SignUtils");

    /**
     * 获取公钥的原始字节
     * @param keyPair
     * @return
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws IOException
     */
    public static byte[] getPubKeyId(KeyPair keyPair) throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException, IOException {
        // The cast requires a spongycastle EC public key; a key pair from another provider throws
        // ClassCastException.
        BCECPublicKey publicKey = (BCECPublicKey) keyPair.getPublic();
        byte[] pubKeyId = KeyCodec.getKeyAsRawBytes(publicKey);
        return pubKeyId;
    }

    /**
     * ecdsa signature
     * @param keyPair 公私钥对
     * @param signData 签名数据
     * @param mode
     * @return
     * @throws Exception
     */
    public static byte[] getSignature(KeyPair keyPair, byte[] signData, int mode) throws Exception {
        PrivateKey privateKey = keyPair.getPrivate();
        // Logs the data to be signed, URL-safe Base64 encoded, at INFO level.
        logger.info(" : dataForSigning : " + Base64.encodeBase64URLSafeString(signData));
        byte[] sha = SHA.sha(signData, "SHA-256");
        BigInteger[] sig = NamedCurve.signAndFromatToRS(privateKey, sha);
        byte[] ssDer = Asn1.getEncoded(sig);
        BCECPublicKey publicKey = (BCECPublicKey) keyPair.getPublic();

        // The digest is computed again here rather than reusing sha, and the signature is checked
        // after its DER round trip, so an encoding or signing mismatch surfaces before any
        // signature is returned.
        boolean verify = NamedCurve.verify(KeyCodec.getKeyAsRawBytes(publicKey), SHA.sha(signData, "SHA-256"),  // Hash of signedData
                Asn1.decodeToBigIntegerArray(ssDer));


        byte[] rawSignature = null;
        if (verify) {
            rawSignature = Asn1.toRawSignatureBytes(sig);
            logger.info(" : signature : " + Base64.encodeBase64URLSafeString(rawSignature));
        } else {
            throw new RuntimeException("Signatire match fail");
        }
        return rawSignature;
    }
}
