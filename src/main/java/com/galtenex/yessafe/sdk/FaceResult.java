package com.galtenex.yessafe.sdk;

/**
 * A face plug-in's answer: code 0 on success, the match score, and the hash that stands in for
 * the PIN when the SDK encrypts or decrypts the user's random key.
 */
public class FaceResult {
	private int code;
	private float score;
	private String hash;

	public FaceResult(int code, float score, String hash) {
		this.code = code;
		this.score = score;
		this.hash = hash;
	}

	public int getCode() {
		return code;
	}

	public float getScore() {
		return score;
	}

	public String getHash() {
		return hash;
	}
}
