/*
 * Selects which wrapper the generic PKCS11Implementation forwards calls to.
 */
package com.galtenex.fido.uaf.asm.generic.wrapper;

public enum TokenType
{
 VSE,ENCRYPTER
}
