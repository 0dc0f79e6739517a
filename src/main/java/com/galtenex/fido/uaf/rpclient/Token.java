/*
 * Holds one typed token, a TokenType and a string value, read from a JSON object with "type" and
 * "value" keys.
 */
package com.galtenex.fido.uaf.rpclient;

import com.galtenex.fido.uaf.core.TokenType;

import org.json.JSONObject;

public class Token {
	
	private final String JK_type = "type";
	private final String JK_value = "value";
	
	private TokenType type;
	
	private String value;

	public Token() {
	}
	public TokenType getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	/**
	 * The "type" string must match a TokenType constant name exactly because valueOf is used. A
	 * mismatch or a missing key returns null.
	 */
	public Token parse(JSONObject jObj) {
		try {
			type = TokenType.valueOf(jObj.getString(JK_type));			
			value = jObj.getString(JK_value);
			return this;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Token(TokenType type, String value) {
		this.type = type;
		this.value = value;
	}
}
