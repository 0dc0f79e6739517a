/*
 * Public fields carrying signing command inputs, including transaction content and a list of
 * candidate key handles.
 */
package com.galtenex.fido.uaf.asm;

import java.util.ArrayList;

public class CmdSign {

	public byte authenticator_index;
	public byte[]  transaction_content;
	public byte[] final_challenge;
	public byte[] appid;

	
	public ArrayList<byte[]>  keyhandles;
	public byte[] userverify_token;
	public byte[] keyhandle_access_token;

}
