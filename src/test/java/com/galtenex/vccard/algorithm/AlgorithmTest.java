/*
 * Checks HOTP against two published RFC 4226 values, and AES.decode on a stream that carries its
 * own key ahead of the ciphertext.
 */
package com.galtenex.vccard.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmTest {

    @Test
    public void hotpGivesTheRfc4226Values() {
        byte[] secret = "12345678901234567890".getBytes();
        // The RFC 4226 test secret; counters 0 and 9 are the first and last rows of its six-digit
        // table.
        assertEquals("755224", HOTP.generateOTP(secret, 0, 6));
        assertEquals("520489", HOTP.generateOTP(secret, 9, 6));
    }

    @Test
    public void aesDecodesWithTheKeyThatLeadsTheStream() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] plain = "thirty-two bytes of image data!!".getBytes();
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(key);
        stream.write(cipher.doFinal(plain));
        // The stream holds the 16 key bytes and then the ECB ciphertext of a plaintext exactly 32
        // bytes long, two whole blocks, since NoPadding accepts only whole blocks.
        assertArrayEquals(plain, AES.decode(new ByteArrayInputStream(stream.toByteArray())));
    }
}
