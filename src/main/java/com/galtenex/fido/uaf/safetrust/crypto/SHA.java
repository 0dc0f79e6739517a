package com.galtenex.fido.uaf.safetrust.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Message digests of the UAF assertions.
 */
public class SHA {

	/** The digest of data under the named algorithm, such as "SHA-256". */
	public static byte[] sha(byte[] data, String algorithm) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algorithm).digest(data);
	}

	/** SHA-256 of the text's UTF-8 bytes, as lower-case hex. */
	public static String sha256(String text) throws NoSuchAlgorithmException {
		return Hex.encodeHexString(sha(text.getBytes(StandardCharsets.UTF_8), "SHA-256"));
	}
}
