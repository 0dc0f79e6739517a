/*
 * Wraps the JCA "AES" cipher for encrypting and decrypting with caller-supplied raw key bytes, and
 * derives keys from passwords with PBKDF2. Derived key length comes from the static ASE_BIT, which
 * every instance shares. The no-argument constructor may set ASE_BIT from settings.properties; the
 * int constructor and setAseBit set it directly.
 */
package com.galtenex.vccard.algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Concrete {
	
	private static final String SHA1PRNG = "SHA1PRNG";
	private static final String AES = "AES";

	/**
	 * Shared by all instances; whichever constructor or setter runs last decides the length of
	 * derived keys.
	 */
	private static int ASE_BIT = 256;

	private static String FILE_NAME = "settings.properties";
	Properties setting = null;

	
	
	/**
	 * Checks the working directory first, then the class path; an ase_bit entry replaces ASE_BIT,
	 * a non-numeric one throws NumberFormatException, and I/O errors are only printed.
	 */
	public AES256Concrete() {

		setting = new Properties();
		try {
			
			// 現在のディレクトリに存在する場合
			if (new File(FILE_NAME).exists()) {
				FileInputStream fis = new FileInputStream(new File(FILE_NAME));
				try {
					setting.load(fis);
				} finally {
					fis.close();
				}
				if (setting.get("ase_bit") != null)
					ASE_BIT = Integer.parseInt((String) setting.get("ase_bit"));
			} 
			// JARの中に存在する場合
			else if(AES256Concrete.class.getClassLoader().getResource(
					FILE_NAME) != null){
				InputStream ins = AES256Concrete.class.getClassLoader()
						.getResourceAsStream(FILE_NAME);
				try {
					setting.load(ins);
				} finally {
					ins.close();
				}
				
				if (setting.get("ase_bit") != null)
					ASE_BIT = Integer.parseInt((String) setting.get("ase_bit")); 
			}
			
			

			else {
				// With no file found, the map holds the current ASE_BIT as an Integer.
				setting = new Properties();
				setting.put("ase_bit", ASE_BIT);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public static void setAseBit(int ASE_BIT){
		AES256Concrete.ASE_BIT = ASE_BIT;
	}
	

	/**
	 * Uses the provider's default mode and padding for "AES"; pKey must be 16, 24 or 32 bytes or
	 * init fails. A null input ends in NullPointerException, and other exceptions are printed and
	 * rethrown.
	 */
	public byte[] decode(byte nc[], byte[] pKey) throws Exception {
		if (nc == null)
			throw null;

		Key k = null;
		Cipher cipher = null;
		byte[] outByte = nc;
		try {

			cipher = Cipher.getInstance(AES);
			k = new SecretKeySpec(pKey, AES);
			cipher.init(Cipher.DECRYPT_MODE, k);
			outByte = cipher.doFinal(outByte);

		} catch (Exception ex) {

			ex.printStackTrace();
			throw ex;
		}
		return outByte;
	}
	
	public byte[] getEncryptedPassword(String password, byte[] salt,
			String SecretKeyFactoryAlgorithm, int iterationCount)
			throws NoSuchAlgorithmException, InvalidKeySpecException {

		// PBEKeySpec takes bits, so 256 yields a 32-byte key and 128 a 16-byte key.
		int derivedKeyLength = ASE_BIT;

		KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt,
				iterationCount, derivedKeyLength);

		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(SecretKeyFactoryAlgorithm);

		return keyFactory.generateSecret(keySpec).getEncoded();
	}

	public byte[] encode(byte[] nc, byte[] pKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		byte[] ivBytes = new byte[0];
		if (nc != null) {
			int length = nc.length;
		}
		KeyGenerator keyGen = KeyGenerator.getInstance(AES);
		keyGen.init(ASE_BIT);

		Key k = null;
		Cipher cipher = null;

		cipher = Cipher.getInstance(AES);
		k = new SecretKeySpec(pKey, AES);

		cipher.init(Cipher.ENCRYPT_MODE, k);
		byte[] outByte = cipher.doFinal(nc);
		// ivBytes has length zero, so dataRet is exactly the ciphertext copied from offset 0.
		byte[] dataRet = new byte[ivBytes.length + outByte.length];

		System.arraycopy(ivBytes, 0, dataRet, 0, ivBytes.length);
		System.arraycopy(outByte, 0, dataRet, 0, outByte.length);

		return dataRet;

	}
	public byte[] getEncryptedPassword(String password, byte[] salt,
			int iterationCount) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		// The key length still follows the shared ASE_BIT.
		return getEncryptedPassword(password, salt, "PBKDF2WithHmacSHA1",
				iterationCount);
	}

	/**
	 * Skips the settings file entirely, leaving setting null.
	 */
	public AES256Concrete(int aseBit){
		AES256Concrete.ASE_BIT = aseBit;
	}
}
