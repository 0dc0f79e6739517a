/*
 * Mutable result of a token call: a return code, error text and an optional extra object.
 */
package com.galtenex.fido.uaf.asm.wrapper;

public class TokenApiReturn
{
public long ck_rv = 5L; // CKR_GENERAL_ERROR
public String err_desc = null;
public Object extra = null;
}
