/*
 * Defines algorithm-and-encoding identifiers, each carrying a numeric id, and builds a read-only
 * map from id to constant name in a static block. valueOf(Integer) uses that map to turn a raw id
 * read from protocol data back into its name.
 */
package com.galtenex.fido.uaf.core.tlv;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum AlgAndEncodingEnum {
	UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW(0x0001),
	UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER(0x0002),
	UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW(0x0003),
	UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER(0x0004),
	UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW(0x0005),
	UAF_ALG_KEY_ECC_X962_RAW(0x0100),
	UAF_ALG_KEY_ECC_X962_DER(0x0101),
	UAF_ALG_KEY_RSA_2048_PSS_RAW(0x0102),
	UAF_ALG_KEY_RSA_2048_PSS_DER(0x0103),
	/**
	 * The secp256k1 DER constant is declared last but has id 0x0006, so ordinal() does not follow
	 * id order; compare against the id field instead.
	 */
	UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER(0x0006);

	public final int id;

	private AlgAndEncodingEnum(int id) {
		this.id = id;
	}

	/**
	 * Keyed by each constant's id and wrapped unmodifiable, so a put or remove from any caller
	 * throws UnsupportedOperationException.
	 */
	public static final Map<Integer, String> AlgAndEncodingEnumMap;
	static {
		Map<Integer, String> aMap = new HashMap<Integer, String>();
		aMap.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW.id,
				"UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW");
		aMap.put(UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER.id,
				"UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER");
		aMap.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW.id,
				"UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW");
		aMap.put(UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER.id,
				"UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER");
		aMap.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW.id,
				"UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW");
		aMap.put(UAF_ALG_KEY_ECC_X962_RAW.id, "UAF_ALG_KEY_ECC_X962_RAW");
		aMap.put(UAF_ALG_KEY_ECC_X962_DER.id, "UAF_ALG_KEY_ECC_X962_DER");
		aMap.put(UAF_ALG_KEY_RSA_2048_PSS_RAW.id,
				"UAF_ALG_KEY_RSA_2048_PSS_RAW");
		aMap.put(UAF_ALG_KEY_RSA_2048_PSS_DER.id,
				"UAF_ALG_KEY_RSA_2048_PSS_DER");
		aMap.put(UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER.id,
				"UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER");
		AlgAndEncodingEnumMap = Collections.unmodifiableMap(aMap);
	}

	/**
	 * Overloads the enum's built-in valueOf(String) and returns a name, not a constant:
	 * valueOf(0x0101) gives "UAF_ALG_KEY_ECC_X962_DER", while an unknown id or null gives null.
	 */
	public static String valueOf(Integer id) {
		if (AlgAndEncodingEnumMap.containsKey(id)) {
			return AlgAndEncodingEnumMap.get(id);
		}
		return null;
	}
}
