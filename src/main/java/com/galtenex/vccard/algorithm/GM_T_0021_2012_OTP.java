/*
 * Derives decimal one-time passwords from a seed and optional time, counter and challenge values,
 * in an SM3 variant and an SM4 variant. SM3_DPasswd hashes the joined inputs with SM3. SM4_DPasswd
 * runs chained SM4 encryptions over key and message blocks. Both pass the resulting bytes to
 * TruncateSM_, which folds them into one 32-bit word by summing big-endian words;
 * toUnsignedDecimalString then cuts or pads that word to the requested digit count. TestData holds
 * reference inputs with the expected password for each variant.
 */
package com.galtenex.vccard.algorithm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class GM_T_0021_2012_OTP {

	private static String TAG = "GM_T_0021_2012_OTP";

	public static final int HMAC = 0;
	public static final int SMTYPE = 1;
	public static final int SM3TYPE = 2;
	public static final int SM4TYPE = 3;
	public static final int SHA256TYPE = 4;


	/**
	 * Wraps a 32-bit int so the truncation helpers can pass words around; the value is read as
	 * unsigned only when turned into digits.
	 */
	private static class SmWord {
		int word;

		SmWord(int word) {
			this.word = word;
		}

		public SmWord reverse() {
			return new SmWord(GM_T_0021_2012_OTP.ReverseInt(word));
		}

		/**
		 * Keeps the lowest digits decimal digits of the unsigned value, or left-pads with zeros:
		 * word -1 is 4294967295, so 6 digits give 967295, while word 42 gives 000042.
		 */
		String toUnsignedDecimalString(int digits) {
			System.out.println("toUnsignedDecStr " + word + " = " + toUnsignedInt(word));
			StringBuilder sb = new StringBuilder();
			sb.append(toUnsignedInt(word));
			if (sb.length() > digits) {
				sb.delete(0, sb.length() - digits);
			} else if (sb.length() < digits) {
				while (sb.length() < digits) {
					sb.insert(0, '0');
				}
			}
			return sb.toString();

		}
	}

	static int ReverseInt(int i) {
		return Integer.reverseBytes(i);
	}

	/**
	 * Mirrors the eight bytes from toBytes and reads them back with FMProtocol.readBELong, so the
	 * result relies on toBytes writing the byte order readBELong reads.
	 */
	static long ReverseLong(long l) {
		byte[] src =
				toBytes(l);
		byte[] dst = new byte[src.length];
		for (int i = 0; i < src.length; i++) {
			dst[i] = src[dst.length - i - 1];
		}
		return FMProtocol.readBELong(dst, 0, 8);
	}

	/**
	 * Places x, taken as 0..255, at bit offset o modulo 32; since isBigEndian returns true, no
	 * byte swap happens, and ML((byte)0x80, 24) gives 0x80000000, a negative int.
	 */
	static SmWord ML(byte x, int o) {
		System.out.println(" ML EncodingUtil.hexBinEncodeAsString(new byte[] { x }) " + o + " " + ((x & 0xFF) << (o % 32)) + " Rev=" + ReverseInt((x & 0xFF) << (o % 32)));
		return isBigEndian() ? new SmWord((x & 0xFF) << (o % 32)) : new SmWord(ReverseInt((x & 0xFF) << (o % 32)));
	}

	/**
	 * ORs the words left to right; one argument comes back unchanged and zero arguments give null.
	 */
	static SmWord OR(SmWord... w) {
		SmWord s = null;
		for (SmWord e : w) {
			if (s == null) {
				s = e;
			} else {
				s = new SmWord(s.word | e.word);
			}
		}
		return s;
	}

	static boolean isBigEndian() {
		return true;
	}

	/**
	 * Sums from zero with int wraparound, so 0x7FFFFFFF plus 1 becomes 0x80000000.
	 */
	static SmWord SUM(SmWord... words) {
		SmWord rs = new SmWord(0);
		for (SmWord w : words) {
			rs = isBigEndian() ? new SmWord((rs.word + w.word)) : new SmWord(ReverseInt(ReverseInt(rs.word) + ReverseInt(w.word)));
		}
		return rs;
	}

	static SmWord TruncateSM3(byte[] sm) {
		return TruncateSM_(sm, 32);
	}

	static SmWord TruncateSM4(byte[] sm) {
		return TruncateSM_(sm, 16);
	}

	static long toUnsignedInt(int i) {
		return i & 4294967295L;
	}

	/**
	 * Reads sm as big-endian 32-bit words and adds them: bytes 0 to 15 always, bytes 16 to 31 too
	 * when length exceeds 16, so sm must be at least that long. Bytes 00 00 00 01 then twelve
	 * zeros give 1.
	 */
	static SmWord TruncateSM_(byte[] sm, int length) {
		SmWord a = OR(ML(sm[0], 24), ML(sm[1], 16), ML(sm[2], 8), ML(sm[3], 0));
		// Rebuilds the first word's four parts only to print them, so ML's trace lines for those
		// bytes appear twice.
		traceS1(a, ML(sm[0], 24), ML(sm[1], 16), ML(sm[2], 8), ML(sm[3], 0));
		SmWord b = OR(ML(sm[4], 24), ML(sm[5], 16), ML(sm[6], 8), ML(sm[7], 0));
		SmWord c = OR(ML(sm[8], 24), ML(sm[9], 16), ML(sm[10], 8), ML(sm[11], 0));
		SmWord d = OR(ML(sm[12], 24), ML(sm[13], 16), ML(sm[14], 8), ML(sm[15], 0));

		SmWord s = SUM(a, b, c, d);

		if (length > 16) {
			SmWord e = OR(ML(sm[16], 24), ML(sm[17], 16), ML(sm[18], 8), ML(sm[19], 0));
			SmWord f = OR(ML(sm[20], 24), ML(sm[21], 16), ML(sm[22], 8), ML(sm[23], 0));
			SmWord g = OR(ML(sm[24], 24), ML(sm[25], 16), ML(sm[26], 8), ML(sm[27], 0));
			SmWord h = OR(ML(sm[28], 24), ML(sm[29], 16), ML(sm[30], 8), ML(sm[31], 0));
			s = SUM(s, e, f, g, h);
		}

		return s;

	}

	static void traceS1(SmWord... sm) {
		System.out.println("$>S1 " + sm[0].word + " " + sm[1].word + " " + sm[2].word + " " + sm[3].word + " " + sm[4].word);
	}

	/**
	 * Returns null, not an empty string, for null or empty input; otherwise two lowercase hex
	 * characters per byte, so 0x0A becomes 0a.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Hashes sign, then T as 8 bytes, C as 4 bytes and Q in the platform default charset, skipping
	 * each null part.
	 */
	public static String SM3_DPasswd(String v, byte[] sign, Long T, Integer C, String Q, int digits) {

		System.out.println("\nT:" + (null == T ? null : bytesToHexString(toBytes(T))) +
				"\nC:" + (null == C ? null : bytesToHexString(toBytes(C))) +
				"\nQ:" + Q + "\n"
		);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			os.write(sign);
			if (null != T) os.write(toBytes(T));
			if (null != C) os.write(toBytes(C));
			if (null != Q) os.write(Q.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		byte[] lgID = os.toByteArray();

		// Shorter input is zero-filled on the right to 32 bytes; longer input is hashed as is. A
		// 16-byte sign with T and C makes 28 bytes, padded to 32.
		if (lgID.length < 32) {
			// 需要填充
			byte[] tmp = new byte[32];
			System.arraycopy(lgID, 0, tmp, 0, lgID.length);
			lgID = tmp;
		}

		System.out.println("lgID3 [" + lgID.length + "]");

		byte[] hash;

		try {
			// Needs a provider registered under the name SM; any failure here, a missing provider
			// included, is rethrown unchecked.
			MessageDigest md = MessageDigest.getInstance("SM3", "SM");
			hash = md.digest(lgID);

			System.out.println("lg =====================SM3 [" + hash.length + "] " + bytesToHexString(hash));

		} catch (Throwable t) {
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			} else {
				throw new RuntimeException(t);
			}
		}

		SmWord r = TruncateSM3(hash);
		System.out.println("lg+++++++++++++++++++sm3 " + bytesToHexString(hash) + ", pwd " + r.word + " reverse " + r.reverse().word);

		return (isBigEndian() ? r : r.reverse()).toUnsignedDecimalString(digits);
	}

	/**
	 * Encrypts the first key block with SM4 over the first message block (T || C || Q),
	 * then mixes each output into the next key and message blocks for as many rounds
	 * as the longer of the two has blocks; the last output is truncated to the password.
	 */
	public static String SM4_DPasswd(String v, byte[] sign, Long T, Integer C, String Q, int digits) {

		System.out.println("\nT" + (null == T ? null : bytesToHexString(toBytes(T))) +
				"\nQ" + (null == Q ? null : bytesToHexString(Q.getBytes())) + "\n"
		);

		ByteArrayOutputStream os_m = new ByteArrayOutputStream();
		try {
			// The message holds only T, C and Q, while sign serves as the key. At least one of T,
			// C and Q must be non-null, or the message has no first block to copy below.
			if (null != T) os_m.write(toBytes(T));
			if (null != C) os_m.write(toBytes(C));
			if (null != Q) os_m.write(Q.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Zero-fills the key up to a multiple of 16: a 20-byte sign becomes a 32-byte key of two
		// blocks. sign must not be empty, for the same reason.
		int k_len = sign.length;
		if (k_len % 16 != 0) {
			k_len += 16 - k_len % 16;
		}

		byte[] key = new byte[k_len];
		System.arraycopy(sign, 0, key, 0, sign.length);

		byte[] m;

		// 需要填充
		while (os_m.size() % 16 != 0) {
			os_m.write(0);
		}
		m = os_m.toByteArray();

		byte[] sm_k = key;

		byte[] sm_m = m;

		int k_blocknum = sm_k.length / 16;
		int m_blocknum = sm_m.length / 16;

		// One round per block of the longer input: a 32-byte key and a 16-byte message give CS =
		// 2.
		int CS = k_blocknum >= m_blocknum ? k_blocknum : m_blocknum;
		int j = 0, k = 0;

		byte[] sm_k_b = new byte[16];
		byte[] sm_m_b = new byte[16];

		byte[] sm_o = null;
		System.arraycopy(sm_k, 16 * 0, sm_k_b, 0, 16);
		System.arraycopy(sm_m, 16 * 0, sm_m_b, 0, 16);

		for (j = 0; j < CS; j++) {
			try {
				sm_o = SM4Utils.encryptSm4EcbNoPadding(sm_k_b, sm_m_b);
			} catch (Throwable e) {
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				} else {
					throw new RuntimeException(e);
				}
			}
			System.out.println("sm4 " + bytesToHexString(sm_m_b) + " " + bytesToHexString(sm_o));

			if (null == sm_o) {
				return null;
			}

			// With three key blocks, round 0 takes block 1 and later rounds block 2; with one or
			// two blocks, the last block is always taken.
			if ((j + 1) < (k_blocknum - 1)) {
				k = j + 1;
			} else {
				k = k_blocknum - 1;
			}

			int sum1 = 0;
			int sum2 = 0;
			for (int i = 16 - 1; i >= 0; i--) {
				// Because + binds tighter than &, each byte is sm_o[i] & (key byte + 0xff), masked
				// by sum1, which is 0xff on every pass since it is reset to zero below.
				int mixed1 = sm_o[i] & sm_k[16 * k + i] + 0xff;
				sum1 += 0xff;
				int out1 = mixed1 & sum1;
				System.out.println("*******sum1   j: " + i + ":" + out1 + " sm_o[j] & 0xff: "+ (sm_o[i] & 0xff) + "  sm_o[j] "+ sm_o[i] + " 16 * k + j :"+(16 * k + i)+" ");
				sm_k_b[i] = (byte) out1;
				sum1 = out1 & 0;
			}
			if ((j + 1) < (m_blocknum - 1)) {
				k = j + 1;
			} else k = m_blocknum - 1;

			for (int i = 16 - 1; i >= 0; i--) {
				int mixed2 = sm_o[i] & sm_m[16 * k + i] + 0xff;
				sum2 += 0xff;
				int out2 = sum2 & mixed2;
				System.out.println("*******sum2  " + i + ":" + out2);
				sm_m_b[i] = (byte) out2;
				sum2 = out2 & 0;
			}
		} // end for

		// Only the final round's 16-byte output is truncated.
		SmWord r = TruncateSM4(sm_o);
		System.out.println("truncate  pwd " + r.word + " reverse " + r.reverse().word);
		return (isBigEndian() ? r : r.reverse()).toUnsignedDecimalString(digits);

	}

	static byte[] toBytes(Long T) {
		byte b[] = new byte[8];
		FMProtocol.writeBE(b, T.longValue(), 8);
		return b;
	}

	static byte[] toBytes(Integer i) {
		byte b[] = new byte[4];
		FMProtocol.writeBE(b, i.intValue(), 4);
		return b;
	}

    /**
     * Rows hold key, time, counter, challenge and expected OTP; getKey returns the key text's own
     * character bytes, not a hex decoding.
     */
    public static class TestData {

		private String data[][];

		public TestData(String[][] data) {
			this.data = data;
		}

		public byte[] getKey(int n) {
			return data[n][0].getBytes();
		}

		public long getTime(int n) {
			return Long.parseLong(data[n][1]);
		}

		public int getCounter(int n) {
			return Integer.parseInt(data[n][2]);
		}

		public String getChallenge(int n) {
			return data[n][3];
		}

		public String getOTP(int n) {
			return data[n][4];
		}

		public int size() {
			return data.length;
		}

	}

	/**
	 * Reference rows for SM3_DPasswd; TEST_DATA_SM4 below serves SM4_DPasswd.
	 */
	public static final TestData TEST_DATA_SM3 = new TestData(new String[][]{
			{"1234567890abcdef1234567890abcdef", "1313998979", "1234", "5678", "814095"},
			{"1234567890abcdefabcdef1234567890", "1313998995", "5621", "3698", "959691"},
			{"1234567890abcdef0987654321abcdef", "1313999014", "5621", "3698", "063014"},
			{"1234567890abcdefabcdef0987654321", "1313999047", "2053", "6984", "302593"},
			{"87524138025adcfe2584376195abfedc", "1313999067", "2058", "3024", "657337"},
			{"87524138025adcfeabfedc2584376195", "1313999098", "2056", "2018", "345821"},
			{"adcfe87524138025abfedc2584376195", "1313999131", "2358", "1036", "629660"},
			{"58ade3698fe280cb6925010dd236caef", "1313999155", "2547", "2058", "479821"},
			{"58ade365201d80cbdd236caef6925010", "1313999174", "6031", "2058", "893826"},
			{"65201d80cb58ade3dd236caef6925010", "1313999189", "6580", "1047", "607614"},
	});

	public static final TestData TEST_DATA_SM4 = new TestData(new String[][]{
			{"1234567890abcdef1234567890abcdef", "1340783053", "1234", "5678", "446720"},
			{"1234567890abcdefabcdef1234567890", "1340783416", "5621", "3698", "049845"},
			{"1234567890abcdef0987654321abcdef", "1340783476", "2584", "2105", "717777"},
			{"87524138025adcfeabfedc2584376195", "1340783509", "2053", "6984", "037000"},
			{"87524138025adcfe2584376195abfedc", "1340783588", "2058", "3024", "502206"},
			{"1234567890abcdefabcdef0987654321", "1340783624", "2056", "2018", "692843"},
			{"adcfe87524138025abfedc2584376195", "1340783652", "2358", "1036", "902690"},
			{"58ade3698fe280cb6925010dd236caef", "1340783729", "2547", "2058", "499811"},
			{"58ade365201d80cbdd236caef6925010", "1340783771", "6031", "2058", "565180"},
			{"65201d80cb58ade3dd236caef6925010", "1340783815", "6580", "1047", "724654"},
	});

}
