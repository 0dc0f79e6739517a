/*
 * Generic encoding contract from one Object to another, failing with EncoderException.
 */
package com.galtenex.fido.uaf.utils.codec;

public interface Encoder {
    Object encode(Object source) throws EncoderException;
}
