package com.galtenex.fido.uaf.asm.generic.wrapper;

/**
 * Stub for AES-256 key management.
 *
 */
public class Aes256Crypto
{

  /**
  *
  * Checks whether the passed key is known. This stub always reports false.
  *
  * @param key
  *           AES key to check
  *
  * @return always false
  */
  public static boolean hasKey(int key)
  {
    // No key is ever reported as present, so callers see every key as absent.
    boolean result = false;

    return(result);
  }

  /**
   *
   * Deletes the passed key. This stub does nothing.
   *
   * @param key
   *           AES key to delete
   *
   */
  public static void deleteKey(int key)
  {

  }
}
