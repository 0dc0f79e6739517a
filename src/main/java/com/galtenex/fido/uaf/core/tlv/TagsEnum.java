package com.galtenex.fido.uaf.core.tlv;

/**
 * The UAF TLV tags that the assertion builders write and TlvAssertionParser reads, with their
 * values from Registry.
 */
public enum TagsEnum {
	UAF_CMD_STATUS_ERR_UNKNOWN(Registry.UAF_CMD_STATUS_ERR_UNKNOWN),
	TAG_UAFV1_REG_ASSERTION(Registry.TAG_UAFV1_REG_ASSERTION),
	TAG_UAFV1_AUTH_ASSERTION(Registry.TAG_UAFV1_AUTH_ASSERTION),
	TAG_UAFV1_KRD(Registry.TAG_UAFV1_KRD),
	TAG_UAFV1_SIGNED_DATA(Registry.TAG_UAFV1_SIGNED_DATA),
	TAG_ATTESTATION_CERT(Registry.TAG_ATTESTATION_CERT),
	TAG_SIGNATURE(Registry.TAG_SIGNATURE),
	TAG_ATTESTATION_BASIC_FULL(Registry.TAG_ATTESTATION_BASIC_FULL),
	TAG_ATTESTATION_BASIC_SURROGATE(Registry.TAG_ATTESTATION_BASIC_SURROGATE),
	TAG_KEYID(Registry.TAG_KEYID),
	TAG_FINAL_CHALLENGE(Registry.TAG_FINAL_CHALLENGE),
	TAG_AAID(Registry.TAG_AAID),
	TAG_PUB_KEY(Registry.TAG_PUB_KEY),
	TAG_COUNTERS(Registry.TAG_COUNTERS),
	TAG_ASSERTION_INFO(Registry.TAG_ASSERTION_INFO),
	TAG_AUTHENTICATOR_NONCE(Registry.TAG_AUTHENTICATOR_NONCE),
	TAG_TRANSACTION_CONTENT_HASH(Registry.TAG_TRANSACTION_CONTENT_HASH);

	/** The tag as the unsigned 16-bit value written on the wire. */
	public final int id;

	TagsEnum(short id) {
		this.id = id & 0xffff;
	}

	/** The tag with this id, or null for one not listed here. */
	public static TagsEnum get(int id) {
		for (TagsEnum tag : values()) {
			if (tag.id == id) {
				return tag;
			}
		}
		return null;
	}
}
