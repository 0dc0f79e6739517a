package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * A PKCS#11 mechanism (CKM_*) and its parameter, such as an IV.
 */
public class CK_MECHANISM
{
  public long mechanism;
  public Object pParameter;
}
