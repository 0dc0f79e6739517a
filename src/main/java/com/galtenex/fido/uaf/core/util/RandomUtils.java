package com.galtenex.fido.uaf.core.util;

import java.security.SecureRandom;

/**
 * Utility class for secure random number generator.
 */
public class RandomUtils {
    /**
     * Returns a secure random number generator.
     *
     * @return a secure random number generator
     */
    public static SecureRandom getSecureRandom() {
        try {
            return new SecureRandom();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
