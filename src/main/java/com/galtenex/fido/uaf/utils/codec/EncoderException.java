package com.galtenex.fido.uaf.utils.codec;

/**
 * Thrown when a encoder of this package fails.
 */
public class EncoderException extends Exception {
}
