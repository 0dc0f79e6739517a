/*
 * Wraps android.util.Base64 with two fixed flag sets. Certificates use the standard alphabet
 * without line breaks. The other methods use URL-safe output with no padding and no line breaks,
 * and the string variants convert through UTF-8.
 */
package com.galtenex.fido.uaf.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
	
	public static byte[] rootCertDecode(String s) {
		return Base64.decode(s, Base64.NO_WRAP);
	}
	
	public static String rootCertEncode(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static byte[] urlDecode(String s) {
		return Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static String urlDecodeToString(String s) {
		// If UTF-8 is reported as unsupported, the exception is only logged and null is returned.
		String url = null;

		try {
			url = new String(Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public static String urlEncode(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static String urlEncodeFromString(String s) {
		// Returns null in the same way as urlDecodeToString if UTF-8 encoding fails.
		String data_base64 = null;

		try {
			data_base64 = Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data_base64;
	}
	
}
