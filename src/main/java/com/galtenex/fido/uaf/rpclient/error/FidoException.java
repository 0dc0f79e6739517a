package com.galtenex.fido.uaf.rpclient.error;

/**
 * A FIDO UAF message or authenticator step that breaks the protocol's rules.
 */
public class FidoException extends Exception {
	public FidoException(String message) {
		super(message);
	}
}
