/*
 * Creates secp256r1 ECDSA key pairs and rebuilds public and private keys from their X.509 and
 * PKCS#8 encodings. Each call uses a new Spongy Castle provider instance instead of a registered
 * one. getKeyAsRawBytes turns a public key into the raw point bytes.
 */
package com.galtenex.fido.uaf.safetrust.crypto;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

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
			// Algorithm or curve lookup failures become an unchecked IllegalStateException, so
			// callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/** The public key from its X.509 encoding. */
	public static PublicKey getPubKey(byte[] encoded) throws InvalidKeySpecException, NoSuchAlgorithmException {
		// A malformed encoding reaches the caller as InvalidKeySpecException.
		return KeyFactory.getInstance("ECDSA", new BouncyCastleProvider()).generatePublic(new X509EncodedKeySpec(encoded));
	}

	/** The private key from its PKCS#8 encoding. */
	public static PrivateKey getPrivKeyECDSA(byte[] encoded) throws InvalidKeySpecException, NoSuchAlgorithmException {
		// The bytes must be PKCS#8; other private key formats fail with InvalidKeySpecException.
		return KeyFactory.getInstance("ECDSA", new BouncyCastleProvider()).generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}

	/** UAF_ALG_KEY_ECC_X962_RAW: the uncompressed point, 0x04 then x and y. */
	public static byte[] getKeyAsRawBytes(BCECPublicKey key) {
		// false selects the uncompressed form: for a 256-bit curve that is 1 + 32 + 32 = 65 bytes.
		return key.getQ().getEncoded(false);
	}
}
