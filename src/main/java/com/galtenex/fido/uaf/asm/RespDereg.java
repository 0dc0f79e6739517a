package com.galtenex.fido.uaf.asm;

/**
 * <p>responder of ASM_DEREGISTER</p>
 * 
 * <p>{
 * 	unsigned short status_code;
 * }</p>
 */
public class RespDereg {

	/**
	 * Status returned by the authenticator for deregistration, held as a signed short.
	 */
	public short status_code;

	
}
