/*
 * Static helpers for hex and Unicode-escape conversion, blank checks, and turning a string into an
 * input stream. Each conversion works alone and expects input already in its own format. isEmpty
 * and isNotEmpty both delegate to isBlank, so whitespace-only text counts as empty.
 */
package com.galtenex.vccard.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字串工具類
 */
public class StringUtils {
    /**
     * byte to hex string
     * @param bytes
     * @return
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes from printing as ffffffff. Example: {0x0A,
            // 0xFF} becomes 0A FF once upper-cased and trimmed.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * bytes to hex string
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string. Output is lower case with no
        // separators, for example {0x0A, 0xFF} gives 0aff.
        if ((src == null) || (src.length <= 0)) {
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
     * 將16進制字串轉成位元組陣列
     * @param hex
     * @return
     */
    public static byte[] hexStr2Bytes(String hex) {
        // len rounds down, so an odd trailing digit is dropped; abc gives the single byte 0xAB.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];

        // The two substrings rebuild the i-th pair of digits, and parseInt accepts either case.
        for (int i = 0; i < len; i++)
            result[i] =
                    (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 1) + hex.substring(2 * i + 1, 2 * i + 2), 16);
        return result;
    }

    /**
     * hex string to string
     * @param strPart
     * @return
     */
    public static String hexStr2Str(String strPart) {
        // Expects upper-case hex digits, because each digit is looked up by its position in this
        // string. Example: 4142 gives bytes 0x41 and 0x42.
        String hexString = "0123456789ABCDEF";

        char[] hexs = strPart.toCharArray();

        byte[] bytes = new byte[strPart.length() / 2];
        int n;

        for (int i = 0; i < bytes.length; i++) {
            n = hexString.indexOf(hexs[2 * i]) * 16 + hexString.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xFF);
        }

        // Bytes become text with the platform default charset.
        return new String(bytes);
    }


    /**
     * 判斷是否為空視同isBlank
     * @param cs
     * @return
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null, empty and all-whitespace text all count as blank. Character.isWhitespace does not
        // treat a non-breaking space as whitespace.
        if ((cs == null) || ((strLen = cs.length()) == 0)) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判斷字串是否為空的、Null
     *
     * @param cs 要驗證的字串
     * @return true表示為空的、Null
     */
    public static boolean isEmpty(String cs) {
        return isBlank(cs);
    }

    /**
     * 判斷字串不為空的、Null
     *
     * @param cs 要驗證的字串
     * @return true表示字串不為空
     */
    public static boolean isNotEmpty(String cs) {
        return !isBlank(cs);
    }

    /**
     * 私有方法，檢查字串中是否全為空格
     * @param s
     * @return
     */
    private static boolean isSpace(String s) {
        // Null returns true here, and an empty string also returns true because the loop never
        // runs.
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    /**
     * 字串轉hex string
     * @param str
     * @return
     */
    public static String str2HexStr(String str) {

        String hexString = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder("");
        // getBytes uses the platform default charset, so non-ASCII text can give different hex on
        // different defaults. Example: AB gives 4142.
        byte[] bs = str.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xF0 and shifting right by 4 gives the high digit; masking with 0x0F
            // gives the low digit.
            bit = (bs[i] & 0x0F0) >> 4;
            sb.append(hexString.charAt(bit));
            bit = bs[i] & 0x0F;
            sb.append(hexString.charAt(bit));
        }
        return sb.toString().trim();
    }

    /**
      * 字串轉unicode
      * @param str
      * @return
      * @throws Exception
      */
    public static String strToUnicode(String str) throws Exception {
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<str.length();i++){
            char c = str.charAt(i);
            // Works per UTF-16 char, so a character outside the basic plane becomes two escapes,
            // one per surrogate. Example: A becomes backslash-u0041.
            String hexString = Integer.toHexString(c);
            // pad to four hex digits
            while (hexString.length() < 4) {
                hexString = "0" + hexString;
            }
            sb.append("\\u"+hexString);
        }
        return sb.toString();
    }


    /**
     * 字串轉輸入流
     *
     * @param str     輸入流字串
     * @param charset 編碼語系
     * @return
     */
    public static InputStream string2InputStream(String str, String charset) {
        // A null string, or a null or blank charset, gives null. An unknown charset name also
        // gives null, after the stack trace is printed.
        if (str == null || isSpace(charset)) {
            return null;
        }
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes(charset));
            return stream;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * unicode轉字串
     * @param str
     * @return
     */
    public static String unicodeToString(String str) {
        // Reads the input in 6-character blocks, one escape each, and ignores any trailing partial
        // block.
        int leng = str.length() / 6;// 中文長度
        StringBuilder sb = new StringBuilder();
        // 轉換程式碼
        for (int i = 0; i < leng; i++) {
            String tmpChinese = str.substring(i * 6, (i + 1) * 6);
            // The first two hex digits after the prefix become a high byte by appending 00, and
            // the last two are added to it. Example: for backslash-u4e2d, 0x4e00 plus 0x2d gives
            // 0x4e2d. The two prefix characters are never read.
            String tmpUTF16BE = tmpChinese.substring(2, 4) + "00";
            String tmpUTF16LE = tmpChinese.substring(4);
            char[] code = Character.toChars(Integer.valueOf(tmpUTF16BE, 16) +
                    Integer.valueOf(tmpUTF16LE, 16));
            sb.append(new String(code));
        }
        return sb.toString();
    }
}
