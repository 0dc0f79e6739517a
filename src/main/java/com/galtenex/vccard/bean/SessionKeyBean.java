/*
 * Turns a session key into its four parts and back. decodeSessionKey decodes the key with the
 * Base64 class, splits the text on commas and fills a bean from the first four pieces.
 * encodeSessionKey joins the bean's fields with commas through getSessionKey and encodes the
 * result. Both directions use the same order: random key, login method, expiry time, user id.
 */
package com.galtenex.vccard.bean;

import com.galtenex.vccard.algorithm.Base64;

import java.io.UnsupportedEncodingException;

public class SessionKeyBean {
	String loginMethod;
	String randomKey;
	long sessionExpirtyTime;
	String userid;

	public static SessionKeyBean decodeSessionKey(String sessionkey)
			throws UnsupportedEncodingException {
		SessionKeyBean sessionKeyBean = new SessionKeyBean();
		byte[] decode = Base64.decode(sessionkey.getBytes("UTF-8"));
		String string = new String(decode);

		// Parse key
		String[] splitPiece = string.split(",");
		// With fewer than four pieces the bean keeps null strings and a zero expiry. Pieces after
		// the fourth are ignored, so a comma inside the user id would cut it short.
		if (splitPiece.length > 3) {
			sessionKeyBean.setRandomKey(splitPiece[0]);
			sessionKeyBean.setLoginMethod(splitPiece[1]);
			// A third piece that is not a whole number throws NumberFormatException here.
			sessionKeyBean.setSessionExpirtyTime(Long
					.parseLong(splitPiece[2]));
			sessionKeyBean.setUserid(splitPiece[3]);
		}
		return sessionKeyBean;
	}

	public static String encodeSessionKey(SessionKeyBean sessionKeyBean)
			throws UnsupportedEncodingException {
		String sessionKey = getSessionKey(sessionKeyBean);
		byte[] encode = Base64.encode(sessionKey.getBytes());
		return new String(encode, "UTF-8");
	}

	public static String getSessionKey(SessionKeyBean sessionKeyBean) {
		StringBuilder builder = new StringBuilder();
		// Null fields are appended as the text null, which a later decode reads back as the string
		// "null".
		builder.append(sessionKeyBean.getRandomKey()).append(",")
				.append(sessionKeyBean.getLoginMethod()).append(",")
				.append(sessionKeyBean.getSessionExpirtyTime()).append(",")
				.append(sessionKeyBean.getUserid());
		String sessionKey = builder.toString();
		return sessionKey;
	}

	public String getLoginMethod() {
		return loginMethod;
	}

	public String getRandomKey() {
		return randomKey;
	}

	public long getSessionExpirtyTime() {
		return sessionExpirtyTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setLoginMethod(String loginMethod) {
		this.loginMethod = loginMethod;
	}

	public void setRandomKey(String randomKey) {
		this.randomKey = randomKey;
	}

	public void setSessionExpirtyTime(long sessionExpirtyTime) {
		this.sessionExpirtyTime = sessionExpirtyTime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
