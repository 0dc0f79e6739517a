/*
 * Checks that convertFaceResultCode returns 0 and -10399 unchanged.
 */
package com.galtenex.vccard.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeUtilsTest {

    @Test
    public void aFaceCodeWithoutItsOwnCaseStaysAFailure() {
        assertEquals(0, ErrorCodeUtils.convertFaceResultCode(0));
        assertEquals(-10399, ErrorCodeUtils.convertFaceResultCode(-10399));
    }
}
