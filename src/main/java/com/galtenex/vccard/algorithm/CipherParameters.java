package com.galtenex.vccard.algorithm;

/**
 * Marks the parameters a cipher is set up with, such as a KeyParameter.
 */
public interface CipherParameters {
}
