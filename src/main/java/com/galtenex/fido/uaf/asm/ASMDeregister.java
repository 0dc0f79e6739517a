/*
 * Handles a deregister request. It applies the same index and ASM version 1.0 checks as the other
 * ASM handlers, then builds a CmdDereg from the app ID, the key handle stored under keyHandler and
 * a generated access token. It passes that command to UafAuthenticator.doDereg. Exceptions are
 * printed, not thrown.
 */
package com.galtenex.fido.uaf.asm;

import android.content.Context;
import android.util.Log;

import com.galtenex.fido.uaf.asm.bo.DeregisterIn;
import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.rpclient.error.FidoException;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.KHAccessToken;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;

class ASMDeregister {

	final String TAG = ASMDeregister.class.getSimpleName();

	Context mActivity;

	public ASMDeregister(Context activity) {
		mActivity = activity;
	}

	public ASMResponse process(ASMRequest aRequest) {

		ASMResponse response = new ASMResponse();
		// Stays 1 when a check fails, when anything throws, or when no key handle is found.
		response.setStatusCode((short) 0x01);

		try {
			UafAuthenticator auth = new UafAuthenticator(mActivity);

			byte idxImplement = auth.getAuthenticatorIndex();
			if (aRequest.getAuthenticatorIndex() != idxImplement) {
				throw new FidoException("Authenticator Index not matched!");
			}

			Version asmVersion = aRequest.getAsmVersion();
			if (asmVersion == null || !asmVersion.equals(new Version(1, 0))) {
				throw new FidoException("AsmVersion is not supported: " + asmVersion);
			}

			DeregisterIn args = (DeregisterIn) aRequest.getArgs();

			CmdDereg cmd = new CmdDereg();
			cmd.authenticator_index = (byte) aRequest.authenticatorIndex;
			cmd.appid = args.appID.getBytes();
			cmd.keyhandle = Base64.decodeBase64(LocalSharedPreference.getSettingsParam("keyHandler"));
			cmd.keyhandle_access_token = (new KHAccessToken(mActivity)).genToken(args.appID);

			// 1.Check if a key handle is registered with the ASM.
			if (cmd.keyhandle == null) {
				Log.w(TAG, "keyId not registered in ASM: " + args.keyID.toString());
			} else {
				// Success is reported as soon as a stored key handle exists; a nonzero status from
				// doDereg is only logged and leaves the response at 0.
				response.setStatusCode((short) 0);
				// 2.Send DEREG message to authenticator.
				if (auth.doDereg(cmd).status_code != 0) {
					Log.w(TAG, "Authenticator failed to do Deregister. keyID = " + args.keyID.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
