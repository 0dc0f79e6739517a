/*
 * Reads a little-endian unsigned 16-bit value, low byte first.
 */
package com.galtenex.fido.uaf.core.tlv;

import java.io.IOException;

/**
 * Reads UAF's unsigned integers, which are little-endian.
 */
public class UnsignedUtil {

	public static int read_UAFV1_UINT16(ByteInputStream is) throws IOException {
		int low = is.read();
		int high = is.read();
		if (high < 0) {
			throw new IOException("TLV data ends inside a 16-bit value");
		}
		// Example: bytes 0x01 then 0x3E give 0x3E01 = 15873.
		return low | (high << 8);
	}
}
