/*
 * Builds an authentication assertion as nested TLV fields, each a 2-byte little-endian tag, a
 * 2-byte little-endian length and the value. getAssertions wraps getAuthAssertion, which puts
 * getSignedData's fields into a signed-data block, signs that block and appends a signature block;
 * the result is Base64 URL-safe encoded. The signature comes either from the RSA key pair or from
 * KeyUtil over cryptoObject, chosen by RegAssertionBuilder.METHOD. The static COUNTER is shared by
 * all instances and advances once per assertion.
 */
package com.galtenex.fido.uaf.core;

import com.galtenex.fido.uaf.core.msg.AuthenticationResponse;
import com.galtenex.fido.uaf.core.msg.Transaction;
import com.galtenex.fido.uaf.core.tlv.AlgAndEncodingEnum;
import com.galtenex.fido.uaf.core.tlv.TagsEnum;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.safetrust.crypto.BCrypt;
import com.galtenex.fido.uaf.safetrust.crypto.RSA;
import com.galtenex.fido.uaf.safetrust.crypto.SHA;
import com.galtenex.fido.uaf.utils.EncodingUtil;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;
import com.galtenex.fido.uaf.utils.codec.binary.Hex;
import com.galtenex.fido.uaf.utils.keystore.KeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class AuthAssertionBuilder {

    public static final String AAID = "0052#0002";
	/**
	 * Shared by every builder; incrementAndGet gives concurrent callers distinct values, and
	 * because it starts at 1 the first assertion carries 2.
	 */
	public static AtomicInteger COUNTER = new AtomicInteger(1);
	private Logger logger = Logger.getLogger(AuthAssertionBuilder.class
			.getName());
	/**
	 * Read only in the METHOD == 0 signing path; the other path signs through cryptoObject
	 * instead.
	 */
	private KeyPair keyPair = null;
	private String keyId;
	private Transaction[] trx;
	private OpObject cryptoObject;

	public AuthAssertionBuilder(KeyPair keyPair, String keyId,
			Transaction[] trx, OpObject cryptoObject) {
		this.keyPair = keyPair;
		this.keyId = keyId;
		this.trx = trx;
		this.cryptoObject = cryptoObject;
	}

	/**
	 * Returns the SHA-256 digest, or null after logging if the algorithm is unavailable.
	 */
	private byte[] computeHashTrxContent(byte[] trxContentBytes) {
		byte[] hash = null;

		try {
			hash = SHA.sha(trxContentBytes, "SHA-256");
		} catch (NoSuchAlgorithmException e) {
			logger.info("Failed to compute hash" + e.getMessage());
		}

		return hash;
	}

	/**
	 * Low byte first, and only the low 16 bits survive: 300 (0x012C) gives {0x2C, 0x01}, while
	 * 65536 gives {0, 0}. Tags and lengths must therefore stay below 65536.
	 */
	private byte[] encodeInt(int value) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) (value & 0xff);
		bytes[1] = (byte) ((value & 0xff00) >> 8);
		return bytes;
	}

	/**
	 * Bytes of the fixed AAID string in the platform default charset.
	 */
	private byte[] getAAID() throws IOException {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.write("0052#0002".getBytes());
		return bStream.toByteArray();
	}

	private byte[] getAuthAssertion(AuthenticationResponse request)
			throws Exception {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.write(encodeInt(TagsEnum.TAG_UAFV1_SIGNED_DATA.id));
		byte[] signedData = getSignedData(request);
		bStream.write(encodeInt(signedData.length));
		bStream.write(signedData);

		// The signature is taken over everything written so far, so it covers the signed-data tag
		// and length as well as the body. It must be computed before the signature block is
		// appended.
		byte[] sig = getSignature(bStream.toByteArray(),
				AlgAndEncodingEnum.UAF_ALG_KEY_ECC_X962_RAW.id);
		bStream.write(encodeInt(TagsEnum.TAG_SIGNATURE.id));
		bStream.write(encodeInt(sig.length));
		bStream.write(sig);
		return bStream.toByteArray();
	}

	/**
	 * Four-byte counters value: two zero bytes, then the low 16 bits of the next shared COUNTER
	 * value.
	 */
	private byte[] getCounters() throws IOException {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.write(encodeInt(0));
		bStream.write(encodeInt(COUNTER.incrementAndGet()));
		return bStream.toByteArray();
	}

	/**
	 * Final challenge is the SHA-256 of the fcParams string's default-charset bytes, so
	 * response.fcParams must be set before an assertion is built; a null value throws
	 * NullPointerException.
	 */
	private byte[] getFC(AuthenticationResponse request)
			throws NoSuchAlgorithmException {
		String fcparams = request.fcParams;
		return SHA.sha(fcparams.getBytes(), "SHA-256");
	}

	private byte[] getKeyId(String keyId) throws IOException {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.write(keyId.getBytes());
		return bStream.toByteArray();
	}

	/**
	 * Both paths sign the SHA-256 digest of signedData; RegAssertionBuilder.METHOD decides which
	 * key does the signing.
	 */
	private byte[] getSignature(byte[] signedData, int signAlgId)
			throws Exception {
		if (RegAssertionBuilder.METHOD == 0) {
			byte[] publicRawKey;
			PublicKey publicKey;
			PrivateKey privateKey;
			byte[] signature;
			PublicKey pubKey2;
			publicKey = this.keyPair.getPublic();
			privateKey = this.keyPair.getPrivate();
			signature = RSA.signRAWPSS(
					privateKey,
					SHA.sha(signedData, "SHA-256"));
			pubKey2 = keyPair.getPublic();
			// This path needs an RSA public key; any other key type fails the cast with
			// ClassCastException.
			RSAPublicKey pubRSA = (RSAPublicKey) keyPair.getPublic();
			byte[] modulus = pubRSA.getModulus().toByteArray();
			byte[] publicExponent = pubRSA.getPublicExponent().toByteArray();
			// 256-byte modulus (leading sign byte dropped) followed by the exponent
			byte raw[] = new byte[259];
			// Requires modulus.toByteArray() to have at least 257 bytes and the exponent at most 3
			// bytes. For example, a 2048-bit modulus with its leading zero byte and exponent 65537
			// (bytes 01 00 01) fill all 259 bytes exactly; other sizes make arraycopy throw.
			System.arraycopy(modulus, 1, raw, 0, 256);
			System.arraycopy(publicExponent, 0, raw, 256,
					publicExponent.length);
			publicRawKey = raw;
			StringBuffer buffer = new StringBuffer();
			buffer.append("String dataForSigning_Hex="
					+ "\"" + Hex.encodeHexString(signedData) + "\";\n");
			buffer.append("String signedData="
					+ "\"" + Base64.encodeBase64URLSafeString(signedData) + "\";\n");
			buffer.append("String publicKey="
					+ "\"" + Base64.encodeBase64URLSafeString(publicKey
							.getEncoded()) + "\";\n");
			buffer.append("String publicKey1="
					+ "\"" + Base64.encodeBase64URLSafeString(publicRawKey) + "\";\n");
			buffer.append("String sig="
					+ "\"" + Base64.encodeBase64URLSafeString(signature) + "\";\n");
			buffer.append("String sig_hex="
					+ "\"" + Hex.encodeHexString(signature) + "\";\n");
			buffer.append("String sha="
					+ "\"" + Base64.encodeBase64URLSafeString(SHA.sha(
							signedData, "SHA-256")) + "\";");
			System.out.println(buffer.toString());
			// Checks the new signature against the public key and throws RuntimeException on
			// mismatch, so a mismatched key pair fails here.
			if (RSA.verifyRAWPSS(
					pubKey2,
					SHA.sha(signedData, "SHA-256"),
					signature) == false) {
				throw new RuntimeException("Signatire match fail");
			}
			return signature;
		} else
		{
			byte[] hashedBytes = null;
			// KeyUtil signs the digest with the key behind cryptoObject and returns the bytes used
			// as the signature TLV value.
			KeyUtil keyUtil = new KeyUtil(cryptoObject);
			hashedBytes = SHA.sha(signedData, "SHA-256");
			byte[] s = keyUtil.mSignAndFromatToRS(hashedBytes);
			logger.info(" : signature : " + Base64.encodeBase64URLSafeString(s));
			return s;
		}

	}

	/**
	 * Writes the fields in a fixed order: AAID, assertion info, authenticator nonce, final
	 * challenge, transaction content hash, key ID and counters, each as tag, length and value.
	 */
	private byte[] getSignedData(AuthenticationResponse request)
			throws IOException, NoSuchAlgorithmException {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// AAID
		bStream.write(encodeInt(TagsEnum.TAG_AAID.id));
		byte[] aaid = getAAID();
		bStream.write(encodeInt(aaid.length));
		bStream.write(aaid);

		bStream.write(encodeInt(TagsEnum.TAG_ASSERTION_INFO.id));
		byte[] assertionInfo = new byte[] { 1, 0, 1, 1, 0 };
		bStream.write(encodeInt(assertionInfo.length));
		bStream.write(assertionInfo);

		bStream.write(encodeInt(TagsEnum.TAG_AUTHENTICATOR_NONCE.id));
		// A new nonce for each assertion: the bytes of the string SHA.sha256 returns for a fresh
		// BCrypt salt.
		byte[] newnonce = SHA.sha256(BCrypt.gensalt()).getBytes();
		bStream.write(encodeInt(newnonce.length));
		bStream.write(newnonce);

		bStream.write(encodeInt(TagsEnum.TAG_FINAL_CHALLENGE.id));
		byte[] fc = getFC(request);
		bStream.write(encodeInt(fc.length));
		bStream.write(fc);

		bStream.write(encodeInt(TagsEnum.TAG_TRANSACTION_CONTENT_HASH.id));

		// Without transactions the tag is still written, with length 0 and no value. With
		// transactions only trx[0] is used: its content is Base64-decoded and then hashed, and an
		// empty array throws ArrayIndexOutOfBoundsException.
		if (trx == null) {
			bStream.write(encodeInt(0));
		} else {
			byte[] trxHash = computeHashTrxContent(Base64
					.decodeBase64(EncodingUtil.getAsciiBytes(trx[0].content)));
			bStream.write(encodeInt(trxHash.length));
			bStream.write(trxHash);
		}

		bStream.write(encodeInt(TagsEnum.TAG_KEYID.id));
		// Key ID as default-charset bytes; a null keyId throws NullPointerException.
		byte[] keyId = getKeyId(this.keyId);
		bStream.write(encodeInt(keyId.length));
		bStream.write(keyId);
		bStream.write(encodeInt(TagsEnum.TAG_COUNTERS.id));
		byte[] counters = getCounters();
		bStream.write(encodeInt(counters.length));
		bStream.write(counters);
		byte[] areq = bStream.toByteArray();
		return areq;
	}

	/**
	 * Wraps the signed-data and signature blocks in the outer auth-assertion TLV. Each call
	 * advances COUNTER and draws a new nonce, so repeated calls give different output.
	 */
	public String getAssertions(AuthenticationResponse request)
			throws Exception {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.write(encodeInt(TagsEnum.TAG_UAFV1_AUTH_ASSERTION.id));
		byte[] authData = getAuthAssertion(request);
		bStream.write(encodeInt(authData.length));
		bStream.write(authData);

		return Base64.encodeBase64URLSafeString(bStream.toByteArray());
	}

}
