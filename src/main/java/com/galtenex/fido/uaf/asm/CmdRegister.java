/*
 * Public fields carrying registration command inputs: attestation type, final challenge, app ID,
 * username and tokens.
 */
package com.galtenex.fido.uaf.asm;

public class CmdRegister {
	
	public byte authenticator_index;
	public short attestation_type;
	public byte[] final_challenge;
	public byte[] appid;
	public byte[] username;
	public byte[] userverify_token;
	public byte[] keyhandle_access_token;
	
}
