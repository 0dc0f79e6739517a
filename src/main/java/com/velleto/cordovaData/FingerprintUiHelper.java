/*
 * The class is itself the framework's AuthenticationCallback, so authenticate calls back into it.
 * startListening shows the dialog and starts authentication. mCancellationSignal doubles as the
 * "still listening" flag: success and every ending path pass through stopListening, which returns
 * true only once. Each startListening therefore reaches the Callback with at most one of
 * onAuthenticated or onError.
 */
package com.velleto.cordovaData;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import org.json.JSONObject;

/**
 * Listens for one fingerprint while a dialog shows the caller's title and message, and tells its
 * Callback how it went. Cancelling the dialog, a framework error or maxAttempts failed touches end
 * the listening with onError.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * This class calls only onAuthenticated and onError, never onSuccess.
     */
    public interface Callback {
        void onAuthenticated(FingerprintManager.AuthenticationResult result);

        void onError(CharSequence message);

        void onSuccess(JSONObject json);
    }

    private final FingerprintManager mFingerprintManager;
    private final int mMaxAttempts;
    private final Callback mCallback;
    /**
     * Non-null only between startListening and the first outcome.
     */
    private CancellationSignal mCancellationSignal;
    private AlertDialog mDialog;
    /**
     * Not reset by startListening, so it counts failed touches over the helper's whole life.
     */
    private int mFailedAttempts;

    FingerprintUiHelper(FingerprintManager fingerprintManager, int maxAttempts, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mMaxAttempts = maxAttempts;
        mCallback = callback;
    }

    boolean isFingerprintAuthAvailable() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    void startListening(Activity activity, String title, String message,
                        FingerprintManager.CryptoObject cryptoObject) {
        // Created before authenticate, so a Cancel tap arriving at once can still stop the
        // listening.
        mCancellationSignal = new CancellationSignal();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish("Cancelled"))
                .show();
        // A null handler delivers the callbacks on the main thread's looper.
        mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
    }

    /** Ends the listening; the framework's answer to our own cancel is then ignored. */
    private boolean stopListening() {
        if (mCancellationSignal == null) {
            return false;
        }
        CancellationSignal signal = mCancellationSignal;
        mCancellationSignal = null;
        signal.cancel();
        mDialog.dismiss();
        return true;
    }

    private void finish(CharSequence error) {
        if (stopListening()) {
            mCallback.onError(error);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (stopListening()) {
            mCallback.onAuthenticated(result);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // With mMaxAttempts 5, the fifth failed touch ends the listening. The first four only
        // increment the count.
        if (++mFailedAttempts >= mMaxAttempts) {
            finish("Too many attempts");
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Covers both framework errors and lockouts. An error caused by our own cancel arrives
        // after the signal is cleared and is ignored.
        finish(errString);
    }
}
