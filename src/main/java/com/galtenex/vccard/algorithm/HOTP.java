/*
 * Computes one-time passwords from a moving factor. The factor is written as eight big-endian
 * bytes and HMAC-SHA1 is taken over them with the secret as key. Four bytes are then taken at an
 * offset and reduced to codeDigits decimal digits, optionally followed by a Luhn check digit.
 */
package com.galtenex.vccard.algorithm;

import cn.wind.smjce.crypto.Mac;
import cn.wind.smjce.crypto.digests.SHA1Digest;
import cn.wind.smjce.crypto.macs.HMac;
import cn.wind.smjce.crypto.params.KeyParameter;

/**
 * HMAC–based One Time Password Algorithm.
 * <p>
 * This class is thread-safe.
 */
public class HOTP {

	private static final boolean DEFAULT_ADD_CHECKSUM = false;
	private static final int DEFAULT_TRUNCATION_OFFSET = 0x10;
	private static final int[] DOUBLE_DIGITS = new int[]{
			0, 2, 4, 6, 8, 1, 3, 5, 7, 9
	};

	private static final int[] DIGITS_POWER
			= {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

	/**
	 * Doubles every other digit starting from the rightmost: num 12 with 2 digits gives 4 + 1 = 5,
	 * so the check digit is 10 - 5 = 5.
	 */
	private static int calcChecksum(long num, int digits) {
		boolean doubleDigit = true;
		int total = 0;
		while (0 < digits--) {
			int digit = (int) (num % 10);
			num /= 10;
			if (doubleDigit) {
				digit = DOUBLE_DIGITS[digit];
			}
			total += digit;
			doubleDigit = !doubleDigit;
		}
		int result = total % 10;
		if (result > 0) {
			result = 10 - result;
		}
		return result;
	}

	public static byte[] encode(byte[] data, byte[] key) {
		Mac hmac;
		hmac = new HMac(new SHA1Digest());
		hmac.init(new KeyParameter(key));
		hmac.update(data, 0, data.length);
		byte[] tmp = new byte[hmac.getMacSize()];
		hmac.doFinal(tmp, 0);
		return tmp;
	}

	public static String generateOTP(byte[] secret, long movingFactor, int codeDigits) {
		return generateOTP(secret, movingFactor, codeDigits, DEFAULT_ADD_CHECKSUM,
				DEFAULT_TRUNCATION_OFFSET);
	}

	private static String generateOTP(byte[] secret, long movingFactor, int codeDigits,
									  boolean addChecksum, int truncationOffset) {

		// put movingFactor value into text byte array
		int digits = addChecksum ? (codeDigits + 1) : codeDigits;
		byte[] text = new byte[8];
		for (int i = text.length - 1; i >= 0; i--) {
			text[i] = (byte) (movingFactor & 0xff);
			movingFactor >>= 8;
		}

		byte[] hash = encode(text, secret);

		int offset = hash[hash.length - 1] & 0xf;
		// The default offset 16 fails 16 < 16 for the 20-byte SHA-1 MAC, so the offset comes from
		// the last byte's low nibble, at most 15.
		if ((0 <= truncationOffset)
				&& (truncationOffset < (hash.length - 4))) {
			offset = truncationOffset;
		}
		int binary = ((hash[offset] & 0x7f) << 24)
				| ((hash[offset + 1] & 0xff) << 16)
				| ((hash[offset + 2] & 0xff) << 8)
				| (hash[offset + 3] & 0xff);

		// codeDigits must be 0 to 9 to index DIGITS_POWER; the 0x7f mask above keeps binary
		// non-negative.
		int otp = binary % DIGITS_POWER[codeDigits];
		if (addChecksum) {
			otp = (otp * 10) + calcChecksum(otp, codeDigits);
		}
		String result = Integer.toString(otp);
		while (result.length() < digits) {
			result = "0" + result;
		}
		return result;
	}
}
