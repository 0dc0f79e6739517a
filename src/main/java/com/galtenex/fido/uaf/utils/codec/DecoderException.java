package com.galtenex.fido.uaf.utils.codec;

/**
 * Thrown when a decoder of this package fails.
 */
public class DecoderException extends Exception {
}
