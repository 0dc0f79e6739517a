package com.galtenex.fido.uaf.asm.vse.wrapper;

/**
 * A PKCS#11 attribute: its type (CKA_*) and value.
 */
public class CK_ATTRIBUTE
{
  public long type;
  public Object pValue;

  public CK_ATTRIBUTE()
  {
  }

  public CK_ATTRIBUTE(long type, Object pValue)
  {
    this.type = type;
    this.pValue = pValue;
  }
}
