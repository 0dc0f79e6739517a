/*
 * Plain mutable holder of five byte-array fields with no behavior.
 */
package com.galtenex.fido.uaf.core.util;

public class CalledIdUserInfo {

	public byte[] HKAccessToken;

	public byte[] KeyHandle;

	public byte[] KeyId;

	public byte[] PrivateKey;

	public byte[] PublicKey;
}
