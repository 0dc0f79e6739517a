/*
 * Packs an access token, a private key and a username into one key-handle byte layout and parses
 * it back again. The layout is the token (32 bytes), the key (ECKeyPair.getKeyTagLength() bytes),
 * one username-length byte, then the username. wrap either encrypts this layout with an AES key
 * named after the token, or returns it plain and stores Base64 copies in shared preferences.
 * unwrap and unwrapKeyHandler reverse the encrypted and Base64 forms, check the length byte and
 * reject a different access token. Failures are printed and turned into a null return.
 */
package com.galtenex.fido.uaf.rpclient.utils;

import android.content.Context;

import com.galtenex.fido.uaf.asm.AsmContext;
import com.galtenex.fido.uaf.asm.generic.wrapper.PKCS11Exception;
import com.galtenex.fido.uaf.asm.wrapper.TokenApiReturn;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.safetrust.ECKeyPair;
import com.galtenex.fido.uaf.safetrust.TokenApi;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RawKeyHandle
{

	/**
	 * Fixed token length that the constructor and both parsing methods rely on.
	 */
	private final int	len_KHAccessToken	= 32;
	private final int	len_UAuth_priv		= ECKeyPair.getKeyTagLength();

	private byte[]		khAccessToken;
	private byte[]		uauth_priv;
	private byte[]		username;

	/**
	 * The handle most recently wrapped or parsed by any method here; getKeyHandle returns it.
	 */
	private byte[] mKeyHandle;
	public byte[] getKhAccessToken()
	{
		return khAccessToken;
	}

	public byte[] getUauth_priv()
	{
		return uauth_priv;
	}

	public byte[] getUsername()
	{
		return username;
	}

	public RawKeyHandle( byte[] khAccessToken, byte[] uauth_priv, byte[] username ) throws FidoException
	{
		if (khAccessToken.length != this.len_KHAccessToken) { throw new FidoException("Invalid length of KHAccessToken! wrong length = "
				+ khAccessToken.length); }
		if (uauth_priv.length != this.len_UAuth_priv) { throw new FidoException("Invalid length of UAuth_priv! wrong length = "
				+ uauth_priv.length); }
		// A username of up to 128 bytes fits in one length byte: 128 is written as (byte)128 =
		// -128 and read back as 128 through & 0xFF.
		if (username.length > 128) { throw new FidoException("Invalid length of username! wrong length = " + username.length); }

		this.khAccessToken = khAccessToken;
		this.uauth_priv = uauth_priv;
		this.username = username;
	}
	
	public byte[] wrap(Context context) {
		byte[] keyHandle = null;
		// Without a Context there is no token store, so this falls back to the plain wrap(), which
		// also writes preferences.
		if (context==null) {
			keyHandle = wrap();
		} else {
			TokenApi tokenApi = null;
		
			try {
				ByteArrayOutputStream byteData = new ByteArrayOutputStream(); 
				byteData.write(khAccessToken);
				byteData.write(uauth_priv);
				byteData.write((byte)username.length);
				byteData.write(username);
				
				byte[] data = byteData.toByteArray();
				// Reuses the shared TokenApi when one exists; otherwise a new one is created and
				// initialized.
				tokenApi = AsmContext.getTokenApiInstance();
				if (tokenApi==null) {
					tokenApi = new TokenApi(context).init();
				}
				
				// The key label is the Base64url form of the access token, so each token gets its
				// own AES key.
				TokenApiReturn tokenReturn = tokenApi.do_AES_encrypt(getWrapSym(tokenApi,Base64Util.urlEncode(khAccessToken)), data);
				
				if (tokenReturn.ck_rv!=0) {
					throw new PKCS11Exception(tokenReturn.ck_rv,"do_AES_encrypt failed");
				}
				keyHandle = (byte[])tokenReturn.extra;
				mKeyHandle = keyHandle;
			} catch (Exception e) {
				// Any failure, including a nonzero ck_rv, leaves keyHandle null, so callers must
				// check the result.
				e.printStackTrace();
			}
		}
		
		return keyHandle;
	}

	/**
	 * Decrypts keyHandle with the AES key for khAccessToken and fills this object from the
	 * plaintext. Returns this on success and null on failure; a token mismatch is found only after
	 * the fields have been overwritten.
	 */
	public RawKeyHandle unwrap(Context context, byte[] keyHandle,byte[] khAccessToken) {
		TokenApi tokenApi = null;
		TokenApiReturn tokenReturn;
		try {
			mKeyHandle = keyHandle;
			tokenApi = AsmContext.getTokenApiInstance();
			if (tokenApi==null) {
				tokenApi = new TokenApi(context).init();
			}
			
			tokenReturn = tokenApi.do_AES_decrypt(getWrapSym(tokenApi,Base64Util.urlEncode(khAccessToken)), keyHandle);
			
			if (tokenReturn.ck_rv!=0) {
				throw new PKCS11Exception(tokenReturn.ck_rv,"do_AES_decrypt failed");
			}
			byte[] data = (byte[]) tokenReturn.extra;
			// The minimum counts the token, the key, the length byte and at least one username
			// byte.
			if (data.length < len_KHAccessToken + len_UAuth_priv + 2){
				throw new FidoException("Invalid length of RawKeyHandle");
			} else {
				// With K the key length, data of 32+K+1+5 bytes gives a length of 5, and the byte
				// at index 32+K must hold 5.
				int userNameLen = data.length - len_KHAccessToken - len_UAuth_priv - 1;
				// the length byte is written as a signed byte, read it back unsigned
				if ((data[len_KHAccessToken + len_UAuth_priv] & 0xFF)!=userNameLen) {
					throw new FidoException("Username length does not match!");
				} else {
					this.khAccessToken = new byte[len_KHAccessToken];
					this.uauth_priv = new byte[len_UAuth_priv];
					this.username = new byte[data.length - len_KHAccessToken - len_UAuth_priv - 1];
					System.arraycopy(data, 0, this.khAccessToken, 
							0, len_KHAccessToken);
					System.arraycopy(data, len_KHAccessToken, this.uauth_priv, 
							0, len_UAuth_priv);
					System.arraycopy(data, len_KHAccessToken + len_UAuth_priv + 1, 
							this.username, 0, userNameLen);
					
					// The token inside the handle must equal the caller's token, byte for byte.
					if (!Arrays.equals(this.khAccessToken, khAccessToken)) {
						throw new FidoException("Wrong khAccessToken! failed to unwrap!");
					}
					return this;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Leaves every field null, so fill the fields with unwrap or unwrapKeyHandler first; any wrap
	 * method called before then fails and returns null.
	 */
	public RawKeyHandle() {

	}
	

	/**
	 * Exactly one key under the label is used and more than one is an error. If none exists, a key
	 * is generated under that label, so the first wrap for a token creates its key.
	 */
	private long getWrapSym(TokenApi tokenApi,String keyLabel) throws PKCS11Exception, FidoException {
		long retSymKey = 0;
		TokenApiReturn tokenReturn = tokenApi.find_AESKey(keyLabel);
		if (tokenReturn.ck_rv!=0) {
			throw new PKCS11Exception(tokenReturn.ck_rv, "Wrap.Sym key not found");
		} else {
			long[] wrapSymList = (long[]) tokenReturn.extra;
			if (wrapSymList.length==1) {
				retSymKey = wrapSymList[0];
			} else if (wrapSymList.length>1) {
				throw new FidoException("More thant one Wrap.Sym key found: " + wrapSymList.length);
			} else {
				
					tokenReturn = tokenApi.generate_AESKey(keyLabel);
							
					if (tokenReturn.ck_rv!=0) {
						throw new PKCS11Exception(tokenReturn.ck_rv, "generate_AESKey failed");
					} else {
						retSymKey = (Long) tokenReturn.extra;
					}
				
			}
		}
		
		return retSymKey;
	}

	/**
	 * Builds the same layout with no encryption, stores it as Base64 and returns it; returns null
	 * on failure.
	 */
	public byte[] wrap(){
		byte[] keyHandle = null;
		try {
			ByteArrayOutputStream byteData = new ByteArrayOutputStream(); 
			byteData.write(khAccessToken);
			byteData.write(uauth_priv);
			byteData.write((byte)username.length);
			byteData.write(username);
			keyHandle = byteData.toByteArray();
		    mKeyHandle = keyHandle;
			 // Both preference keys get the same text, because mKeyHandle was just set to
			 // keyHandle.
			 LocalSharedPreference.setSettingsParam("TEMP_RAW_KEY_HANDLER",
					 Base64.encodeBase64String(keyHandle));
			 LocalSharedPreference.setSettingsParam("TEMP_KEY_HANDLER",
					 Base64.encodeBase64String(mKeyHandle));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return keyHandle;
	}
	/**
	 * Parses a Base64 plain handle with no decryption, using the same length and token checks as
	 * unwrap. Returns null for a null string or any parse failure.
	 */
	public RawKeyHandle unwrapKeyHandler(Context context, String keyhandle, byte[] khAccessToken, OpObject operation){
		if(keyhandle==null){
			return null;
		}
		try {
			byte[] mKeyHandle = Base64.decodeBase64(keyhandle);
			this.mKeyHandle = mKeyHandle;
				if (mKeyHandle.length < len_KHAccessToken + len_UAuth_priv + 2){
					throw new FidoException("Invalid length of RawKeyHandle");
				} else {
					int userNameLen = mKeyHandle.length - len_KHAccessToken - len_UAuth_priv - 1;
					// the length byte is written as a signed byte, read it back unsigned
					if ((mKeyHandle[len_KHAccessToken + len_UAuth_priv] & 0xFF)!=userNameLen) {
						throw new FidoException("Username length does not match!");
					} else {
						this.khAccessToken = new byte[len_KHAccessToken];
						this.uauth_priv = new byte[len_UAuth_priv];
						this.username = new byte[mKeyHandle.length - len_KHAccessToken - len_UAuth_priv - 1];
						System.arraycopy(mKeyHandle, 0, this.khAccessToken,
								0, len_KHAccessToken);
						System.arraycopy(mKeyHandle, len_KHAccessToken, this.uauth_priv,
								0, len_UAuth_priv);
						System.arraycopy(mKeyHandle, len_KHAccessToken + len_UAuth_priv + 1,
								this.username, 0, userNameLen);

						if (!Arrays.equals(this.khAccessToken, khAccessToken)) {
							throw new FidoException("Wrong khAccessToken! failed to unwrap!");
						}
						return this;
					}
				}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	public byte[] getKeyHandle()
	{
		return mKeyHandle;
	}
	/**
	 * Returns the plain layout as wrap() does. Under RawkeyHandler it stores the cipher output of
	 * the handle's Base64 text, Base64-encoded again, so the cipher must already be initialized.
	 */
	public byte[] wrap(Cipher cipher){
		byte[] keyHandle = null;
		try {
			ByteArrayOutputStream byteData = new ByteArrayOutputStream();
			byteData.write(khAccessToken);
			byteData.write(uauth_priv);
			byteData.write((byte)username.length);
			byteData.write(username);
			keyHandle = byteData.toByteArray();
			mKeyHandle = keyHandle;
			// If doFinal throws, the plain handle is still returned, but neither preference is
			// written.
			LocalSharedPreference.setSettingsParam("RawkeyHandler",
					Base64.encodeBase64String(cipher.doFinal(Base64.encodeBase64String(keyHandle).getBytes())));
			LocalSharedPreference.setSettingsParam("TEMP_KEY_HANDLER",
					Base64.encodeBase64String(mKeyHandle));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return keyHandle;
	}

}
