/*
 * Builds the GetInfo answer for a single authenticator: process() allocates a one-slot array,
 * get_AuthenticatorInfo_vSE fills it from a UafAuthenticator query plus that authenticator's own
 * getters, and the filled array is wrapped in a GetInfoOut inside an ASMResponse. Only the first
 * entry of the queried authenticator list is read, and the stored Context is what each
 * UafAuthenticator is built from.
 */
package com.galtenex.fido.uaf.asm.info;

import android.content.Context;

import com.galtenex.fido.uaf.asm.bo.AuthenticatorInfo;
import com.galtenex.fido.uaf.asm.bo.GetInfoOut;
import com.galtenex.fido.uaf.core.msg.Version;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class ASMGetInfo {
	Context	mContext;
	
	public ASMGetInfo(Context context) {
		mContext = context;
	}

	/**
	 * Fills slot 0 of the caller's array, which must have length at least one; a fresh
	 * UafAuthenticator is made on each call, and any exception from it propagates to process().
	 * Returns 0 on every path that completes.
	 */
	private int get_AuthenticatorInfo_vSE(AuthenticatorInfo[] authenticatorInfos) 
					throws IOException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		UafAuthenticator authenticator = new UafAuthenticator(mContext);
		// Fields copied from info come from entry 0 of its authenticator_infos; the rest come from
		// direct getters on the same authenticator object.
		RespGetInfo info = authenticator.doGetInfo();

		// 取得した情報からAuthenticatorInfo（GetInfoOut）を作成
		authenticatorInfos[0] = new AuthenticatorInfo();
		authenticatorInfos[0].authenticatorIndex = info.authenticator_infos[0].authenticator_index;
		// The ASM version list is fixed at a single entry, 1.0, rather than taken from the query.
		authenticatorInfos[0].asmVersions = new Version[]{new Version(1, 0)};
		authenticatorInfos[0].isUserEnrolled= authenticator.isUserEnrolled();
		authenticatorInfos[0].hasSettings = authenticator.hasSettings();
		authenticatorInfos[0].aaid = authenticator.getAAID();
		// Byte arrays become Strings through the platform's default charset.
		authenticatorInfos[0].assertionScheme = new String(info.authenticator_infos[0].assertion_scheme);
		authenticatorInfos[0].authenticationAlgorithm = info.authenticator_infos[0].authenticator_metadata.authenticationAlg;
		authenticatorInfos[0].attestationTypes = info.authenticator_infos[0].attestation_type;
		authenticatorInfos[0].userVerification = info.authenticator_infos[0].authenticator_metadata.userVerification;
		authenticatorInfos[0].keyProtection = info.authenticator_infos[0].authenticator_metadata.keyProtection;
		authenticatorInfos[0].matcherProtection = info.authenticator_infos[0].authenticator_metadata.matcherProtection;
		authenticatorInfos[0].attachmentHint = authenticator.getAttachmentHint();
		authenticatorInfos[0].isSecondFactorOnly = authenticator.isSecondFactorOnly();
		// authenticatorType bit 0x02 marks a roaming authenticator
		authenticatorInfos[0].isRoamingAuthenticator = (info.authenticator_infos[0].authenticator_metadata.authenticatorType & 2) != 0;
		authenticatorInfos[0].supportedExtensionIDs = new String[0];	//拡張はサポートしていないとする
		authenticatorInfos[0].tcDisplay = info.authenticator_infos[0].authenticator_metadata.transactionConfirmationDisplay;
		authenticatorInfos[0].tcDisplayContentType = new String(info.authenticator_infos[0].tc_display_content_type);
		authenticatorInfos[0].title = authenticator.getTitle();
		authenticatorInfos[0].description = authenticator.getDescription();
		authenticatorInfos[0].icon = authenticator.getIcon();

		return 0;
	}
	
	
	public com.galtenex.fido.uaf.asm.ASMResponse process() throws Exception {
		int statusCode;
		// One slot, because the fill method writes only index 0.
		AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[1];
		statusCode = get_AuthenticatorInfo_vSE(authenticatorInfos);
		
		// Response data is attached only for status 0 with a filled slot; otherwise the status is
		// returned alone, with no data and no extensions.
		if (statusCode == 0 && authenticatorInfos[0] != null) {
			GetInfoOut responseData = new GetInfoOut(authenticatorInfos);
			return new com.galtenex.fido.uaf.asm.ASMResponse(statusCode, responseData, null);
		} else {
			return new com.galtenex.fido.uaf.asm.ASMResponse(statusCode, null, null);
		}
	}


}
