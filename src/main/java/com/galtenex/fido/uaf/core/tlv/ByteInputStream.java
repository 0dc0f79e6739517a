package com.galtenex.fido.uaf.core.tlv;

import java.io.ByteArrayInputStream;

/**
 * A byte array read in pieces, as TlvAssertionParser walks a TLV assertion.
 */
public class ByteInputStream extends ByteArrayInputStream {

	public ByteInputStream(byte[] data) {
		super(data);
	}

	/** The next n bytes; fewer when the data ends first. */
	public byte[] read(int n) {
		byte[] bytes = new byte[Math.min(n, available())];
		read(bytes, 0, bytes.length);
		return bytes;
	}

	public byte[] readAll() {
		return read(available());
	}
}
