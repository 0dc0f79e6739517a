package com.galtenex.fido.uaf.utils.codec.binary;

/**
 * Base64 and URL-safe Base64 (RFC 4648) for the FIDO messages, as commons-codec does it.
 */
public class Base64 extends org.apache.commons.codec.binary.Base64 {
}
