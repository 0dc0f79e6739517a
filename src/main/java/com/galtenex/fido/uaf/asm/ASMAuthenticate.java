/*
 * Carries out an authenticate request. It checks the request against the device authenticator's
 * index and ASM version 1.0. It then builds a CmdSign from the request arguments, a stored key
 * handle and a generated access token, and has UafAuthenticator sign it with the supplied
 * OpObject. The signed assertion is URL-safe Base64 encoded into an AuthenticateOut on the
 * returned ASMResponse. Failures are printed and never thrown, so callers must read the status
 * code.
 */
package com.galtenex.fido.uaf.asm;

import android.content.Context;

import com.galtenex.fido.uaf.asm.bo.AuthenticateIn;
import com.galtenex.fido.uaf.asm.bo.AuthenticateOut;
import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.RespSign;
import com.galtenex.fido.uaf.core.msg.Transaction;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.KHAccessToken;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

import java.util.ArrayList;

class ASMAuthenticate {
	
	final String TAG = ASMAuthenticate.class.getSimpleName();
	
	Context mContext;
	OpObject mCryptoObject;

	public ASMAuthenticate(Context aContext, OpObject CryptoObject) {
		mContext = aContext;
		mCryptoObject = CryptoObject;
	}

	public ASMResponse process(ASMRequest aRequest) {

		ASMResponse response = new ASMResponse();
		// Starts at 1, so any exception before the authenticator answers gives a nonzero status;
		// once the authenticator's status is copied in, it stays even if a later step throws.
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

			AuthenticateIn args = (AuthenticateIn) aRequest.getArgs();

			Transaction[] trans = args.getTransaction();
			byte[] transaction = null;
			// Only the first transaction's content is decoded; a null or empty array leaves
			// transaction_content null.
			if (trans != null && trans.length > 0) {
				transaction = Base64Util.urlDecode(trans[0].content);
			}

			// Exactly one key handle is offered, the one stored under keyHandler, whatever the
			// request names.
			ArrayList<byte[]> khList = new ArrayList<byte[]>();
			// Load the key handle from shared preferences.
			khList.add(Base64.decodeBase64(LocalSharedPreference.getSettingsParam("keyHandler")));

			CmdSign cmd = new CmdSign();
			cmd.authenticator_index = (byte) aRequest.getAuthenticatorIndex();
			cmd.appid = args.getAppID().getBytes();
			cmd.final_challenge = args.getFinalChallenge().getBytes();
			cmd.transaction_content = transaction;
			cmd.keyhandle_access_token = (new KHAccessToken(mContext)).genToken(args.getAppID());
			cmd.userverify_token = null;
			cmd.keyhandles = khList;

			RespSign res = auth.doSign(cmd, mCryptoObject);
			response.setStatusCode(res.status_code);
			if (res.status_code == 0) {

					
				if (res.authenticator_assertion != null) {
					String assertion = Base64Util.urlEncode(res.authenticator_assertion);
					// UAFV1TLV names the assertion encoding handed back with the Base64 text.
					response.setResponseData(new AuthenticateOut(assertion, "UAFV1TLV"));
					
				} else {
					// todo: username selection dialog
					throw new FidoException("username selection dialog not yet implement");
				}
				
					
					
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
