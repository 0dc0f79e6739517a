package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * An unchecked error of a token, the runtime counterpart of TokenException.
 */
public class TokenRuntimeException extends RuntimeException {

  public TokenRuntimeException() {
    super();
  }

  public TokenRuntimeException(String msg) {
    super(msg);
  }

  public TokenRuntimeException(Exception cause) {
    super(cause);
  }

  public TokenRuntimeException(String msg, Exception cause) {
    super(msg, cause);
  }
}
