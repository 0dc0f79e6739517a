/*
 * Starts a fingerprint authentication as soon as it is constructed and relays the
 * FingerprintManager callbacks to a FingerCallback, each guarded against a null callback.
 * Listening starts only when hardware is detected and at least one fingerprint is enrolled.
 * stopListening cancels through the held CancellationSignal and sets mSelfCancelled, so error
 * callbacks that arrive after that point are not forwarded.
 */
package com.galtenex.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;

import com.galtenex.handle.FingerCallback;

public class BaseFingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private static final String TAG = BaseFingerprintUiHelper.class.getSimpleName();

    private static final long SUCCESS_DELAY_MILLIS = 1300L;
    private static final long ERROR_TIMEOUT_MILLIS = 1600L;

    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private final FingerCallback mCallback;
    /**
     * Package-visible and handed unchanged to onAuthenticated; it starts empty.
     */
    String mSource = "";

    private boolean mSelfCancelled;
    private final static int AUTHENTICATIONHELP = 0x00;
    private final static int AUTHENTICATIONERRORCODE = 0x01;
    private final static int NOCUSTOM = -1;


    public BaseFingerprintUiHelper(FingerprintManager fingerprintManager,
                                  FingerCallback mCallback, FingerprintManager.CryptoObject cryptoObject) {
        Log.d(TAG, " init");
        this.mFingerprintManager = fingerprintManager;
        this.mCallback = mCallback;
        // When unavailable, mCancellationSignal stays null, so a later stopListening does nothing.
        if (!isFingerprintAuthAvailable())
            return;
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        // Flags are 0 and the handler is null, so the framework's default looper delivers the
        // callbacks to this object.
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
        Log.d(TAG, " start authenticate");
    }

    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d(TAG, "onAuthenticationError" + " errMsgId=" + errMsgId + " errString+" + errString);
        // Errors after our own cancel are dropped; otherwise -10312 is passed as the first
        // argument, followed by the system code and text.
        if (!mSelfCancelled&&mCallback!=null) {
            mCallback.onError(-10312, errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d(TAG, " onAuthenticationFailed");
        if (mCallback!=null)
            mCallback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d(TAG, "onAuthenticationHelp" + " helpMsgId=" + helpMsgId + " helpString+" + helpString);
        // Help messages are forwarded with -10313 ahead of the system code and text.
        if (mCallback!=null)
            mCallback.onCustomHelp(-10313, helpMsgId, helpString);
    }


    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d(TAG, " onAuthenticationSucceeded");
        if (mCallback!=null)
        mCallback.onAuthenticated(result, mSource);
    }


    public void stopListening() {
        Log.d(TAG, "stopListening");
        if (mCancellationSignal != null) {
            // The flag is set before cancel() so that the error callback triggered by cancelling
            // is suppressed.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            // Clearing the signal makes a second stopListening call a no-op.
            mCancellationSignal = null;
        }
    }
}
