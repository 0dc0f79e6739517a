/*
 * Computes three RFC 6287 vectors with keys of 20, 32 and 64 bytes, each the hex of repeated ASCII
 * digits.
 */
package com.galtenex.vccard.algorithm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** OCRA against the test vectors of RFC 6287, appendix C. */
public class OCRATest {

    static final String KEY20 = "3132333435363738393031323334353637383930";
    static final String KEY32 = KEY20 + "313233343536373839303132";
    static final String KEY64 = KEY20 + KEY20 + KEY20 + "31323334";

    @Test
    public void questionCounterPasswordAndTimeEnterTheDataInput() throws Exception {
        // After the key come counter, question, password hash, session and time; each suite fills
        // only what its data input names: Q alone, then C, Q and PSHA1, then Q and T.
        assertEquals("243178", OCRA.generateOCRA("OCRA-1:HOTP-SHA1-6:QN08", KEY20, "", "a98ac7", "", "", "", 0));
        assertEquals("65347737", OCRA.generateOCRA("OCRA-1:HOTP-SHA256-8:C-QN08-PSHA1", KEY32, "0", "bc614e",
                "7110eda4d09e062aa5e4a390b0a572ac0d2c0220", "", "", 0));
        assertEquals("95209754", OCRA.generateOCRA("OCRA-1:HOTP-SHA512-8:QN08-T1M", KEY64, "", "0", "", "",
                "132d0b6", 0));
    }
}
