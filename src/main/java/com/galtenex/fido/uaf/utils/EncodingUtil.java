package com.galtenex.fido.uaf.utils;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 *     desc   :用于Base64字符串和hex字符串的相互转换的工具类
 * </pre>
 */

public class EncodingUtil {
    private EncodingUtil() {
    }

    /**
     * Decodes the provided string as Base64 encoded data.
     * Characters outside the Base64 alphabet are skipped.
     *
     * @param encoded Base64 encoded data.
     * @return the decoded data as an array of bytes.
     * @throws IllegalArgumentException <code>encoded</code> is not valid Base64 data.
     */
    public static byte[] base64Decode(String encoded) {
        // A null string reaches decode as null and fails there with NullPointerException, not
        // IllegalArgumentException.
        return base64Decode(toBytes(encoded));
    }

    /**
     * Decodes the provided data as Base64 encoded data.
     * Characters outside the Base64 alphabet are skipped.
     *
     * @param encoded Base64 encoded data as an array of ASCII-encoded characters.
     * @return the decoded data as an array of bytes.
     * @throws IllegalArgumentException <code>encoded</code> is not valid Base64 data.
     */
    public static byte[] base64Decode(byte[] encoded) {
        return Base64.decode(encoded);
    }

    /**
     * hex decode the data; the resulting bytes as an array of bytes.
     * An odd-length input is padded with a leading "0".
     *
     * @param encoded the hex encoded data.
     * @return the decoded data as an array of bytes.
     * @throws IllegalArgumentException <code>encoded</code> contains characters which are not valid Hex digits.
     */
    public static byte[] hexBinDecode(String encoded) {
        // Leading zero keeps the value when the length is odd: "abc" becomes "0abc", decoding to
        // {0x0a, 0xbc}.
        if (encoded.length() % 2 == 1) {
            encoded = "0" + encoded;
        }
        return hexBinDecode(toBytes(encoded));
    }

    /**
     * hex decode the data; the resulting bytes as an array of bytes.
     *
     * @param encoded the hex encoded data.
     * @return the decoded data as an array of bytes.
     * @throws IllegalArgumentException <code>encoded</code> contains characters which are not valid Hex digits.
     */
    public static byte[] hexBinDecode(byte[] encoded) {
        // No padding on this path: an odd length drops the last hex digit, since decode only reads
        // length / 2 pairs.
        return HexBin.decode(encoded);
    }

    /**
     * Base64 encode the data; the resulting data as an array of bytes.
     *
     * @param data the data.
     * @return the Base64 encoded data as an array of bytes.
     */
    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data);
    }

    /**
     * Base64 encode the data; the resulting data as an String.
     *
     * @param data the data.
     * @return the Base64 encoded data as a String.
     */
    public static String base64EncodeAsString(byte[] data) {
        return toString(base64Encode(data));
    }

    /**
     * hex encode the data using hex encoding; the
     * resulting data as an array of bytes.
     *
     * @param data the data.
     * @return the hex encoded data as an array of bytes.
     */
    public static byte[] hexBinEncode(byte[] data) {
        return HexBin.encode(data);
    }

    /**
     * hex encode the first <code>length</code> bytes of the data; the
     * resulting data as an array of bytes.
     *
     * @param data the data.
     * @return the hex encoded data as an array of bytes.
     */
    public static byte[] hexBinEncode2(byte[] data, int length) {
        // length must not exceed data.length, or the encoder throws
        // ArrayIndexOutOfBoundsException.
        return HexBin.encode(data, length);
    }

    /**
     * Hex encode the data using hex encoding; the resulting data as an String.
     *
     * @param data the data.
     * @return the hex encoded data as a String.
     */
    public static String hexBinEncodeAsString(byte[] data) {
        return toString(HexBin.encode(data));
    }


    /**
     * Hex encode the first <code>length</code> bytes of the data; the resulting data as an String.
     *
     * @param data the data.
     * @return the hex encoded data as a String.
     */
    public static String hexBinEncodeAsString2(byte[] data, int length) {
        return toString(HexBin.encode(data, length));
    }

    /**
     * Encodes a string into a sequence of bytes using US-ASCII.
     * This method is a convenience wrapper.
     *
     * @param str the string to encode.
     * @return the given string encoded as US-ASCII sequence of bytes.
     * @throws UnsupportedEncodingException when the US-ASCII encoding is not supported.
     * @throws IllegalArgumentException when <code>str</code> is <code>null</code>.
     */
    public static byte[] getAsciiBytes(final String str) throws UnsupportedEncodingException {
        if (str == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        try {
            // Characters outside ASCII are not rejected; String.getBytes writes the charset's
            // replacement byte for them.
            return str.getBytes("US-ASCII");

        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }

    /**
     * Return a string form of the given byte array using the UTF-8 encoding.
     *
     * @param bytes the byte array to convert.
     * @return the byte array as a string.
     */
    public static String toString(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        try {
            // UTF-8 is a charset every Java platform must support, so the platform-default
            // fallback below is not expected to run.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(bytes);
        }
    }

    /**
     * Return a byte array of the given string using UTF-8 encoding.
     *
     * @param str the string to convert.
     * @return the given string as a byte array.
     */
    public static byte[] toBytes(final String str) {
        // null passes through as null, so callers that index the result must check for it.
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return str.getBytes();
        }
    }

    private static final class Base64 {
        /**
         * Index 64 is '=', which encode writes as padding for missing input bytes.
         */
        private static final byte[] CHARLIST = toBytes("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
        private static byte[] CHARLISTMAP = new byte[256];

        static {// init mapping table, -1(0xff) indicate invalid
            for (int i = 0; i < 256; i++) {
                CHARLISTMAP[i] = (byte) -1;
            }
            for (int i = 'A'; i <= 'Z'; i++) {
                CHARLISTMAP[i] = (byte) (i - 'A');
            }
            for (int i = 'a'; i <= 'z'; i++) {
                CHARLISTMAP[i] = (byte) (26 + i - 'a');
            }
            for (int i = '0'; i <= '9'; i++) {
                CHARLISTMAP[i] = (byte) (52 + i - '0');
            }
            CHARLISTMAP['+'] = 62;
            CHARLISTMAP['/'] = 63;
        }    // static{

        /**
         * Bytes 0x80 to 0xFF are negative in Java, so indexing the map with them throws and is
         * reported as not Base64.
         */
        public static byte[] decode(byte[] data) {
            try {
                // calculate the result length
                int length = data.length;
                int i = 0;

                // First pass counts only alphabet characters, so padding, whitespace and line
                // breaks do not affect the output size.
                for (int j = 0; j < data.length; j++) {
                    if (data[j] > 255) {
                        length--;
                    } else if (CHARLISTMAP[data[j]] < 0) {
                        length--;
                    }
                }
                // Every 4 characters give 3 bytes, 3 give 2 and 2 give 1; "TWE=" has 3 valid
                // characters and decodes to 2 bytes.
                int resultLength = length / 4 * 3;
                if (length % 4 == 3) {
                    resultLength += 2;
                }
                if (length % 4 == 2) {
                    resultLength++;
                }

                // convert
                byte[] result = new byte[resultLength];
                int ptr = 0;
                int temp = 0;
                int count = 0;
                for (int j = 0; j < data.length; j++) {
                    byte b;
                    if (data[j] > 255) {
                        b = -1;
                    } else {
                        b = CHARLISTMAP[data[j]];
                    }
                    if (b >= 0) {
                        count += 6;
                        // Bits that move past the top of temp are never needed; only the 8 bits
                        // just above the pending count are written out.
                        temp = (temp << 6) | b;
                        if (count >= 8) {
                            count -= 8;
                            result[ptr++] = (byte) (temp >> count & 0xff);
                        }
                    }
                }
                // Both passes skip the same characters, so this only trips if the two passes stop
                // agreeing on what counts.
                if (ptr != resultLength) {
                    throw new IllegalArgumentException("Miscalculated data length (wrote " + ptr + " instead of " + resultLength + ")");
                }
                return result;

            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException("Data is not base64 encoded, data=" + EncodingUtil.toString(data));
            }
        }

        /**
         * Output is always padded to a multiple of 4: 5 input bytes give 8 characters, ending in a
         * single '='.
         */
        public static byte[] encode(byte[] data) {
            // calculate the length, expand to 4 bytes multiple.
            byte[] result = new byte[(data.length + 2) / 3 * 4];
            int ptr = 0;
            for (int i = 0; i < data.length; ) {
                // & 0xff stops sign extension, so bytes such as 0xFF do not set the upper bits of
                // d.
                int d = (data[i++] & 0xff) << 8;
                boolean third;
                boolean fourth;
                if (i < data.length) {
                    d |= data[i++] & 0xff;
                    third = true;
                } else {
                    third = false;
                }
                d <<= 8;
                if (i < data.length) {
                    d |= data[i++] & 0xff;
                    fourth = true;
                } else {
                    fourth = false;
                }

                // Missing second or third input bytes are written as '=' (index 0x40), not as 'A'.
                result[ptr + 3] = CHARLIST[fourth ? d & 0x3f : 0x40];
                d >>= 6;
                result[ptr + 2] = CHARLIST[third ? d & 0x3f : 0x40];
                d >>= 6;
                result[ptr + 1] = CHARLIST[d & 0x3f];
                d >>= 6;
                result[ptr + 0] = CHARLIST[d & 0x3f];

                ptr += 4;
            }
            return result;
        }
    }    // private static final class Base64 {

    /**
     * Special codec for hex.
     */
    private static final class HexBin {
        /**
         * Upper-case digits only; encode never emits 'a' to 'f', though decode accepts both cases.
         */
        private static final byte[] hexLookupTable = toBytes("0123456789ABCDEF");
        private static final int BASELENGTH = 255;
        private static byte[] hexNumberTable = new byte[BASELENGTH];

        static {// init mapping table, -1(0xff) indicate invalid
            for (int i = 0; i < BASELENGTH; i++) {
                hexNumberTable[i] = (byte) -1;
            }
            for (int i = '9'; i >= '0'; i--) {
                hexNumberTable[i] = (byte) (i - '0');
            }
            for (int i = 'F'; i >= 'A'; i--) {
                hexNumberTable[i] = (byte) (i - 'A' + 10);
            }
            for (int i = 'f'; i >= 'a'; i--) {
                hexNumberTable[i] = (byte) (i - 'a' + 10);
            }
        }    // static{

        /**
         * decode the data using hex encoding; the resulting bytes as an array of bytes.
         *
         * @param data the hex encoded data.
         * @return the decoded data as an array of bytes.
         */

        public static byte[] decode(byte[] data) {
            return decode(data, data.length);
        }

        /**
         * encode the data using hex encoding; the resulting data as an array of bytes.
         *
         * @param data the data.
         * @return the hex encoded data as an array of bytes.
         */
        public static byte[] encode(byte[] data) {
            return encode(data, data.length);
        }

        /**
         * decode the data using hex encoding; the resulting bytes as an array of bytes.
         *
         * @param data   the hex encoded data.
         * @param length the length of data to be decoded.
         * @return the decoded data as an array of bytes.
         */
        public static byte[] decode(byte[] data, int length) {
            try {
                // convert
                byte[] result = new byte[length / 2];
                for (int i = 0; i < result.length; i++) {
                    int hi = hexNumberTable[data[i * 2]];
                    int lo = hexNumberTable[data[i * 2 + 1]];
                    if (hi < 0 || lo < 0) {
                        throw new IllegalArgumentException("Data is not hexbin encoded, data=" + EncodingUtil.toString(data));
                    }
                    result[i] = (byte) (hi << 4 | lo);
                }
                return result;

            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException("Data is not hexbin encoded, data=" + EncodingUtil.toString(data));
            }
        }

        /**
         * encode the data using hex encoding; the resulting data as an array of bytes.
         *
         * @param data   the data.
         * @param length the length of data to be encoded.
         * @return the hex encoded data as an array of bytes.
         */
        public static byte[] encode(byte[] data, int length) {
            // Output is exactly twice length: 3 bytes give 6 hex characters.
            byte[] result = new byte[length * 2];
            for (int i = 0; i < length; i++) {
                result[i * 2] = hexLookupTable[(data[i] & 0xf0) >> 4];
                result[i * 2 + 1] = hexLookupTable[data[i] & 0x0f];
            }
            return result;
        }
    }    // private static final class HexBin {
}
