/*
 * Wraps a key identifier string. isValid accepts only 32 to 2048 characters from the URL-safe
 * base64 alphabet without padding, and rejects null and the literal text "null".
 */
package com.galtenex.fido.uaf.core.info;

/**
 * Key identifier: a URL-safe base64 string of 32 to 2048 characters.
 */
public class KeyID {
	private String keyID;
	public KeyID(String keyID) {
		this.keyID = keyID;
	}

	public boolean equals(KeyID keyID) {
		return this.keyID.equals(keyID.toString());
	}
	
	public String getValue() {
		return keyID;
	}
	
	public boolean isValid() {
		if (keyID == null 
			|| keyID.isEmpty()
			|| keyID.equals("null")
			|| keyID.length() < 32 
			|| keyID.length() > 2048 
			|| !keyID.matches("[A-Za-z0-9_-]*")) {
			return false;
		}
		return true;
	}
	
	public String toString() {
		return keyID;
	}
}
