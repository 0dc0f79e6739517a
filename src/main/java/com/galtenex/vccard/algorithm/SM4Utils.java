/*
 * Encrypts and decrypts byte arrays with the SM4 block cipher, one block at a time with no
 * chaining, and derives a 16-byte key by hashing text with SM3. Encryption appends padding bytes
 * whose value equals the padding length, and decryption removes them by reading the last byte, so
 * the two methods pair with each other. Cipher failures are rethrown as RuntimeException, with a
 * dedicated message when a bounds error occurs and the key is shorter than 16 bytes.
 */
package com.galtenex.vccard.algorithm;

import cn.wind.smjce.crypto.BlockCipher;
import cn.wind.smjce.crypto.engines.SM4Engine;
import cn.wind.smjce.crypto.params.KeyParameter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

public class SM4Utils {
    public static final String KEY_ALGORITHM = "SM4";

    public static byte[] decryptSm4EcbNoPadding(byte[] key, byte[] encryptedData) {
        try {
            BlockCipher engine = new SM4Engine();
            engine.init(false, new KeyParameter(key));
            int blockSize = engine.getBlockSize();
            byte[] output = new byte[encryptedData.length];
            int i = 0;
            while (i < encryptedData.length) {
                engine.processBlock(encryptedData, i, output, i);
                i += blockSize;
            }
            // The last decrypted byte gives the padding count. An empty input yields 0, which the
            // check rejects, and so is any count above the block size or the data length.
            int pad = output.length == 0 ? 0 : output[output.length - 1] & 0xFF;
            if (pad < 1 || pad > blockSize || pad > output.length) {
                throw new IllegalArgumentException("invalid padding length: " + pad);
            }
            return Arrays.copyOf(output, output.length - pad);
        } catch (ArrayIndexOutOfBoundsException e2) {
            if (key.length < 16) {
                throw new RuntimeException("Exception in decryptSm4EcbNoPadding, msg= key's length is less than 16.");
            }
            throw new RuntimeException("Exception in decryptSm4EcbNoPadding, msg=" + e2.getMessage(), e2);
        } catch (Exception e3) {
            throw new RuntimeException("Exception in decryptSm4EcbNoPadding, msg=" + e3.getMessage(), e3);
        }
    }

    public static byte[] encryptSm4EcbNoPadding(byte[] key, byte[] data) {
        try {
            BlockCipher engine = new SM4Engine();
            engine.init(true, new KeyParameter(key));
            int blockSize = engine.getBlockSize();
            int mod = data.length % blockSize;
            // Rounds the length up to the next block multiple and always adds at least one byte.
            // With a 16-byte block, 20 bytes of data give mod 4 and a 32-byte buffer ending in
            // twelve bytes of value 12, while 16 bytes of data gain a whole block of value 16.
            byte[] data2 = Arrays.copyOf(data, (data.length + blockSize) - mod);
            Arrays.fill(data2, data.length, data2.length, (byte) (blockSize - mod));
            byte[] output = new byte[data2.length];
            int i = 0;
            while (i < data2.length) {
                engine.processBlock(data2, i, output, i);
                i += blockSize;
            }
            return output;
        } catch (ArrayIndexOutOfBoundsException e2) {
            if (key.length < 16) {
                throw new RuntimeException("Exception in encryptSm4EcbNoPadding, msg= key's length is less than 16.");
            }
            throw new RuntimeException("Exception in encryptSm4EcbNoPadding, msg=" + e2.getMessage(), e2);
        } catch (Exception e3) {
            throw new RuntimeException("Exception in encryptSm4EcbNoPadding, msg=" + e3.getMessage(), e3);
        }
    }

    public static byte[] getCipherKey(String cert, String deviceId) throws NoSuchAlgorithmException, NoSuchProviderException, UnsupportedEncodingException {
        // A security provider must be registered under the name "SM"; otherwise getInstance throws
        // NoSuchProviderException.
        MessageDigest sm3md = MessageDigest.getInstance("SM3", "SM");
        if (cert != null) {
            sm3md.update(cert.getBytes("utf-8"));
        }
        if (deviceId != null) {
            sm3md.update(deviceId.getBytes("utf-8"));
        }
        byte[] digest = sm3md.digest();
        // Null arguments are skipped, so the digest covers only the non-null strings, with cert
        // first. Bytes 3 through 18 of the digest form the 16-byte key.
        return Arrays.copyOfRange(digest, 3, 19);
    }
}
