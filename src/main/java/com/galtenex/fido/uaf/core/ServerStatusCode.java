/*
 * Status codes exposed as interface constants, which makes each one implicitly public static
 * final.
 */
package com.galtenex.fido.uaf.core;

public interface ServerStatusCode {
	/**
	 * These are boxed Integers, and Integer caching is only guaranteed for -128 to 127. Compare
	 * them with other boxed values using equals or intValue, not ==.
	 */
	Integer   OK                = 0x4B0;
	Integer   ACCEPTED          = 0x4B2;
	Integer   BAD_REQUEST       = 0x578;
	Integer   UNAUTHORIZED      = 0x579;
	Integer   FORBIDDEN         = 0x57B;
	Integer   NOT_FOUND         = 0x57C;
	Integer   REQUEST_TIMEOUT   = 0x580; 
	
	Integer   UNKNOWN_AAID      = 0x5C8;
	Integer   UNKNOWN_KEYID     = 0x5C9;
	 
	Integer   CHANNEL_BINDING_REFUSED         = 0x5D2;
	Integer   REQUEST_INVALID                 = 0x5D3;
	Integer   UNACCEPTABLE_AUTHENTICATOR      = 0x5D4;
	Integer   REVOKED_AUTHENTICATOR           = 0x5D5;
	Integer   UNACCEPTABLE_KEY                = 0x5D6;
	Integer   UNACCEPTABLE_ALGORITHM          = 0x5D7;
	Integer   UNACCEPTABLE_ATTESTATION        = 0x5D8;
	Integer   UNACCEPTABLE_CLIENT_CAPABILITIES= 0x5D9;
	Integer   UNACCEPTABLE_CONTENT            = 0x5DA;
		
	Integer   INTERNAL_SERVER_ERROR           = 0x5DC;
}
