package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * An error reported by a PKCS#11 token.
 */
public class TokenException extends Exception {
  public TokenException(String message) {
    super(message);
  }
}
