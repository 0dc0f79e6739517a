/*
 * Builds an RFC 6287 data input from the suite and hex-string values, computes an HMAC over it
 * with the key, and truncates the result to a decimal code. The suite is split on ':'. Its crypto
 * function part gives the hash and digit count. Its data input part decides which fields get
 * bytes, and put fills them in a fixed order.
 */
package com.galtenex.vccard.algorithm;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA challenge-response (RFC 6287). All inputs are hex strings; the suite, e.g.
 * "OCRA-1:HOTP-SHA1-6:QN08-T30S", says which of them enter the data input, the HMAC hash and the
 * number of digits. algorithmVersion 1 (ToolsUtils.getAlgorithmType's "sm") uses HMAC-SM3.
 */
public class OCRA {

	private static final int[] DIGITS_POWER = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

	public static String generateOCRA(String ocraSuite, String key, String counter, String question,
			String password, String sessionInformation, String timeStamp, int algorithmVersion) throws Exception {
		String[] parts = ocraSuite.split(":");
		String cryptoFunction = parts[1].toLowerCase();
		String dataInput = parts[2].toLowerCase();
		// Example: "hotp-sha1-6" gives 6 digits from the text after the last '-'.
		int codeDigits = Integer.parseInt(cryptoFunction.substring(cryptoFunction.lastIndexOf('-') + 1));

		byte[] suite = ocraSuite.getBytes("US-ASCII");
		int counterLength = dataInput.startsWith("c") ? 8 : 0;
		int questionLength = dataInput.contains("q") ? 128 : 0;
		int passwordLength = 0;
		if (dataInput.contains("psha1")) {
			passwordLength = 20;
		} else if (dataInput.contains("psha256")) {
			passwordLength = 32;
		} else if (dataInput.contains("psha512")) {
			passwordLength = 64;
		}
		int sessionLength = 0;
		if (dataInput.contains("s064")) {
			sessionLength = 64;
		} else if (dataInput.contains("s128")) {
			sessionLength = 128;
		} else if (dataInput.contains("s256")) {
			sessionLength = 256;
		} else if (dataInput.contains("s512")) {
			sessionLength = 512;
		}
		// Matches a t at the start or right after '-', so "qn08-t30s" gets a time field.
		int timeLength = dataInput.matches("(^|.*-)t.*") ? 8 : 0;

		byte[] msg = new byte[suite.length + 1 + counterLength + questionLength + passwordLength
				+ sessionLength + timeLength];
		System.arraycopy(suite, 0, msg, 0, suite.length);
		// The skipped byte is the zero separator after the suite; a new array already holds 0
		// there.
		int offset = suite.length + 1;
		offset = put(msg, offset, counterLength, counter, true);
		offset = put(msg, offset, questionLength, question, false);
		offset = put(msg, offset, passwordLength, password, true);
		offset = put(msg, offset, sessionLength, sessionInformation, true);
		put(msg, offset, timeLength, timeStamp, true);

		byte[] keyBytes = hexToBytes(key);
		byte[] hash;
		// Version 1 uses HMAC-SM3 whatever hash the suite names; version 4 picks HmacSHA256 unless
		// the suite says sha512.
		if (algorithmVersion == 1) {
			hash = TOTP.hmacSm3(keyBytes, msg);
		} else {
			String algorithm = "HmacSHA1";
			if (cryptoFunction.contains("sha512")) {
				algorithm = "HmacSHA512";
			} else if (cryptoFunction.contains("sha256") || algorithmVersion == 4) {
				algorithm = "HmacSHA256";
			}
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(keyBytes, algorithm));
			hash = mac.doFinal(msg);
		}

		// The low 4 bits of the last byte pick an offset. Four bytes from there form a 31-bit
		// number (0x7f clears the top bit), and its remainder modulo 10^digits is left-padded,
		// e.g. 1234 with 6 digits gives "001234".
		int offsetByte = hash[hash.length - 1] & 0xf;
		int binary = ((hash[offsetByte] & 0x7f) << 24) | ((hash[offsetByte + 1] & 0xff) << 16)
				| ((hash[offsetByte + 2] & 0xff) << 8) | (hash[offsetByte + 3] & 0xff);
		String result = Integer.toString(binary % DIGITS_POWER[codeDigits]);
		while (result.length() < codeDigits) {
			result = "0" + result;
		}
		return result;
	}

	/**
	 * Writes a hex value into its field of the data input: numbers right-aligned, the question
	 * left-aligned and padded with zeros.
	 */
	private static int put(byte[] msg, int offset, int length, String hex, boolean rightAligned) {
		if (length == 0) {
			return offset;
		}
		StringBuilder field = new StringBuilder(hex == null ? "" : hex);
		while (field.length() < length * 2) {
			if (rightAligned) {
				field.insert(0, '0');
			} else {
				field.append('0');
			}
		}
		byte[] bytes = hexToBytes(field.toString());
		System.arraycopy(bytes, 0, msg, offset, length);
		return offset + length;
	}

	private static byte[] hexToBytes(String hex) {
		// BigInteger drops leading zero bytes, so a leading 0x10 holds their place and is cut off
		// after: "00ff" gives bytes 10 00 ff, then 00 ff.
		byte[] array = new BigInteger("10" + hex, 16).toByteArray();
		byte[] ret = new byte[array.length - 1];
		System.arraycopy(array, 1, ret, 0, ret.length);
		return ret;
	}
}
