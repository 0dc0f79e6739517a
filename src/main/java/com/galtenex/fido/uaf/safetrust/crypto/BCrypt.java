package com.galtenex.fido.uaf.safetrust.crypto;

import java.security.SecureRandom;

/**
 * bcrypt's salt: "$2a$", the cost, "$", then 16 random bytes in bcrypt's own Base64 alphabet.
 */
public class BCrypt {

	private static final int GENSALT_DEFAULT_LOG2_ROUNDS = 10;
	private static final int BCRYPT_SALT_LEN = 16;
	private static final char[] BASE64_CODE =
			"./ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	public static String gensalt() {
		byte[] salt = new byte[BCRYPT_SALT_LEN];
		new SecureRandom().nextBytes(salt);
		StringBuilder sb = new StringBuilder("$2a$").append(GENSALT_DEFAULT_LOG2_ROUNDS).append('$');
		// Three bytes give four characters; the last group of one byte gives two.
		for (int i = 0; i < salt.length; i += 3) {
			int c1 = salt[i] & 0xff;
			sb.append(BASE64_CODE[c1 >> 2]);
			c1 = (c1 & 0x03) << 4;
			if (i + 1 >= salt.length) {
				sb.append(BASE64_CODE[c1]);
				break;
			}
			int c2 = salt[i + 1] & 0xff;
			sb.append(BASE64_CODE[c1 | (c2 >> 4)]);
			c1 = (c2 & 0x0f) << 2;
			if (i + 2 >= salt.length) {
				sb.append(BASE64_CODE[c1]);
				break;
			}
			c2 = salt[i + 2] & 0xff;
			sb.append(BASE64_CODE[c1 | (c2 >> 6)]);
			sb.append(BASE64_CODE[c2 & 0x3f]);
		}
		return sb.toString();
	}
}
