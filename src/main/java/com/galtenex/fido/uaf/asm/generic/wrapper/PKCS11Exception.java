package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * An subclass of the TokenException and used for PKCS#11 error messages.
 *
 */
public class PKCS11Exception extends TokenException
{
  /** Contains the error code of the PKCS#11 method. */
  protected long errorCode_;

  /**
   * Initializes a PKCS11Exception.<br>
   *
   * @param errorCode PKCS#11 error code.
   * @param errorDescription an arbitrary string describing detailed information about the error.
   */
  public PKCS11Exception(long errorCode, String errorDescription)
  {
    // Calling the constructor of the superclass.
    super(errorDescription);

    // Storing the error code.
    this.errorCode_ = errorCode;
  }

  /**
   * Returns the PKCS#11 error code. The error code is a long integer as specified in the PKCS#11 standard.
   *
   * @return PKCS#11 error code.
   */
  public long getErrorCode()
  {
    // Returns the code exactly as passed to the constructor. Nothing checks it against PKCS#11
    // values; this package passes both -1 and 5.
    return errorCode_;
  }
}
