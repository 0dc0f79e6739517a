package com.galtenex.fido.uaf.asm;

/**
 * ASM status codes of an ASM response (FIDO UAF ASM API).
 */
public class Operation {
	public static final int UAF_ASM_STATUS_OK = 0x00;
	public static final int UAF_ASM_STATUS_ERROR = 0x01;
	public static final int UAF_ASM_STATUS_ACCESS_DENIED = 0x02;
	public static final int UAF_ASM_STATUS_USER_CANCELLED = 0x03;
}
