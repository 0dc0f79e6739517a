package com.galtenex.fido.uaf.utils;

import com.galtenex.fido.uaf.utils.codec.binary.Base64;

/**
 * Base64编码工具
 */
public class Base64Uitls {
    /**
     * 解码返回byte数组
     * @param base64Str
     * @return
     */
    public static byte[] decode(String base64Str){
        // Input goes straight to decodeBase64; the other two decode methods in this class take the
        // same path.
        return Base64.decodeBase64(base64Str);
    }
    /**
     * 解码URL安全的Base64字符串
     * @param base64Str
     * @return
     */
    public static byte[] decodeBase64URLSafeString(String base64Str){
        // Uses the same decodeBase64 call as decode(), so only that decoder decides which
        // alphabets are accepted.
        return Base64.decodeBase64(base64Str);
    }

    /**
     * 解码返回byte数组
     * @param base64Str
     * @return
     */
    public static byte[] decodeWarp(String base64Str){
        return Base64.decodeBase64(base64Str);
    }

    /**
     * 编码为URL安全的Base64字符串
     * @param data
     * @return
     */
    public static String encodeBase64URLSafeString(byte[] data){
        // Only this encoder uses the URL-safe form; encodeToString and encodeToStringWarp use the
        // standard one.
        return Base64.encodeBase64URLSafeString(data);
    }

    /**
     * 编码为Base64字符串
     * @param data
     * @return
     */
    public static String encodeToString(byte[] data){
        return Base64.encodeBase64String(data);
    }

    /**
     * 编码为Base64字符串
     * @param data
     * @return
     */
    public static String encodeToStringWarp(byte[] data){
        return Base64.encodeBase64String(data);
    }
}
