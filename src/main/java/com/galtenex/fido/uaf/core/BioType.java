package com.galtenex.fido.uaf.core;

/**
 * The biometric an authenticator verifies the user with, kept by name in the preferences.
 */
public enum BioType {
	FINGERPRINT, FACE
}
