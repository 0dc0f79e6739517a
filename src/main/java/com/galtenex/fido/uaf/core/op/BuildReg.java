package com.galtenex.fido.uaf.core.op;

/**
 * The client's registration operation, held by FidoSDKTransform.
 */
public class BuildReg {
}
