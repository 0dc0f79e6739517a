package com.galtenex.fido.uaf.core.msg;

/**
 * The operation of a UAF message header.
 */
public enum Operation {
	Reg, Auth, Dereg
}
