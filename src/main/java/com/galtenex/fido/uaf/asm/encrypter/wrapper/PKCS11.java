package com.galtenex.fido.uaf.asm.encrypter.wrapper;

/**
 * This interface provides access to PKCS11 implementations such as PKCS11Implementation.
 *
 * @see PKCS11Implementation
 */
public interface PKCS11
{
  /**
   * The encrypter implementation in this package always returns null.
   */
  long[] C_GenerateKeyPair(long hSession, CK_MECHANISM pMechanism, CK_ATTRIBUTE[] pPublicKeyTemplate, CK_ATTRIBUTE[] pPrivateKeyTemplate, boolean enclave);
}
