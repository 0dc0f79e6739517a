/*
 * Maps UAF error codes to their short numeric values and back; a static table filled from values()
 * serves the reverse lookup.
 */
package com.galtenex.fido.uaf.rpclient.net;

import java.util.HashMap;
import java.util.Map;

/**
* Possible UAF Error Codes. 
*/ 
public enum ErrorCode
{

	NO_ERROR((short) 0), WAIT_USER_ACTION((short) 1), INSECURE_TRANSPORT(
			(short) 2), USER_CANCELLED((short) 3), UNSUPPORTED_VERSION(
			(short) 4), NO_SUITABLE_AUTHENTICATOR((short) 5), PROTOCOL_ERROR(
			(short) 6), UNTRUSTED_FACET_ID((short) 7), KEY_DISAPPEARED_PERMANENTLY(
			(short) 9), AUTHENTICATOR_ACCESS_DENIED((short) 12), INVALID_TRANSACTION_CONTENT(
			(short) 13), USER_NOT_RESPONSIVE((short) 14), INSUFFICIENT_AUTHENTICATOR_RESOURCES(
			(short) 15), USER_LOCKOUT((short) 16), USER_NOT_ENROLLED(
			(short) 17), UNKNOWN((short) 255);

	private short value;

	private static final Map<Short, ErrorCode> map = new HashMap<Short, ErrorCode>();

	/**
	 * Enum constants are built before this block runs, so values() already holds every code here.
	 */
	static
	{
		for (final ErrorCode v : values())
		{
			map.put(v.getValue(), v);
		}
	}

	ErrorCode(short v)
	{
		value = v;
	}

	public short getValue()
	{
		return value;
	}

	/**
	 * The short is boxed to a Short key; any unlisted number such as 8 or 10 gives null rather
	 * than UNKNOWN.
	 */
	public static ErrorCode valueOf(short value)
	{
		return map.get(value);
	}
}
