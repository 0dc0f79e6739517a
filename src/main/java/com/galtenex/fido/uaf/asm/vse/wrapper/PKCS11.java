package com.galtenex.fido.uaf.asm.vse.wrapper;

public interface PKCS11 {

    /**
     * C_GenerateKeyPair
     * 
     * @param hSession the session's handle
     * @param pMechanism the key gen mechanism 
     * @param pPublicKeyTemplate the public key's attributes
     * @param pPrivateKeyTemplate the private key's attributes
     * @return the key handles
     */
    public long[] C_GenerateKeyPair(
            long hSession, 
            CK_MECHANISM pMechanism, 
            CK_ATTRIBUTE[] pPublicKeyTemplate, 
            CK_ATTRIBUTE[] pPrivateKeyTemplate,
            boolean isProtectedObjectOnly);
}
