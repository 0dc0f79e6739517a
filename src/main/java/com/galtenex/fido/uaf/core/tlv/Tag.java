/*
 * Holds a decoded tag's id, length, status and value bytes, and toString prints the id, the name
 * from TagsEnum.get and the value in Base64.
 */
package com.galtenex.fido.uaf.core.tlv;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Tag {

	public int id;
	public int length;
	public int statusId = 0;
	public byte[] value;

	@Override
	public String toString() {
		String retVal = "Tag id:" + id;

		retVal += " Tag name: " + TagsEnum.get(id);

		try {
			if (value != null)
				retVal += " Tag value:"
						+ new String(Base64.encodeBase64(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retVal;
	}
}
