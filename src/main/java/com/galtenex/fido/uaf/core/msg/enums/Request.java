package com.galtenex.fido.uaf.core.msg.enums;

/**
 * The requestType of an ASM request.
 */
public enum Request {
	GetInfo, Register, Authenticate, Deregister, GetRegistrations
}
