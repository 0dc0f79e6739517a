package com.galtenex.fido.uaf.core.op;

/**
 * The client's authentication operation, held by FidoSDKTransform.
 */
public class Auth {
}
