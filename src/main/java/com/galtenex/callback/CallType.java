package com.galtenex.callback;

/**
 * Login modes. The ordinal is the int login type that YESsafeSDK passes on and listLoginMethod
 * returns; BaseCallType routes each mode to its handler.
 */
public enum CallType {
	PIN, FINGER, TEE, FACE, GESTURE
}
