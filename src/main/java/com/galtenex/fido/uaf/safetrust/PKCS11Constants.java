/*
 * Collects PKCS#11 return codes, key types, attribute types and mechanism identifiers as long
 * values, ready for attribute templates and mechanism arguments.
 */
package com.galtenex.fido.uaf.safetrust;

/**
 * The PKCS#11 constants TokenApi uses (values of the PKCS#11 standard).
 */
public class PKCS11Constants {
    public static final Object NULL_PTR = null;
    public static final long CKR_OK = 0x00000000L;
    public static final long CKK_EC = 0x00000003L;
    /**
     * CKA_ values are attribute types. CKA_LABEL and CKK_EC both have the value 3 but belong to
     * different namespaces, so the prefix tells them apart, not the number.
     */
    public static final long CKA_TOKEN = 0x00000001L;
    public static final long CKA_PRIVATE = 0x00000002L;
    public static final long CKA_LABEL = 0x00000003L;
    public static final long CKA_KEY_TYPE = 0x00000100L;
    public static final long CKA_SENSITIVE = 0x00000103L;
    public static final long CKA_ENCRYPT = 0x00000104L;
    public static final long CKA_DECRYPT = 0x00000105L;
    public static final long CKA_WRAP = 0x00000106L;
    public static final long CKA_UNWRAP = 0x00000107L;
    public static final long CKA_SIGN = 0x00000108L;
    public static final long CKA_VERIFY = 0x0000010AL;
    public static final long CKA_VERIFY_RECOVER = 0x0000010BL;
    public static final long CKA_DERIVE = 0x0000010CL;
    public static final long CKA_VALUE_LEN = 0x00000161L;
    public static final long CKA_EC_PARAMS = 0x00000180L;
    public static final long CKA_EC_POINT = 0x00000181L;
    /**
     * CKM_ values are mechanism types: EC key pair generation, AES key generation, and AES-CBC
     * with PKCS padding.
     */
    public static final long CKM_EC_KEY_PAIR_GEN = 0x00001040L;
    public static final long CKM_AES_KEY_GEN = 0x00001080L;
    public static final long CKM_AES_CBC_PAD = 0x00001085L;
}
