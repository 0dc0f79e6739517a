/*
 * Routes generic PKCS#11 calls to a VSE or an encrypter wrapper chosen once in the constructor
 * from the TokenType. Only generateKeyPair forwards: it converts the mechanism and both templates
 * into the target package's types with ObjectConverter, then calls that wrapper's
 * C_GenerateKeyPair. Every other method returns null, zero or nothing and calls neither wrapper.
 */
package com.galtenex.fido.uaf.asm.generic.wrapper;

import android.content.Context;

import java.io.IOException;

/**
 * This class provides an implementation of the PKCS11 interface that dispatches to the VSE or the
 * encrypter wrapper depending on the token type, converting the objects of this package into the
 * corresponding objects of the selected wrapper.
 */
public class PKCS11Implementation implements PKCS11
{
  /**
   * Fixed at construction; only the wrapper field matching it is ever assigned.
   */
  private TokenType mTokenType;
  private com.galtenex.fido.uaf.asm.vse.wrapper.PKCS11 pkcs11_vse;
  private com.galtenex.fido.uaf.asm.encrypter.wrapper.PKCS11 pkcs11_encrypter;

  public PKCS11Implementation(Context context, TokenType tokenType)
  {
    this.mTokenType = tokenType;
    if (tokenType == TokenType.VSE)
    {
      pkcs11_vse = new com.galtenex.fido.uaf.asm.vse.wrapper.PKCS11Implementation("gtvsep11-bio",context);
    }
    else if (tokenType == TokenType.ENCRYPTER)
    {
      // The encrypter wrapper loads the pkcs11wrapper native library once per process and records
      // nativeLibraryDir + "/libGTTknP11.so" as its module path.
      pkcs11_encrypter = new com.galtenex.fido.uaf.asm.encrypter.wrapper.PKCS11Implementation("GTTknP11", context);
    }
    else
    {
      // Reached only when tokenType is null, since TokenType has two values; the exception is
      // caught here, so construction still succeeds with both wrappers null.
      try
      {
        throw new IOException("Wrapper function not implemented for token: " + mTokenType);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

  }

  public long[] generateKeyPair(long hSession, CK_MECHANISM pMechanism, CK_ATTRIBUTE[] pPublicKeyTemplate, CK_ATTRIBUTE[] pPrivateKeyTemplate, boolean enclave)
  {
    if (mTokenType == TokenType.VSE)
    {
      // The converted mechanism shares the caller's pParameter object; a null template array
      // throws NullPointerException inside ObjectConverter.
      com.galtenex.fido.uaf.asm.vse.wrapper.CK_MECHANISM mech = ObjectConverter.toVSE(pMechanism);
      com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[] publicTemplate = ObjectConverter.toVSE(pPublicKeyTemplate);
      com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[] privateTemplate = ObjectConverter.toVSE(pPrivateKeyTemplate);

      return pkcs11_vse.C_GenerateKeyPair(hSession, mech, publicTemplate,
        privateTemplate, enclave);
    }
    else if (mTokenType == TokenType.ENCRYPTER)
    {
      com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_MECHANISM mech = ObjectConverter.toENCRYPTER(pMechanism);
      com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[] publicTemplate = ObjectConverter.toENCRYPTER(pPublicKeyTemplate);
      com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[] privateTemplate = ObjectConverter.toENCRYPTER(pPrivateKeyTemplate);

      // The encrypter wrapper's C_GenerateKeyPair returns null, so this branch yields null.
      return pkcs11_encrypter.C_GenerateKeyPair(hSession, mech, publicTemplate,
              privateTemplate, enclave);
    }
    else
    {
      // Same null-token case as the constructor: the exception is printed, not thrown, and the
      // method returns null.
      try
      {
        throw new PKCS11Exception(-1, "Wrapper function not implemented for token: " + mTokenType);
      }
      catch (PKCS11Exception e)
      {
        e.printStackTrace();
      }
    }

    return null;
  }

  public void getAttributeValue(long hSession, long hObject, CK_ATTRIBUTE[] attributes, boolean enclave)
  {

  }

  public long[] getSlotList(boolean tokenPresent)
  {
    return null;
  }

  public long[] findObjects(long session, long ulMaxObjectCount)
  throws PKCS11Exception
  {
    return null;
  }

  public void findObjectsFinal(long session)
  throws PKCS11Exception
  {

  }

  public void findObjectsInit(long session, CK_ATTRIBUTE[] attributes, boolean enclave)
  throws PKCS11Exception
  {

  }

  public void encryptInit(long session, CK_MECHANISM mech, long key, boolean enclave)
  throws PKCS11Exception
  {

  }

  public byte[] decrypt(long session, byte[] aes256EncryptedPrivateKey)
  throws PKCS11Exception
  {
    return null;
  }

  public byte[] encrypt(long session, byte[] aesKeyHandle)
  throws PKCS11Exception
  {
    return null;
  }

  public long generateKey(long session, CK_MECHANISM mech, CK_ATTRIBUTE[] attributes, boolean enclave)
  throws PKCS11Exception
  {
    return 0x0;
  }

  public void decryptInit(long session, CK_MECHANISM mech, long key, boolean enclave)
  throws PKCS11Exception
  {

  }

}
