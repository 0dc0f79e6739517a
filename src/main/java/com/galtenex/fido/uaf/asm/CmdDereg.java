/*
 * Public byte fields carrying the inputs of a deregistration command.
 */
package com.galtenex.fido.uaf.asm;

public class CmdDereg {

	public byte authenticator_index;
	public byte[] appid;
	public byte[] keyid;
	public byte[] keyhandle;
	public byte[] keyhandle_access_token;

}
