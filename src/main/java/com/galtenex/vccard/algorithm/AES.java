/*
 * Reads the whole stream into memory, takes its first 16 bytes as an AES-128 key and decrypts the
 * remaining bytes block by block, without chaining and without removing any padding.
 */
package com.galtenex.vccard.algorithm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.spongycastle.crypto.BlockCipher;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.params.KeyParameter;

public class AES {

	public static byte[] decode(InputStream ins) throws NegativeArraySizeException,
			IOException {
		byte[] keyBytes = new byte[16];
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = ins.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			byte[] allBytes = buffer.toByteArray();
			// A stream shorter than 16 bytes makes this negative, so the next allocation throws
			// NegativeArraySizeException; exactly 16 bytes gives an empty result.
			int length_of_content = allBytes.length - 16;
			byte[] imgBytes = new byte[length_of_content];
			byte[] outBytes = new byte[length_of_content];
			int bytesCopied = 0;
			System.arraycopy(allBytes, 0, keyBytes, 0, 16);
			System.arraycopy(allBytes, 16, imgBytes, 0, imgBytes.length);

			BlockCipher cipher = new AESFastEngine();
			cipher.init(false, new KeyParameter(keyBytes));
			
			// Each call decrypts one 16-byte block and returns 16, so a 48-byte payload runs three
			// times; any trailing partial block makes the engine throw.
			while (bytesCopied < imgBytes.length) {
				bytesCopied += cipher.processBlock(imgBytes, bytesCopied,
						outBytes, bytesCopied);
			}
			return outBytes;
		} catch (NegativeArraySizeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

}
