/*
 * Drives one fingerprint authentication session and keeps an icon and a status text in step with
 * its outcome. startListening checks hardware and enrolment, then registers this object as the
 * FingerprintManager callback. The system then calls the on… methods, which swap the icon,
 * recolour the text and, for errors, post a delayed reset back to the hint. On success the result
 * and the constructor's source string go to the FingerCallback after a short delay. Errors not
 * preceded by stopListening are forwarded at once. stopListening cancels the session and marks the
 * cancellation as self-made, so the error that follows stays silent.
 */
package com.galtenex.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.handle.FingerCallback;
import com.galtenex.yessafe.sdk.R;

/**
 * Small helper class to manage text/icon around fingerprint authentication UI.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    /**
     * How long an error message stays up before the reset runnable restores the hint text, its
     * colour and the icon.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Delay between showing the success state and calling onAuthenticated, so the success text is
     * visible first.
     */
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final FingerprintManager mFingerprintManager;
    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final FingerCallback mCallback;
    /**
     * Signal for the current session; null before the first start and after stopListening.
     */
    private CancellationSignal mCancellationSignal;
    String mSource = "";
    /**
     * Set by stopListening so that an error reported after the cancel is neither shown nor
     * forwarded. It is cleared again on each start.
     */
    private boolean mSelfCancelled;

    public FingerprintUiHelper(FingerprintManager fingerprintManager,
                               ImageView icon, TextView errorTextView, FingerCallback callback , String source) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
        mSource = source;
    }

    /**
     * Restores the idle look. It is posted on the text view, so it runs ERROR_TIMEOUT_MILLIS after
     * the latest showError.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    mErrorTextView.getResources().getColor(R.color.hint_color, null));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.isprint_finger_hintmsg));
            mIcon.setImageResource(R.drawable.axb_fido_fingerprint);
        }
    };

    /**
     * Checks if fingerprint authentication is available and the user has enrolled at least one
     * fingerprint with the device.
     *
     * @return whether fingerprint authentication can be used
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts listening for fingerprint events. Should only be called when the system indicates
     * that fingerprint can be used by invoking {@link #isFingerprintAuthAvailable}.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Without hardware or an enrolled finger, nothing is registered, the UI stays unchanged
        // and no callback fires.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // Cleared for every new session, so a stop from an earlier session does not hide this
        // session's errors.
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.axb_fido_fingerprint);

    }

    /**
     * Stops listening for fingerprint events.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel so that the error callback that follows already sees
            // it.
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }


    private void showError(CharSequence error) {
        mIcon.setImageResource(R.drawable.axb_fido_ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.warning_color, null));
        // Dropping the pending reset first restarts the timer. With errors at 0 ms and 1000 ms,
        // the second message stays up until 2600 ms.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);

    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
        // Help text is shown only for a nonzero id and text longer than three characters. It is
        // never forwarded to the callback.
        if (helpMsgId != 0 && !helpString.equals("") && helpString.length() > 3) {
            showError(helpString);
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!mSelfCancelled) {
            showError(errString);
            if (mCallback != null) {
                // Forwards a fixed code together with the platform's error id and message.
                mCallback.onError(-10312, errMsgId, errString);
            }
        }

    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger only updates the UI; the callback is not told.
        showError(mIcon.getResources().getString(
                R.string.isprint_fingerprint_failed));
    }

    @Override
    public void onAuthenticationSucceeded(final FingerprintManager.AuthenticationResult result) {
        // Cancels any pending error reset so that it cannot overwrite the success text during the
        // delay.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.axb_fido_ic_fingerprint_success);
        mErrorTextView.setTextColor(
                mErrorTextView.getResources().getColor(R.color.success_color, null));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.isprint_fingerprint_success));

        final FingerprintManager.AuthenticationResult tmpResult = result;

        // Posted on the icon view, so onAuthenticated runs SUCCESS_DELAY_MILLIS later with the
        // source given to the constructor.
        mIcon.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onAuthenticated(tmpResult, mSource);
                        }
                    }
                }, SUCCESS_DELAY_MILLIS);
    }

}
