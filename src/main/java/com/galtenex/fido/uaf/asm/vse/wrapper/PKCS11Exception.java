/*
 * Token exception carrying a numeric return code, set at construction and read back through
 * getErrorCode; the no-argument super call gives it no message text.
 */
package com.galtenex.fido.uaf.asm.vse.wrapper;

import com.galtenex.fido.uaf.asm.vse.TokenException;

import java.util.Properties;

public class PKCS11Exception extends TokenException {

    protected static final String ERROR_CODE_PROPERTIES = "com/galtenex/fido/uaf/core/ExceptionMessages.properties";
    protected static Properties errorCodeNames_;
    protected static boolean errorCodeNamesAvailable_;
    protected long errorCode_;

    public PKCS11Exception(long errorCode) {

        super();
        errorCode_ = errorCode;
    }

    public long getErrorCode() {
        return errorCode_;
    }
}
