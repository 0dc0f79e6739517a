package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * This class provides object conversion tools for the conversion between the structures used in this generic
 * wrapper (like CK_ATTRIBUTE) and the corresponding structures of the encrypter and VSE wrappers.
 */
public class ObjectConverter
{

  /**
   * Copies the type and value of each encrypter CK_ATTRIBUTE into the corresponding CK_ATTRIBUTE. The length of
   * the two arrays must be equal.
   *
   * @param attributes Encrypter CK_ATTRIBUTE[] to get the data from. This array's size must be equal to toAttributes'.
   * @param toAttributes CK_ATTRIBUTE[] to put the data from attributes in. The arrays objects cannot be null.
   *
   * @exception PKCS11Exception If the attribute arrays' lengths are not equal.
   */
  public static void copyENCRYPTER(com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[] attributes, CK_ATTRIBUTE[] toAttributes) throws PKCS11Exception
  {
    // Checking the length of the two arrays.
    if (attributes.length != toAttributes.length)
    {
      // The check runs before any element is written, so a mismatch leaves toAttributes unchanged.
      throw new PKCS11Exception(5L, "length not equal");
    }

    // Working through the attributes array...
    for (int i=0; i<toAttributes.length; ++i)
    {
      // Copying all parameters...
      toAttributes[i].type = attributes[i].type;
      // pValue is assigned by reference, not duplicated, so a mutable value is shared by both
      // arrays. Every toAttributes element must be non-null.
      toAttributes[i].pValue = attributes[i].pValue;
    }
  }

  /**
   * Builds a new array holding a new encrypter attribute for each element, keeping order. An empty
   * array gives an empty array; a null element throws NullPointerException.
   */
  public static com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[] toENCRYPTER(CK_ATTRIBUTE[] attributes)
  {
    com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[] ret = new com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE[attributes.length];

    for (int x = 0; x < attributes.length; x++)
    {
      ret[x] = new com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_ATTRIBUTE(attributes[x].type, attributes[x].pValue);
    }

    return ret;
  }

  /**
   * Copies the type and value of each VSE CK_ATTRIBUTE into the corresponding CK_ATTRIBUTE. The length of
   * the two arrays must be equal.
   *
   * @param attributes VseToken CK_ATTRIBUTE[] to get the data from. This array's size must be equal to toAttributes'.
   * @param toAttributes CK_ATTRIBUTE[] to put the data from attributes in. The arrays objects cannot be null.
   *
   * @exception PKCS11Exception If the attribute arrays' lengths are not equal.
   */
  public static void copyVSE(com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[] attributes, CK_ATTRIBUTE[] toAttributes) throws PKCS11Exception
  {
    // Checking the length of the two arrays.
    if (attributes.length != toAttributes.length)
    {
      throw new PKCS11Exception(5L, "length not equal");
    }

    // Working through the attributes array...
    for (int i=0; i<toAttributes.length; ++i)
    {
      // Copying all parameters...
      toAttributes[i].type = attributes[i].type;
      // As in copyENCRYPTER, the value object is shared, not duplicated.
      toAttributes[i].pValue = attributes[i].pValue;
    }
  }

  /**
   * The VSE counterpart of the attribute toENCRYPTER, with the same order and null rules.
   */
  public static com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[] toVSE(CK_ATTRIBUTE[] attributes)
  {
    com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[] ret = new com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE[attributes.length];

    for (int x = 0; x < attributes.length; x++)
    {
      ret[x] = new com.galtenex.fido.uaf.asm.vse.wrapper.CK_ATTRIBUTE(attributes[x].type, attributes[x].pValue);
    }

    return ret;
  }

  /**
   * Overload for mechanisms: a new object with the same mechanism code and the same pParameter
   * reference. A null mechanism throws NullPointerException.
   */
  public static com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_MECHANISM toENCRYPTER(
      CK_MECHANISM mechanism)
  {
    com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_MECHANISM ret = new com.galtenex.fido.uaf.asm.encrypter.wrapper.CK_MECHANISM();

    ret.mechanism = mechanism.mechanism;
    ret.pParameter = mechanism.pParameter;

    return ret;
  }

  public static com.galtenex.fido.uaf.asm.vse.wrapper.CK_MECHANISM toVSE(
      CK_MECHANISM mechanism)
  {
    com.galtenex.fido.uaf.asm.vse.wrapper.CK_MECHANISM ret = new com.galtenex.fido.uaf.asm.vse.wrapper.CK_MECHANISM();

    ret.mechanism = mechanism.mechanism;
    ret.pParameter = mechanism.pParameter;

    return ret;
  }

}
