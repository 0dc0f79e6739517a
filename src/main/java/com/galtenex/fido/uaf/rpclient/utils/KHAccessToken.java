/*
 * Derives an access token by hashing, with SHA-256, the concatenation of a package name, a random
 * token, the application ID and the current Android user's serial number. The random token is made
 * once and kept in preferences, so the same package, app and user always hash to the same value.
 * genToken needs the Context given to the constructor.
 */
package com.galtenex.fido.uaf.rpclient.utils;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import com.galtenex.fido.uaf.asm.AsmContext;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.safetrust.TokenApi;

/**
 * 生成密钥句柄所使用的access token。
 */

public class KHAccessToken
{

	public Context			context;

	/**
	 * Preference key under which the random token persists between calls.
	 */
	private final String	PREF_ASM_TOKEN	= "PREF_ASM_TOKEN";


	private String getASMToken()
	{
		String asmtoken = AsmContext.getPreferenceString(PREF_ASM_TOKEN);
		// The token is created only on first use: 16 random bytes, encoded and saved, so later
		// calls read back the same value.
		if (asmtoken == null || asmtoken.isEmpty())
		{
			asmtoken = Base64Util.rootCertEncode(TokenApi.genRandomBytes(16));
			AsmContext.savePreference(PREF_ASM_TOKEN, asmtoken);
		}
		return asmtoken;
	}

	public static String getUsername(Context pcontext)
	{
		// "-1" is returned when no UserManager is available or the serial-number lookup throws.
		String usString = "-1";
		UserManager um = (UserManager) pcontext.getSystemService(Context.USER_SERVICE);
		if (um != null)
		{
			try
			{
				UserHandle uh = android.os.Process.myUserHandle();
				long serialNumber = um.getSerialNumberForUser(uh);
				usString = serialNumber + "";
			}
			catch (Exception ee)
			{
				// keep the default "-1"
			}
		}
		return usString;
	}


	public byte[] genToken(String packagename)
	{
		String asmtoken = getASMToken();
		String username = getUsername(context);
		// Changing any part or its order changes the hash, so handles checked against the old
		// token would no longer match.
		String source2t = packagename + asmtoken + AsmContext.getBuildConfigApplicationID(context) + username;
		byte[] hash = TokenApi.getSHA256(source2t);
		return hash;
	}

	/**
	 * The context must be non-null before genToken runs, since it is used for the user lookup and
	 * the application ID.
	 */
	public KHAccessToken( Context pcontext )
	{
		this.context = pcontext;
	}

}
