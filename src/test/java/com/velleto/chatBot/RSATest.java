package com.velleto.chatBot;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velleto.testing.App;
import com.velleto.testing.TestPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// "RSA/NONE/PKCS1Padding" comes from the providers Robolectric installs as Android has them
// (Conscrypt, then BouncyCastle).
@RunWith(RobolectricTestRunner.class)
public class RSATest {

    private RSA module;

    @Before
    public void setUp() {
        App.start();
        module = App.module("RSA");
    }

    @Test
    public void rsaEncryptResolvesAFreshlyPaddedCiphertextAsUppercaseHex() {
        TestPromise first = new TestPromise();
        TestPromise second = new TestPromise();

        module.rsaEncrypt("hello", first);
        module.rsaEncrypt("hello", second);

        // A 2048-bit key gives 256 bytes; PKCS#1 v1.5 pads with random bytes each time.
        assertTrue(((String) first.resolved).matches("[0-9A-F]{512}"));
        assertNotEquals(first.resolved, second.resolved);
    }

    @Test
    public void rsaEncryptRejectsInputLongerThanThePaddingAllows() {
        TestPromise promise = new TestPromise();

        module.rsaEncrypt(new String(new char[246]).replace('\0', 'a'), promise);

        assertNotNull(promise.rejectCode);
    }
}
