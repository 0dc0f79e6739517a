package com.galtenex.fido.uaf.rpclient.ui;

import android.app.Activity;

import java.security.KeyStore;

/**
 * The SDK's built-in FIDO UAF client activity, which LocalSharedPreference.useBuiltInUAFClient
 * makes the default client. Its fingerprint dialogs read the client key from mKeyStore.
 */
public class FidoUafActivity extends Activity {
	public static KeyStore mKeyStore;
}
