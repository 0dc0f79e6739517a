/*
 * Turns a Base64 UAF TLV assertion into one flat Tags map. Each record is an id and a length, both
 * read with read_UAFV1_UINT16, followed by a value. Container tags (authentication, registration
 * and signed-data assertions, and KRD) keep their raw value and are then parsed again as a nested
 * stream whose tags go into the same map. The isReg flag becomes true once a registration
 * assertion is seen and is passed down, and it decides how many bytes the assertion-info and
 * counters tags take.
 */
package com.galtenex.fido.uaf.core.tlv;

import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.io.IOException;

public class TlvAssertionParser {

	private void addSubTags(boolean isReg, Tags tags, Tag tag)
			throws IOException {
		// Parses the container's value as a stream of its own and merges the result, so nested
		// tags sit beside their parent in one map.
		tags.addAll(parse(new ByteInputStream(tag.value), isReg));
	}

	private void addTagAndValue(ByteInputStream is, Tags tags, Tag tag) {
		tag.value = is.read(tag.length);
		tags.add(tag);
	}

	public Tags parse(String tlvAssertion) throws IOException {
		ByteInputStream is = new ByteInputStream(
				Base64.decodeBase64(tlvAssertion));
		return parse(is, false);
	}

	public Tags parse(ByteInputStream is, boolean isReg) throws IOException {
		Tags tags = new Tags();

		try {
			while (is.available() > 0) {
				Tag tag = new Tag();
				tag.id = UnsignedUtil.read_UAFV1_UINT16(is);
				tag.length = UnsignedUtil.read_UAFV1_UINT16(is);

				if (tag.id == TagsEnum.TAG_UAFV1_AUTH_ASSERTION.id) {
					addTagAndValue(is, tags, tag);
					addSubTags(isReg, tags, tag);
				} else if (tag.id == TagsEnum.TAG_UAFV1_SIGNED_DATA.id) {
					addTagAndValue(is, tags, tag);
					addSubTags(isReg, tags, tag);
				} else if (tag.id == TagsEnum.TAG_UAFV1_REG_ASSERTION.id) {
					isReg = true;
					addTagAndValue(is, tags, tag);
					addSubTags(true, tags, tag);
				} else if (tag.id == TagsEnum.TAG_UAFV1_KRD.id) {
					tags.add(tag);
					addTagAndValue(is, tags, tag);
					addSubTags(isReg, tags, tag);
				} else if (tag.id == TagsEnum.TAG_AAID.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_ASSERTION_INFO.id) {
					// The declared length is not used here: 7 bytes are read inside a registration
					// and 5 otherwise.
					tag.value = isReg ? is.read(7) : is.read(5);
					tags.add(tag);
				} else if (tag.id == TagsEnum.TAG_AUTHENTICATOR_NONCE.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_FINAL_CHALLENGE.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_TRANSACTION_CONTENT_HASH.id) {
					// A zero-length hash is stored without reading any value bytes.
					if (tag.length > 0) {
						addTagAndValue(is, tags, tag);
					} else {
						tags.add(tag);
					}
				} else if (tag.id == TagsEnum.TAG_KEYID.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_COUNTERS.id) {
					// Reads 8 bytes (2+2+4) inside a registration and 4 (2+2) otherwise, whatever
					// length was declared.
					tag.value = isReg ? is.read(2 + 2 + 4) : is.read(2 + 2);
					tags.add(tag);
				} else if (tag.id == TagsEnum.TAG_KEYID.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_PUB_KEY.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_ATTESTATION_BASIC_FULL.id) {
					tags.add(tag);
				} else if (tag.id == TagsEnum.TAG_SIGNATURE.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_ATTESTATION_CERT.id) {
					addTagAndValue(is, tags, tag);
				} else if (tag.id == TagsEnum.TAG_ATTESTATION_BASIC_SURROGATE.id) {
					tags.add(tag);
				} else {
					// An unknown id gets the unknown-error status and takes what readAll returns
					// as its value.
					tag.statusId = TagsEnum.UAF_CMD_STATUS_ERR_UNKNOWN.id;
					tag.value = is.readAll();
					tags.add(tag);
				}

			}
		} finally {
			// Runs even when a read throws, so each stream, including the nested ones opened by
			// addSubTags, is closed.
			is.close();
		}

		return tags;
	}
}
