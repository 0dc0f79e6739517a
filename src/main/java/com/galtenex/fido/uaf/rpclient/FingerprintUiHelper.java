package com.galtenex.fido.uaf.rpclient;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.handle.FingerCallback;

/**
 * The fingerprint icon and status of the UAF client's dialog: the SDK's FingerprintUiHelper,
 * telling the dialog only whether the user was authenticated or an error ended the try.
 */
public class FingerprintUiHelper extends com.galtenex.fingerprint.FingerprintUiHelper {

	public interface Callback {
		void onAuthenticated();

		void onError();
	}

	public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView,
			final Callback callback) {
		super(fingerprintManager, icon, errorTextView, new FingerCallback() {
			@Override
			public void onAuthenticated(FingerprintManager.AuthenticationResult authresult, String source) {
				callback.onAuthenticated();
			}

			@Override
			public void onError(int error, int errMsgId, CharSequence errorMessage) {
				callback.onError();
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onCustomHelp(int error, int helpMsgId, CharSequence helpString) {
			}

			@Override
			public void onCancel() {
			}
		}, "");
	}
}
