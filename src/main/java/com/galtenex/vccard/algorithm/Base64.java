/*
 * Wraps java.util.Base64: encode pads and adds no line breaks.
 */
package com.galtenex.vccard.algorithm;

/**
 * Standard Base64 (RFC 4648, padded) over byte arrays.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		// The MIME decoder skips line breaks and other characters outside the alphabet.
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
