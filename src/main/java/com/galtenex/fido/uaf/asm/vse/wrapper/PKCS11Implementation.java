/*
 * Holds a module name and the application context, marks itself initialized during construction,
 * and passes the context on to KeyStoreProcessClass. The constructor stores
 * context.getApplicationContext() rather than the context it was given, so the stored reference
 * does not hold on to an Activity.
 */
package com.galtenex.fido.uaf.asm.vse.wrapper;

import android.content.Context;

import com.galtenex.fido.uaf.asm.vse.KeyStoreProcessClass;

public class PKCS11Implementation implements PKCS11 {


    protected boolean linkedAndInitialized;

    private final String moduleName;
    private final Context context;
    
    public PKCS11Implementation(String pkcs11Module, Context context) {
        moduleName = pkcs11Module;
        this.context = context.getApplicationContext();
        ensureLinkedAndInitialized();
        KeyStoreProcessClass.setContext(this.context);
    }
    
    /**
     * Synchronized and idempotent: only the first call sets the flag, and later calls return at
     * once.
     */
    private synchronized void ensureLinkedAndInitialized() {
        
        if (linkedAndInitialized) {
            return;
        }
        
        linkedAndInitialized = true; 
    }

    @Override
    public long[] C_GenerateKeyPair(long hSession, CK_MECHANISM pMechanism,
            CK_ATTRIBUTE[] pPublicKeyTemplate, CK_ATTRIBUTE[] pPrivateKeyTemplate, boolean isProtectedObjectOnly) {
        return null;
    }
    
}
