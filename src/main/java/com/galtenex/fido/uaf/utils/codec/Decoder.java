/*
 * Generic decoding contract from one Object to another, failing with DecoderException.
 */
package com.galtenex.fido.uaf.utils.codec;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
