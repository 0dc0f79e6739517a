package com.galtenex.fido.uaf.safetrust.crypto;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

/**
 * Keys of the UAF authenticator: ECDSA over secp256r1 (UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256).
 */
public class KeyCodec {

	public static KeyPair getKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDSA", new BouncyCastleProvider());
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
