/*
 * Signs and verifies a ready-made hash with RSASSA-PSS. Bouncy Castle's RAWRSASSA-PSS takes the
 * digest itself instead of hashing the input again, and both directions get their settings from
 * rawPss.
 */
package com.galtenex.fido.uaf.safetrust.crypto;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * RSASSA-PSS over a hash the caller has already made (SHA-256, MGF1 with SHA-256, 32-byte salt).
 */
public class RSA {

	public static byte[] signRAWPSS(PrivateKey key, byte[] hash) throws GeneralSecurityException {
		Signature signature = rawPss();
		signature.initSign(key);
		signature.update(hash);
		return signature.sign();
	}

	public static boolean verifyRAWPSS(PublicKey key, byte[] hash, byte[] sig) throws GeneralSecurityException {
		Signature signature = rawPss();
		signature.initVerify(key);
		signature.update(hash);
		return signature.verify(sig);
	}

	private static Signature rawPss() throws GeneralSecurityException {
		Signature signature = Signature.getInstance("RAWRSASSA-PSS", new BouncyCastleProvider());
		// Trailer field 1 is the standard 0xBC, and the 32-byte salt equals the SHA-256 output
		// length; signer and verifier must agree on all of these.
		signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
		return signature;
	}
}
