/*
 * Base64 helpers like Base64Util, except that certificates use Base64.DEFAULT, whose encoded
 * output is broken into lines. Also turns escaped slashes back into plain ones.
 */
package com.galtenex.fido.uaf.core.util;

import android.util.Base64;

public class FidoUtil {

	public static byte[] base64decode_rootCert(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
	
	public static byte[] base64decode_url(String s) {
		return Base64.decode(s, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}
	
	public static String base64encode_rootCert(byte[] b) {
		return Base64.encodeToString(b, Base64.DEFAULT);
	}
	
	public static String base64encode_url(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}
	
	public static String removeUrlBackslash(String r){
		// Loops because one pass can leave a new match: two backslashes and a slash become one
		// backslash and a slash, and then just a slash.
		while (r.contains("\\/")){
			r=r.replace("\\/", "/");
		}
		return r;
	}
}
