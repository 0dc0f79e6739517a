/*
 * Regex tests for whether a string could be Base64, Base64URL or hex. Each pattern must match the
 * whole string, so an empty string always fails.
 */
package com.galtenex.fido.uaf.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckBase64Encode {
	public static boolean isBase64(String str) {
		final String base64pattern = "([a-zA-Z0-9\\+/-]+={0,2})"; //规定字符规则
		final String base64urlpattern = "([a-zA-Z0-9_-]+)";
		Pattern pattern = Pattern.compile(base64pattern);
		Pattern pattern_urlsafe = Pattern.compile(base64urlpattern);
		Matcher matchers = pattern.matcher(str);
		Matcher matchers_urlsafe = pattern_urlsafe.matcher(str);
		// Either alphabet is enough: "ab+c==" matches the first pattern and "ab_c" matches the
		// second.
		return matchers.matches() || matchers_urlsafe.matches();
	}

	public static boolean isHexNumberRex(String value) {
		boolean isHexNumber = false;
		String REGEX = "(?i)[0-9a-f]+";
		isHexNumber = value.matches(REGEX);
		return isHexNumber;
	}
}
