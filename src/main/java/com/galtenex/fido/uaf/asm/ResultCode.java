/*
 * Fixed short status codes, zero for success and one to seven for failures. UafAuthenticator puts
 * them into the status_code of its GetInfo, register, sign and deregister responses.
 */
package com.galtenex.fido.uaf.asm;

/**
 * Status codes the authenticator returns for a command (FIDO UAF authenticator commands).
 */
public class ResultCode {
	public static final short UAF_CMD_STATUS_OK = 0x00;
	public static final short UAF_CMD_STATUS_ERR_UNKNOWN = 0x01;
	public static final short UAF_CMD_STATUS_ACCESS_DENIED = 0x02;
	public static final short UAF_CMD_STATUS_USER_NOT_ENROLLED = 0x03;
	public static final short UAF_CMD_STATUS_CANNOT_RENDER_TRANSACTION_CONTENT = 0x04;
	public static final short UAF_CMD_STATUS_USER_CANCELLED = 0x05;
	public static final short UAF_CMD_STATUS_CMD_NOT_SUPPORTED = 0x06;
	public static final short UAF_CMD_STATUS_ATTESTATION_NOT_SUPPORTED = 0x07;
}
