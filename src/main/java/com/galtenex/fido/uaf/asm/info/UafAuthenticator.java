/*
 * Presents a single fingerprint authenticator to the ASM. doGetInfo reports fixed metadata,
 * doRegister and doSign build assertions through RegAssertionBuilder and AuthAssertionBuilder, and
 * doDereg clears the stored user info. Register and sign share keyID, which hashes a key handle
 * with SHA-256 and Base64url-encodes it, so a given handle maps to the same key ID in both
 * operations. Exceptions inside register and sign are caught and reported as
 * UAF_CMD_STATUS_ERR_UNKNOWN rather than thrown. The only instance state is the Context, which is
 * used for the fingerprint service and the string resources.
 */
package com.galtenex.fido.uaf.asm.info;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.galtenex.fido.uaf.asm.CmdDereg;
import com.galtenex.fido.uaf.asm.CmdRegister;
import com.galtenex.fido.uaf.asm.CmdSign;
import com.galtenex.fido.uaf.asm.ResultCode;
import com.galtenex.fido.uaf.asm.RespDereg;
import com.galtenex.fido.uaf.core.AuthAssertionBuilder;
import com.galtenex.fido.uaf.core.RegAssertionBuilder;
import com.galtenex.fido.uaf.core.RespRegister;
import com.galtenex.fido.uaf.core.RespSign;
import com.galtenex.fido.uaf.core.msg.AuthenticationResponse;
import com.galtenex.fido.uaf.core.msg.RegistrationResponse;
import com.galtenex.fido.uaf.core.msg.Transaction;
import com.galtenex.fido.uaf.core.tlv.Registry;
import com.galtenex.fido.uaf.core.util.Base64Util;
import com.galtenex.fido.uaf.rpclient.RegisteredInfo;
import com.galtenex.fido.uaf.rpclient.bo.OpObject;
import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;
import com.galtenex.fido.uaf.rpclient.utils.RawKeyHandle;
import com.galtenex.fido.uaf.safetrust.ECKeyPair;
import com.galtenex.fido.uaf.safetrust.TokenApi;
import com.galtenex.fido.uaf.utils.codec.binary.Base64;
import com.galtenex.yessafe.sdk.R;

/**
 * The SDK's one fingerprint UAF authenticator (index 0, AAID 0052#0002) as the ASM sees it: its
 * metadata, and the register, sign and deregister commands.
 */
public class UafAuthenticator {

	/**
	 * getAAID returns this string and doGetInfo reports its bytes, so changing it changes both
	 * places at once.
	 */
	public static final String MY_AAID = "0052#0002";
	/**
	 * getAuthenticatorIndex, doGetInfo and saveFidoRegisteredInfo all use this index, and
	 * doGetInfo writes its entry into slot 0 of authenticator_infos to match.
	 */
	private static final byte INDEX = 0;

	private final Context mContext;

	public UafAuthenticator(Context context) {
		mContext = context;
	}

	public byte getAuthenticatorIndex() {
		return INDEX;
	}

	public String getAAID() {
		return MY_AAID;
	}

	public boolean isUserEnrolled() {
		// Returns true only when the fingerprint service exists, reports hardware and has at least
		// one enrolled fingerprint. A null manager gives false instead of a NullPointerException.
		FingerprintManager manager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
		return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
	}

	public boolean hasSettings() {
		return false;
	}

	public int getAttachmentHint() {
		return Registry.ATTACHMENT_HINT_INTERNAL;
	}

	public boolean isSecondFactorOnly() {
		return false;
	}

	public String getTitle() {
		return mContext.getString(R.string.gtasm_name);
	}

	public String getDescription() {
		return mContext.getString(R.string.gtasm_name);
	}

	public String getIcon() {
		return "";
	}

	/**
	 * Writes only slot 0 of authenticator_infos, so RespGetInfo must already have allocated that
	 * array along with authenticator_metadata.
	 */
	public RespGetInfo doGetInfo() {
		RespGetInfo info = new RespGetInfo();
		info.status_code = ResultCode.UAF_CMD_STATUS_OK;
		info.api_version = 1;
		RespGetInfo.AUTHENTICATOR_INFO authenticator = new RespGetInfo.AUTHENTICATOR_INFO();
		authenticator.authenticator_index = INDEX;
		authenticator.aaid = MY_AAID.getBytes();
		authenticator.assertion_scheme = "UAFV1TLV".getBytes();
		authenticator.attestation_type = new short[]{Registry.TAG_ATTESTATION_BASIC_SURROGATE};
		authenticator.tc_display_content_type = "text/plain".getBytes();
		authenticator.authenticator_metadata.transactionConfirmationDisplay = Registry.TRANSACTION_CONFIRMATION_DISPLAY_ANY;
		authenticator.authenticator_metadata.authenticationAlg = Registry.UAF_ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW;
		authenticator.authenticator_metadata.keyProtection = Registry.KEY_PROTECTION_SOFTWARE;
		authenticator.authenticator_metadata.matcherProtection = Registry.MATCHER_PROTECTION_TEE;
		authenticator.authenticator_metadata.userVerification = Registry.USER_VERIFY_FINGERPRINT;
		// A limit of one key handle matches doSign, which reads only the first handle of the
		// command.
		authenticator.authenticator_metadata.maxKeyHandles = 1;
		info.authenticator_infos[0] = authenticator;
		return info;
	}

	/**
	 * Registers the app's key: a key handle of the app's access token, a key tag and the username,
	 * its key ID (SHA-256 of the key handle, as ASMRegister computes it), and the registration
	 * assertion signed with the key that opObj holds.
	 */
	public RespRegister doRegister(CmdRegister cmd, OpObject opObj, String temp) {
		RespRegister resp = new RespRegister();
		try {
			// The key tag is taken from a newly constructed ECKeyPair and wrapped into the key
			// handle together with the access token and the username.
			byte[] keyTag = new ECKeyPair().getPriKeyTag().getBytes();
			byte[] keyHandle = new RawKeyHandle(cmd.keyhandle_access_token, keyTag, cmd.username).wrap();
			RegistrationResponse regResp = new RegistrationResponse();
			regResp.fcParams = new String(cmd.final_challenge);
			String assertion = new RegAssertionBuilder(keyID(keyHandle), opObj).getAssertions(regResp);
			// The builder returns Base64 text, but the ASM response carries raw assertion bytes,
			// so the text is decoded here.
			resp.athenticator_assertion = Base64.decodeBase64(assertion);
			resp.keyhandle = keyHandle;
			resp.status_code = ResultCode.UAF_CMD_STATUS_OK;
		} catch (Exception e) {
			// Every step that can throw comes before keyhandle is set, so a failed registration
			// returns a response with no key handle.
			e.printStackTrace();
			resp.status_code = ResultCode.UAF_CMD_STATUS_ERR_UNKNOWN;
		}
		return resp;
	}

	/**
	 * Signs for the registered key, whose key handle ASMAuthenticate hands in; without one there
	 * is nothing registered to sign for.
	 */
	public RespSign doSign(CmdSign cmd, OpObject opObj) {
		RespSign resp = new RespSign();
		// Only the first handle is read. A null entry means there is no registered key, so the
		// method reports ACCESS_DENIED without trying to sign.
		byte[] keyHandle = cmd.keyhandles.get(0);
		if (keyHandle == null) {
			resp.status_code = ResultCode.UAF_CMD_STATUS_ACCESS_DENIED;
			return resp;
		}
		try {
			Transaction[] trx = null;
			// Transaction bytes are re-encoded as Base64url text for the Transaction message. When
			// the command has no content, the builder receives null instead of an array.
			if (cmd.transaction_content != null) {
				Transaction transaction = new Transaction();
				transaction.content = Base64.encodeBase64URLSafeString(cmd.transaction_content);
				trx = new Transaction[] { transaction };
			}
			AuthenticationResponse authResp = new AuthenticationResponse();
			authResp.fcParams = new String(cmd.final_challenge);
			// The signing key comes from opObj, while the key ID comes from the handle that was
			// passed in, so it equals the ID that doRegister derived for that same handle.
			String assertion = new AuthAssertionBuilder(opObj.getKeyPair(), keyID(keyHandle), trx, opObj)
					.getAssertions(authResp);
			resp.authenticator_assertion = Base64.decodeBase64(assertion);
			resp.status_code = ResultCode.UAF_CMD_STATUS_OK;
		} catch (Exception e) {
			e.printStackTrace();
			resp.status_code = ResultCode.UAF_CMD_STATUS_ERR_UNKNOWN;
		}
		return resp;
	}

	/**
	 * Turns the handle bytes into a String, takes the SHA-256 digest and Base64url-encodes it. The
	 * same handle bytes always give the same ID.
	 */
	private static String keyID(byte[] keyHandle) {
		return Base64Util.urlEncode(TokenApi.getSHA256(new String(keyHandle)));
	}

	/**
	 * Forgets the registered key: its key handle, key ID and registration info.
	 */
	public RespDereg doDereg(CmdDereg cmd) {
		RespDereg resp = new RespDereg();
		// The command's fields are not read: all stored user info is removed, and the status only
		// reflects whether that removal succeeded.
		resp.status_code = LocalSharedPreference.removeUserInfo() ? ResultCode.UAF_CMD_STATUS_OK
				: ResultCode.UAF_CMD_STATUS_ERR_UNKNOWN;
		return resp;
	}

	/**
	 * doRegister does not call this method, so a caller has to store the registration itself, and
	 * the stored record always carries the fixed index.
	 */
	public static void saveFidoRegisteredInfo(Context context, String aaid, String keyID, String userName,
			String asmComponent) {
		RegisteredInfo info = new RegisteredInfo();
		info.setAaid(aaid);
		info.setKeyID(keyID);
		info.setUserName(userName);
		info.setAsmComponent(asmComponent);
		info.setAuthenticatorIndex((int) INDEX);
		LocalSharedPreference.saveFidoRegisteredInfo(context, info);
	}
}
