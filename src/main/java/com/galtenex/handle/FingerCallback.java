/*
 * Receives fingerprint outcomes. FingerprintUiHelper calls onAuthenticated after its success
 * delay, and onError for errors not preceded by stopListening.
 */
package com.galtenex.handle;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerCallback {

    public void onAuthenticated(FingerprintManager.AuthenticationResult authresult, String source);

    public void onError(int error, int errMsgId, CharSequence errorMessage);

    public void onFailed();

    public void onCustomHelp(int error, int helpMsgId, CharSequence helpString);

    public void onCancel();

}
