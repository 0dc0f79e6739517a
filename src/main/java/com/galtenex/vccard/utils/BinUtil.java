/*
 * Copies a slice of a byte array into a new array, returning null instead of throwing when the
 * slice is empty or runs past the end.
 */
package com.galtenex.vccard.utils;

public class BinUtil {

    
    /**
     * 從一個bytes中透過起始位置及長度，取出len長度的bytes
     * @param buf
     * @param start
     * @param len
     * @return
     */
    public static byte[] subBytes(byte[] buf, int start, int len) {
        if (len < 1) {
            return null;
        }
        if (buf == null) {
            return null;
        }
        // Example: a 4-byte buf allows start 1 with len 3. Start 2 with len 3 fails the end check
        // below and returns null.
        if (buf.length < start)
            return null;
        if (buf.length == start)
            return null;
        if (buf.length < start + len)
            return null;

        byte[] retVal = new byte[len];
        for (int i = 0; i < len; i++) {
            retVal[i] = buf[start + i];
        }
        return retVal;
    }
}
