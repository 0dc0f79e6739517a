package com.galtenex.fido.uaf.asm.encrypter.wrapper;

import android.content.Context;

/**
 * This class provides an implementation of the PKCS11 interface for the encrypter token.
 * It loads the native wrapper library and records the path of the token's PKCS#11 module.
 */
public class PKCS11Implementation implements PKCS11
{
  /** Contains the path of the PKCS#11 shared library. */
  protected String pkcs11ModulePath_;

  /** Indicates if the native wrapper library is loaded. */
  protected static boolean linkedAndInitialized_ = false;
  
  /**
   * Initializes the PKCS#11 wrapper. The constructor loads the wrapper library
   * if this has not been done.
   *
   * @param pkcs11Module Name of the PKCS#11 implementation. The module path is built as
   *        "lib" + name + ".so" inside the application's native library directory.
   * @param context Context used to locate the native library directory.
   */
  public PKCS11Implementation(String pkcs11Module, Context context)
  {
    // Example: module "foo" gives "<nativeLibraryDir>/libfoo.so". The file is only recorded here;
    // it is not opened or checked.
    String LibraryPath = context.getApplicationContext().getApplicationInfo().nativeLibraryDir;
    String moduleName = LibraryPath + "/lib" + pkcs11Module+".so";
    // Asserting that a PKCS#11 implementation is associated. By doing this
    // this PKCS#11 wrapper is locked to this PKCS#11 library.
    ensureLinkedAndInitialized();

    // Set only after the wrapper library has loaded. If loading throws, the constructor fails and
    // no instance exists.
    pkcs11ModulePath_ = moduleName;
  }

  /**
   * If not already linked and initialized, performs the once only call to {@link System#loadLibrary}
   * for pkcs11wrapper.
   */
  public static synchronized void ensureLinkedAndInitialized()
  {
    // The flag is set only after loadLibrary returns, so a failed load leaves it false and the
    // next call tries again. The lock stops concurrent first calls from loading twice.
    if (!linkedAndInitialized_)
    {
      // Loading the PKCS#11 wrapper shared library.
      System.loadLibrary("pkcs11wrapper");

      // PKCS#11 wrapper successfully loaded and thus initialized.
      linkedAndInitialized_ = true;
    }
  }

  // Not supported by this wrapper; always returns null.
  public long[] C_GenerateKeyPair(long hSession, CK_MECHANISM pMechanism, CK_ATTRIBUTE[] pPublicKeyTemplate, CK_ATTRIBUTE[] pPrivateKeyTemplate, boolean enclave)
  {
    return null;
  }

}
