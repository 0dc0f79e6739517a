package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * Runtime exception thrown on PKCS11 error conditions.
 * Can be used like a {@link PKCS11Exception} but not subject to the compiler's
 * checked exceptions analysis.
 */
public class PKCS11RuntimeException extends TokenRuntimeException
{
  /**
   * Instantiates a new PKCS11RuntimeException.
   *
   */
  public PKCS11RuntimeException()
  {
    // Every constructor only forwards to TokenRuntimeException. Unlike PKCS11Exception, no error
    // code is stored, so callers cannot read one back.
    super();

  }

  /**
   * Instantiates a new PKCS11RuntimeException.
   *
   * @param msg text description
   */
  public PKCS11RuntimeException(String msg)
  {
    super(msg);

  }

  /**
   * Instantiates a new PKCS11RuntimeException wrapping an existing exception.
   *
   * @param cause causal exception
   */
  public PKCS11RuntimeException(Exception cause)
  {
    super(cause);

  }

  /**
   * Instantiates a new PKCS11RuntimeException.
   *
   * @param msg text description
   * @param cause a causal exception
   */
  public PKCS11RuntimeException(String msg, Exception cause)
  {
    super(msg, cause);

  }

}
