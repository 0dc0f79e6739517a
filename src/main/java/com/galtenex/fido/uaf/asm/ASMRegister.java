/*
 * Runs a register request. After checking the authenticator index and ASM version 1.0, it fills a
 * CmdRegister from the RegisterIn arguments and a generated access token. It then calls
 * UafAuthenticator.doRegister with the OpObject and the caller's temp string. On status 0 the
 * assertion goes back as URL-safe Base64 in a RegisterOut, and the new key handle and its key ID
 * are saved to shared preferences. Exceptions are printed, not thrown.
 */
package com.galtenex.fido.uaf.asm;

import android.content.Context;
import android.util.Log;

import com.galtenex.fido.uaf.asm.bo.RegisterIn;
import com.galtenex.fido.uaf.asm.bo.RegisterOut;
import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.RespRegister;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.KHAccessToken;
import com.galtenex.fido.uaf.safetrust.TokenApi;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

class ASMRegister {
final String TAG = ASMRegister.class.getSimpleName();
	
	Context mContext;
	private OpObject mCryptoObject;
	/**
	 * Leaves mCryptoObject null, so doRegister receives a null OpObject.
	 */
	public ASMRegister(Context aContext) {
		mContext = aContext;
	}
	
	public ASMRegister(Context context, OpObject CryptoObject){
		mCryptoObject = CryptoObject;
		mContext = context;
	}

	public ASMResponse process(ASMRequest aRequest, String temp) {

		ASMResponse response = new ASMResponse();
		// Stays 1 if validation fails; after doRegister it holds the authenticator's status even
		// if a later step throws.
		response.setStatusCode((short) 0x01);

		try {
			UafAuthenticator auth = new UafAuthenticator(mContext);

			byte idxImplement = auth.getAuthenticatorIndex();
			if (aRequest.getAuthenticatorIndex() != idxImplement) {
				throw new FidoException("Authenticator Index not matched!");
			}

			Version asmVersion = aRequest.getAsmVersion();
			if (asmVersion == null || !asmVersion.equals(new Version(1, 0))) {
				throw new FidoException("AsmVersion is not supported: " + asmVersion);
			}

			RegisterIn args = (RegisterIn) aRequest.getArgs();

			CmdRegister cmd = new CmdRegister();
			cmd.authenticator_index = (byte) aRequest.getAuthenticatorIndex();
			cmd.appid = args.getAppID().getBytes();
			cmd.final_challenge = args.getFinalChallenge().getBytes();
			cmd.username = args.getUsername().getBytes();
			cmd.attestation_type = (short) args.getAttestationType();
			cmd.keyhandle_access_token = (new KHAccessToken(mContext)).genToken(args.getAppID());
			cmd.userverify_token = null;

			RespRegister res = auth.doRegister(cmd, mCryptoObject, temp);
			response.setStatusCode(res.status_code);
			if (res.status_code == 0) {
				String authenticatorResponse = Base64Util.urlEncode(res.athenticator_assertion);
				response.setResponseData(new RegisterOut(authenticatorResponse, "UAFV1TLV"));
				byte[] keyHandle = res.keyhandle;
				if (keyHandle == null) {
					throw new FidoException("Authenticator return OK, but keyhandle is null.");
				}else {
					// The key ID is the SHA-256 of the key handle bytes read as a String, then
					// URL-safe Base64 encoded.
					byte[] keyID = TokenApi.getSHA256(new String(keyHandle));
					// Stored under TEMP_ names, which are separate from the keyHandler entry that
					// authenticate and deregister read.
					LocalSharedPreference.setSettingsParam("TEMP_KEY_HANDLER", Base64.encodeBase64String(keyHandle));
					String String_Key_Id = Base64Util.urlEncode(keyID);
					LocalSharedPreference.setSettingsParam("TEMP_KEY_ID", String_Key_Id);
					Log.d(TAG, "saved Registration: appID=" + args.getAppID() + ", keyID=" + String_Key_Id);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	

}
