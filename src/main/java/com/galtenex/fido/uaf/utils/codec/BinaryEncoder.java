/*
 * Byte-array form of Encoder: turns bytes into bytes, or throws EncoderException on failure.
 */
package com.galtenex.fido.uaf.utils.codec;

public interface BinaryEncoder extends Encoder {
    byte[] encode(byte[] source) throws EncoderException;
}
