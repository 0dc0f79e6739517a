package com.galtenex.fido.uaf.utils.codec.binary;

/**
 * Hex encoding for the FIDO messages, as commons-codec does it.
 */
public class Hex extends org.apache.commons.codec.binary.Hex {
}
