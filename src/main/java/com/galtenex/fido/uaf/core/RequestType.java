package com.galtenex.fido.uaf.core;

/**
 * The ASM request an ASM response answers; it selects how responseData is read and written.
 */
public enum RequestType {
	GetInfo, Register, Authenticate, Deregister, GetRegistrations
}
