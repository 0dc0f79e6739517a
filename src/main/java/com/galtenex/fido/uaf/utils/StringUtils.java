/*
 * Static null-and-empty string checks, plus one instance method, isEmptyString, that also treats
 * the literal text "null" as empty.
 */
package com.galtenex.fido.uaf.utils;

public class StringUtils {

    /**
     * 判断字符串是否包含Dereg
     * @param msg
     * @return
     */
    public static boolean isContainsDereg(String msg){
        // Matching is a case-sensitive substring search, so "deregister" returns false while
        // "DeregRequest" returns true.
        if (msg == null || "".equals(msg) || !msg.trim().contains("Dereg")) {
            return false;
        }
        return true;
    }

    /**
     * 判断是不是""或者null
     * @param msg
     * @return
     */
    public static boolean isEmpty(String msg){
        if (msg == null || "".equals(msg)) {
            return true;
        }
        return false;
    }

    /**
     * 判断非""或者非null
     * @param msg
     * @return
     */
    public static boolean isNotEmpty(String msg){
        if (msg == null || "".equals(msg)) {
            return false;
        }
        return true;
    }
    /**
     * 判断是否非空且以“{”开头
     * @param msg
     * @return
     */
    public static boolean isNotEmptyContains(String msg){
        // Leading whitespace is ignored, so "  {..." returns true, while "[{...}]" returns false.
        if (msg == null || "".equals(msg) || !msg.trim().startsWith("{")) {
            return false;
        }
        return true;
    }

    /**
     * 判断是不是""、"null"或者null
     * @param str 需要判断的字符串
     * @return true 是   false 不是
     */
    public boolean isEmptyString(String str) {

        // Only the exact text "null" counts; "NULL" or " null" return false, and whitespace-only
        // text is not treated as empty.
        if (str == null || str.isEmpty()) {
            return true;
        } else if ("null".equals(str) || "".equals(str)) {
            return true;
        } else {
            return false;
        }

    }
}
