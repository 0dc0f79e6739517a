/*
 * Checks that a raw signature from SignUtils, once passed through
 * RegAssertionBuilder.transformRawSignature, verifies under NamedCurve.verify against the key
 * bytes SignUtils.getPubKeyId returns and the SHA-256 digest of the same data.
 */
package com.galtenex.fido.uaf.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtenex.fido.uaf.core.RegAssertionBuilder;
import com.galtenex.fido.uaf.safetrust.crypto.KeyCodec;
import com.galtenex.fido.uaf.safetrust.crypto.NamedCurve;
import com.galtenex.fido.uaf.safetrust.crypto.SHA;

import org.junit.Test;

import java.security.KeyPair;

public class SignUtilsTest {

    @Test
    public void rawSignatureVerifiesAgainstTheRawPublicKey() throws Exception {
        KeyPair keyPair = KeyCodec.getKeyPair();
        byte[] data = "signed data".getBytes();
        byte[] raw = SignUtils.getSignature(keyPair, data, 0);
        // The raw length is fixed at 64 bytes whatever the data, so a change in the signature
        // layout fails here before verification is reached.
        assertEquals(64, raw.length);
        byte[] publicKey = SignUtils.getPubKeyId(keyPair);
        assertTrue(NamedCurve.verify(publicKey, SHA.sha(data, "SHA-256"), RegAssertionBuilder.transformRawSignature(raw)));
    }
}
