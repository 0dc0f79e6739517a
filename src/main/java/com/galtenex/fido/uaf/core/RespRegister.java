package com.galtenex.fido.uaf.core;

/**
 * Register response
 */
public class RespRegister {
    /** Status code */
    public short status_code;
    /** Authenticator assertion */
    public byte athenticator_assertion[];
    /** Key handle */
    public byte keyhandle[];
}
