/*
 * Holds state for one operation: a key pair, separate encrypt and decrypt fingerprint crypto
 * objects, a local preference store and an Android context. No constructor sets anything, so each
 * getter returns null until its setter has run.
 */
package com.galtenex.fido.uaf.rpclient.bo;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;

import java.security.KeyPair;

public class OpObject {

	/**
	 * The three values are distinct, so any one of them identifies a single operation type.
	 */
	public static final int REG_ACTIVITY_RES = 3;//For Register
	public static final int DEREG_ACTIVITY_RES = 4;//For DeRegister
	public static final int AUTH_ACTIVITY_RES = 5;//For Authenticate

	private KeyPair keyPair;

	private FingerprintManager.CryptoObject encryptoObject;
	private FingerprintManager.CryptoObject decryptoObject;
	private LocalSharedPreference mLocalSharedPreference;
	/**
	 * Unlike the other fields, context is public with no accessor, so callers read and write it
	 * directly.
	 */
	public Context context ;

	public FingerprintManager.CryptoObject getDecryptoObject() {
		return decryptoObject;
	}

	public FingerprintManager.CryptoObject getEncryptoObject() {
		return encryptoObject;
	}

	public LocalSharedPreference getmLocalSharedPreference() {
		return mLocalSharedPreference;
	}

	public KeyPair getKeyPair() {
		return keyPair;
	}

	public void setDecryptoObject(FingerprintManager.CryptoObject decryptoObject) {
		this.decryptoObject = decryptoObject;
	}

	public void setEncryptoObject(FingerprintManager.CryptoObject encryptoObject) {
		this.encryptoObject = encryptoObject;
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public void setmLocalSharedPreference(LocalSharedPreference mLocalSharedPreference) {
		this.mLocalSharedPreference = mLocalSharedPreference;
	}

}
