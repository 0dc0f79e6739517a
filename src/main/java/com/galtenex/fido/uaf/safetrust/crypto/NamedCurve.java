package com.galtenex.fido.uaf.safetrust.crypto;

import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.KHAccessToken;
import com.galtenex.fido.uaf.rpclient.utils.RawKeyHandle;

/**
 * Checks on the registered secp256r1 key of the UAF authenticator.
 */
public class NamedCurve {

	/**
	 * True when the stored key handle carries the key handle access token of this app and the
	 * registered appID, so the registration still belongs here.
	 */
	public static boolean checkHKAccessToken(OpObject opObj) {
		String keyHandle = LocalSharedPreference.getSettingsParam(LocalSharedPreference.KEY_HANDLER);
		String appID = LocalSharedPreference.getSettingsParam(LocalSharedPreference.APP_ID);
		if (keyHandle == null || appID == null) {
			return false;
		}
		byte[] token = new KHAccessToken(opObj.context).genToken(appID);
		return new RawKeyHandle().unwrapKeyHandler(opObj.context, keyHandle, token, opObj) != null;
	}
}
