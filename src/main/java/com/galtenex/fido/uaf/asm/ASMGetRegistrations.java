/*
 * Answers a get-registrations request. After checking the authenticator index and ASM version 1.0,
 * it returns every registration that AsmContext's database loads, wrapped in GetRegistrationsOut.
 */
package com.galtenex.fido.uaf.asm;

import android.content.Context;

import com.galtenex.fido.uaf.asm.bo.AppRegistration;
import com.galtenex.fido.uaf.asm.bo.GetRegistrationsOut;
import com.galtenex.fido.uaf.asm.info.UafAuthenticator;
import com.galtenex.fido.uaf.core.msg.Version;
import com.galtenex.fido.uaf.rpclient.error.FidoException;

class ASMGetRegistrations {

	Context mContext;

	public ASMGetRegistrations(Context aContext) {
		mContext = aContext;
	}

	public ASMResponse process(ASMRequest aRequest) {

		ASMResponse response = new ASMResponse();
		// Remains 1 if a check or the database load throws; only a completed load sets 0.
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

			// No UafAuthenticator command is sent here; the answer comes only from the stored
			// registrations.
			AppRegistration[] regis = AsmContext.getDb().loadAllRegistrations();

			response.setResponseData(new GetRegistrationsOut(regis));
			response.setStatusCode((short) 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}
}
