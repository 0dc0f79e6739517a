/*
 * Declares the token operations callers use without knowing which token backs them; the generic
 * PKCS11Implementation picks the backing wrapper by TokenType. Sessions, objects and keys are
 * plain long handles, and mechanisms and templates use this package's CK_MECHANISM and
 * CK_ATTRIBUTE.
 */
package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * This interface provides access to PKCS11 implementations such as PKCS11Implementation.
 *
 * @see PKCS11Implementation
 */
public interface PKCS11
{
  /**
   * The generic implementation returns whatever the selected wrapper returns, or null when no
   * wrapper was chosen.
   */
  long[] generateKeyPair(long hSession, CK_MECHANISM pMechanism, CK_ATTRIBUTE[] pPublicKeyTemplate, CK_ATTRIBUTE[] pPrivateKeyTemplate, boolean enclave);
  void getAttributeValue(long hSession, long hObject, CK_ATTRIBUTE[] attributes, boolean enclave);
  long[] getSlotList(boolean tokenPresent);
  long[] findObjects(long session, long ulMaxObjectCount) throws PKCS11Exception;
  void findObjectsFinal(long session) throws PKCS11Exception;
  void findObjectsInit(long session, CK_ATTRIBUTE[] attributes, boolean enclave) throws PKCS11Exception;
  void encryptInit(long session, CK_MECHANISM mech, long key, boolean enclave) throws PKCS11Exception;
  byte[] decrypt(long session, byte[] aes256EncryptedPrivateKey) throws PKCS11Exception;
  byte[] encrypt(long session, byte[] aesKeyHandle) throws PKCS11Exception;
  long generateKey(long session, CK_MECHANISM mech, CK_ATTRIBUTE[] attributes, boolean enclave) throws PKCS11Exception;
  void decryptInit(long session, CK_MECHANISM mech, long key, boolean enclave) throws PKCS11Exception;
}
