/*
 * Copies keyLen bytes of the given key at construction; getKey returns that internal array itself.
 */
package com.galtenex.vccard.algorithm;

public class KeyParameter
		implements CipherParameters {
	private byte[] key;

	public KeyParameter(byte[] key) {
		this(key, 0, key.length);
	}

	public byte[] getKey() {
		return key;
	}

	public KeyParameter(byte[] key, int keyOff, int keyLen) {
		this.key = new byte[keyLen];
		System.arraycopy(key, keyOff, this.key, 0, keyLen);
	}
}
