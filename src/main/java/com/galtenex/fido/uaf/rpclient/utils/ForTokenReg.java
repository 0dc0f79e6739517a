/*
 * Declares an empty public class with no fields or methods.
 */
package com.galtenex.fido.uaf.rpclient.utils;

public class ForTokenReg
{
}
