/*
 * Gathers protocol constants as static fields: TLV tag numbers, the critical and recursive tag
 * flag bits, command status codes, user-verification, protection and attachment bit masks,
 * algorithm ids and the assertion scheme name. Two lookup methods turn a status code or a tag back
 * into the name of its constant, and fall back to "(unknown)" when no case matches. TLVStructure
 * reads TAG_FLAG_RECURSIVE from here to decide whether a tag's value holds nested TLV nodes.
 */
package com.galtenex.fido.uaf.core.tlv;

public class Registry {

	/** Tag Types */
	public static final short TAG_USERVERIFY_TOKEN = 0x2803;
	public static final short TAG_KEYHANDLE = 0x2801;
	public static final short TAG_APPID = 0x2804;
	public static final short TAG_KEYHANDLE_ACCESS_TOKEN = 0x2805;
	public static final short TAG_USERNAME = 0x2806;
	public static final short TAG_ATTESTATION_TYPE = 0x2807;
	public static final short TAG_ASSERTION_SCHEME = 0x280a;
	public static final short TAG_API_VERSION = 0x280e;
	public static final short TAG_TC_DISPLAY_PNG_CHARACTERISTICS = 0x280b;
	public static final short TAG_AUTHENTICATOR_METADATA = 0x2809;
	public static final short TAG_AUTHENTICATOR_INDEX = 0x280d;
	public static final short TAG_STATUS_CODE = 0x2808;
	public static final short TAG_TC_DISPLAY_CONTENT_TYPE = 0x280c;
	/**
	 * Among the tags above, only this one and TAG_AUTHENTICATOR_INFO (0x3811) have bit 0x1000 set;
	 * 0x28xx and 0x2exx values lack it, so TLVStructure parses only these two as wrappers.
	 */
	public static final short TAG_USERNAME_AND_KEYHANDLE = 0x3802;
	public static final short TAG_AUTHENTICATOR_INFO = 0x3811;
	public static final short TAG_ASSERTION_INFO = 0x2e0e;
	public static final short TAG_TRANSACTION_CONTENT = 0x2810;
	public static final short TAG_SUPPORTED_EXTENSION_ID = 0x2812;
	public static final short TAG_FINAL_CHALLENGE = 0x2e0a;
	public static final short TAG_AAID = 0x2e0b;
	public static final short TAG_KEYID = 0x2e09;
	public static final short TAG_TRANSACTION_CONTENT_HASH = 0x2e10;
	public static final short TAG_SIGNATURE = 0x2e06;
	public static final short TAG_ATTESTATION_CERT = 0x2e05;
	public static final short TAG_PUB_KEY = 0x2e0c;
	public static final short TAG_COUNTERS = 0x2e0d;
	public static final short TAG_AUTHENTICATOR_NONCE = 0x2e0f;
	public static final short TAG_EXTENSION_ID = 0x2e13;
	public static final short TAG_EXTENSION_DATA = 0x2e14;
	public static final short TAG_AUTHENTICATOR_ASSERTION = 0x280f;

	// Attestation types
	public static final short TAG_ATTESTATION_BASIC_FULL = 0x3e07;
	/**
	 * Both attestation tags have bit 0x1000 set (0x3e07 & 0x1000 = 0x1000), so a parsed value
	 * under them is split into child nodes.
	 */
	public static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3e08;

	// Reserved tags for extensions
	public static final short TAG_EXTENSION1 = 0x3E11;
	public static final short TAG_EXTENSION2 = 0x3E12;

	/**
	 * Bit 13 (0x2000), tested with a bitwise AND against a tag; 0x2e06 has it set, while 0x3e01
	 * has it together with bit 12.
	 */
	public static final short TAG_FLAG_CRITICAL = 0x1 << 13;
	/**
	 * Bit 12 (0x1000); TLVStructure only builds or parses child nodes for tags where tag &
	 * TAG_FLAG_RECURSIVE is non-zero, and throws when asked to wrap without it.
	 */
	public static final short TAG_FLAG_RECURSIVE = 0x1 << 12;

	/** Status Codes */

	public static final short UAF_CMD_STATUS_OK = 0x0;
	/**
	 * Zero means success, and each non-zero value names one failure; statusCodeToString maps these
	 * back to text.
	 */
	public static final short UAF_CMD_STATUS_ERR_UNKNOWN = 0x1;
	public static final short UAF_CMD_STATUS_ACCESS_DENIED = 0x2;
	public static final short UAF_CMD_STATUS_USER_NOT_ENROLLED = 0x3;
	public static final short UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT = 0x4;
	public static final short UAF_CMD_STATUS_USER_CANCELLED = 0x5;
	public static final short UAF_CMD_STATUS_CMD_NOT_SUPPORTED = 0x6;
	public static final short UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED = 0x7;

	/**
	 * Each case label is one of the short constants above, so statusCodeToString((short) 0x5)
	 * returns "UAF_CMD_STATUS_USER_CANCELLED"; any value outside 0x0 to 0x7 falls through to
	 * "(unknown)".
	 */
	public static String statusCodeToString(short code) {
		switch (code) {
		case UAF_CMD_STATUS_OK:
			return "UAF_CMD_STATUS_OK";
		case UAF_CMD_STATUS_ERR_UNKNOWN:
			return "UAF_CMD_STATUS_ERR_UNKNOWN";
		case UAF_CMD_STATUS_ACCESS_DENIED:
			return "UAF_CMD_STATUS_ACCESS_DENIED";
		case UAF_CMD_STATUS_USER_NOT_ENROLLED:
			return "UAF_CMD_STATUS_USER_NOT_ENROLLED";
		case UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT:
			return "UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT";
		case UAF_CMD_STATUS_USER_CANCELLED:
			return "UAF_CMD_STATUS_USER_CANCELLED";
		case UAF_CMD_STATUS_CMD_NOT_SUPPORTED:
			return "UAF_CMD_STATUS_CMD_NOT_SUPPORTED";
		case UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED:
			return "UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED";
		}

		return "(unknown)";
	}

	// Only the assertion-related tags have names here
	public static String tagToString(int tag) {
		// The short tag constants widen to int without changing value because all of them are
		// below 0x8000, so a tag read as a short matches its case. The UAFV1 data tags used in
		// later cases are declared further down, which Java allows because they are compile-time
		// constants. Tags outside this list, such as TAG_KEYHANDLE (0x2801), return "(unknown)".
		switch (tag) {
		case TAG_ATTESTATION_CERT:
			return "TAG_ATTESTATION_CERT";
		case TAG_SIGNATURE:
			return "TAG_SIGNATURE";
		case TAG_EXTENSION_ID:
			return "TAG_EXTENSION_ID";
		case TAG_EXTENSION_DATA:
			return "TAG_EXTENSION_DATA";
		case TAG_ATTESTATION_BASIC_FULL:
			return "TAG_ATTESTATION_BASIC_FULL";
		case TAG_ATTESTATION_BASIC_SURROGATE:
			return "TAG_ATTESTATION_BASIC_SURROGATE";
		case TAG_EXTENSION1:
			return "TAG_EXTENSION1";
		case TAG_EXTENSION2:
			return "TAG_EXTENSION2";
		case TAG_KEYID:
			return "TAG_KEYID";
		case TAG_FINAL_CHALLENGE:
			return "TAG_FINAL_CHALLENGE";
		case TAG_AAID:
			return "TAG_AAID";
		case TAG_PUB_KEY:
			return "TAG_PUB_KEY";
		case TAG_COUNTERS:
			return "TAG_COUNTERS";
		case TAG_ASSERTION_INFO:
			return "TAG_ASSERTION_INFO";
		case TAG_AUTHENTICATOR_NONCE:
			return "TAG_AUTHENTICATOR_NONCE";
		case TAG_TRANSACTION_CONTENT_HASH:
			return "TAG_TRANSACTION_CONTENT_HASH";
		case TAG_UAFV1_REG_ASSERTION:
			return "TAG_UAFV1_REG_ASSERTION";
		case TAG_UAFV1_AUTH_ASSERTION:
			return "TAG_UAFV1_AUTH_ASSERTION";
		case TAG_UAFV1_KRD:
			return "TAG_UAFV1_KRD";
		case TAG_UAFV1_SIGNED_DATA:
			return "TAG_UAFV1_SIGNED_DATA";
		}

		return "(unknown)";
	}

	/** User Verify Bits */
	public static final int USER_VERIFY_PRESENCE = 0x1 << 0; // Has user
																// presence
																// check
																// feature
	public static final int USER_VERIFY_FINGERPRINT = 0x1 << 1; // Has a
																// fingerprint
																// check
																// feature
	public static final int USER_VERIFY_PASSCODE = 0x1 << 2; // Has a
																// passcode/pin
																// check
																// feature
	public static final int USER_VERIFY_VOICEPRINT = 0x1 << 3; // Has a
																// voiceprint
																// check
																// feature
	public static final int USER_VERIFY_FACEPRINT = 0x1 << 4; // Has a face
																// print
																// check
																// feature
	public static final int USER_VERIFY_LOCATION = 0x1 << 5; // Has a
																// location
																// check
																// feature
	public static final int USER_VERIFY_EYEPRINT = 0x1 << 6; // Has a eye print
																// check
																// feature
	public static final int USER_VERIFY_PATTERN = 0x1 << 7;
	/**
	 * The user-verification values are single bits from 0x1 to 0x400, so several methods can be
	 * combined with OR and tested with AND, e.g. PRESENCE | FINGERPRINT = 0x3.
	 */
	public static final int USER_VERIFY_HANDPRINT = 0x1 << 8; // Has a hand-print
																// check
																// feature
	public static final int USER_VERIFY_NONE = 0x1 << 9; // Operation requires
															// no user
															// verification
															// method
	public static final int USER_VERIFY_ALL = 0x1 << 10; // Operation requires
															// all user
															// verification
															// methods

	/** Assertion Scheme Names */
	public static final String UAF_TLV_ASSERTION_SCHEME = "UAFV1TLV";

	/** UAF Authenticator Algs + Encoding */
	public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW = 0x0001;
	/**
	 * These shorts repeat the ids of AlgAndEncodingEnum (0x0002 here equals
	 * UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER.id there), so a decoded id can be compared with
	 * either form.
	 */
	public static final short UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x0002;
	public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_RAW = 0x0003;
	public static final short UAF_ALG_SIGN_RSASSA_PSS_SHA256_DER = 0x0004;
	public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW = 0x0005;
	public static final short UAF_ALG_SIGN_SECP256K1_ECDSA_SHA256_DER = 0x0006;
	public static final short UAF_ALG_KEY_ECC_X962_RAW = 0x0100;
	public static final short UAF_ALG_KEY_ECC_X962_DER = 0x0101;
	public static final short UAF_ALG_KEY_RSA_2048_PSS_RAW = 0x0102;
	public static final short UAF_ALG_KEY_RSA_2048_PSS_DER = 0x0103;

	/** UAFV1 command tag types */
	public static final short TAG_UAFV1_GETINFO_CMD = 0x3401;
	/**
	 * Each response tag shares its command's low byte and differs only in the second nibble, 0x34
	 * for a command and 0x36 for its response, e.g. register 0x3402 and 0x3602. Both ranges have
	 * bit 0x1000 set, so their values parse as nested TLVs.
	 */
	public static final short TAG_UAFV1_GETINFO_CMD_RESPONSE = 0x3601;
	public static final short TAG_UAFV1_REGISTER_CMD = 0x3402;
	public static final short TAG_UAFV1_REGISTER_CMD_RESPONSE = 0x3602;
	public static final short TAG_UAFV1_SIGN_CMD = 0x3403;
	public static final short TAG_UAFV1_SIGN_CMD_RESPONSE = 0x3603;
	public static final short TAG_UAFV1_DEREGISTER_CMD = 0x3404;
	public static final short TAG_UAFV1_DEREGISTER_CMD_RESPONSE = 0x3604;
	public static final short TAG_UAFV1_OPEN_SETTINGS_CMD = 0x3406;
	public static final short TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE = 0x3606;

	/** UAFV1 data TLV tag types */
	public static final short TAG_UAFV1_REG_ASSERTION = (short) 0x3e01;
	public static final short TAG_UAFV1_AUTH_ASSERTION = (short) 0x3e02;
	public static final short TAG_UAFV1_KRD = (short) 0x3e03;
	public static final short TAG_UAFV1_SIGNED_DATA = (short) 0x3e04;

	/**
	 * The masks in this and the next groups are single bits meant for OR and AND, e.g. DISPLAY_TEE
	 * | DISPLAY_HARDWARE = 0x4 | 0x8 = 0xC; the attachment hints are ints and reach 0x100.
	 */
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_ANY = 1 << 0;
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_PRIVILEGED_SOFTWARE = 1 << 1;
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_TEE = 1 << 2;
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_HARDWARE = 1 << 3;
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_REMOTE = 1 << 4;

	public static final short MATCHER_PROTECTION_SOFTWARE = 1 << 0;
	public static final short MATCHER_PROTECTION_TEE = 1 << 1;
	public static final short MATCHER_PROTECTION_ON_CHIP = 1 << 2;

	public static final short KEY_PROTECTION_SOFTWARE = 1 << 0;
	public static final short KEY_PROTECTION_HARDWARE = 1 << 1;
	public static final short KEY_PROTECTION_TEE = 1 << 2;
	public static final short KEY_PROTECTION_SECURE_ELEMENT = 1 << 3;
	public static final short KEY_PROTECTION_REMOTE_HANDLE = 1 << 4;

	public static final int ATTACHMENT_HINT_INTERNAL = 1 << 0;
	public static final int ATTACHMENT_HINT_EXTERNAL = 1 << 1;
	public static final int ATTACHMENT_HINT_WIRED = 1 << 2;
	public static final int ATTACHMENT_HINT_WIRELESS = 1 << 3;
	public static final int ATTACHMENT_HINT_NFC = 1 << 4;
	public static final int ATTACHMENT_HINT_BLUETOOTH = 1 << 5;
	public static final int ATTACHMENT_HINT_NETWORK = 1 << 6;
	public static final int ATTACHMENT_HINT_READY = 1 << 7;
	public static final int ATTACHMENT_HINT_WIFI_DIRECT = 1 << 8;
}
