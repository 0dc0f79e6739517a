/*
 * Byte-array form of Decoder: turns bytes into bytes, or throws DecoderException on failure.
 */
package com.galtenex.fido.uaf.utils.codec;

public interface BinaryDecoder extends Decoder {
    byte[] decode(byte[] source) throws DecoderException;
}
