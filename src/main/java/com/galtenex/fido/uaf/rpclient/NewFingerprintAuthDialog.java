package com.galtenex.fido.uaf.rpclient;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtenex.fido.uaf.core.util.RandomUtils;
import com.galtenex.fido.uaf.rpclient.ui.FidoUafActivity;
import com.galtenex.fido.uaf.rpclient.utils.FidoSDKTransform;
import com.galtenex.yessafe.sdk.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A dialog which uses fingerprint APIs to authenticate the user, and falls back
 * to password authentication if fingerprint is not available.
 */
public class NewFingerprintAuthDialog extends DialogFragment
		implements TextView.OnEditorActionListener, FingerprintUiHelper.Callback {

	private Activity mActivity;

	private Button mCancelButton;
	private Button mSecondDialogButton;
	private View mFingerprintContent;
	private View mBackupContent;
	private EditText mPassword;
	private CheckBox mUseFingerprintFutureCheckBox;
	private TextView mPasswordDescriptionTextView;
	private TextView mNewFingerprintEnrolledTextView;
	private Stage mStage = Stage.FINGERPRINT;

	private FingerprintManager.CryptoObject mCryptoObject;
	private FingerprintUiHelper mFingerprintUiHelper;
	private InputMethodManager mInputMethodManager;
	private SharedPreferences mSharedPreferences;

	private FingerprintManager.CryptoObject mDeCryptoObject;


	private FidoSDKTransform caller;

	private RelativeLayout fingerprint_container;

	private TextView fingerprint_status;

	private ImageView fingerprint_icon;

	public NewFingerprintAuthDialog(Activity mActivity, FidoSDKTransform caller) {
		this.mActivity = mActivity;
		this.caller = caller;
	}

	private final Runnable mShowKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			mInputMethodManager.showSoftInput(mPassword, 0);
		}
	};

	/**
	 * Cancel and close the dialog explicit
	 */
	private void cancelAuth() {
		caller.onPurchased();
		mFingerprintUiHelper.stopListening();
	}

	/**
	 * Checks whether the currently entered password is accepted.
	 * 
	 * @return true if the password is not empty
	 */
	private boolean checkPassword(String password) {
		// Any non-empty password is accepted.
		return password.length() > 0;
	}

	/**
	 * Switch to the password stage and report the failed fingerprint
	 * authentication to the caller
	 */
	private void goToBackup() {
		mStage = Stage.PASSWORD;
		caller.onPurchased(false, null);
		mFingerprintUiHelper.stopListening();

	}

	/**
	 * Perform UI updates when the stage changes
	 */
	private void updateStage() {
		switch (mStage) {
		case FINGERPRINT:
			mCancelButton.setText(R.string.axb_fido_cancel);
			mSecondDialogButton.setText(R.string.axb_fido_use_password);
			mFingerprintContent.setVisibility(View.VISIBLE);
			mBackupContent.setVisibility(View.GONE);
			break;
		case NEW_FINGERPRINT_ENROLLED:
			// Intentional fall through
		case PASSWORD:
			mCancelButton.setText(R.string.axb_fido_cancel);
			mSecondDialogButton.setText(R.string.axb_fido_ok);
			mFingerprintContent.setVisibility(View.GONE);
			mBackupContent.setVisibility(View.VISIBLE);
			if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
				mPasswordDescriptionTextView.setVisibility(View.GONE);
				mNewFingerprintEnrolledTextView.setVisibility(View.VISIBLE);
				mUseFingerprintFutureCheckBox.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Check the user's password whether is correct
	 */
	private void verifyPassword() {
		if (!checkPassword(mPassword.getText().toString())) {
			return;
		}
		if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
			// Save the fact whether the user wants to use fingerprint
			// authentication.
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key),
					mUseFingerprintFutureCheckBox.isChecked());
			editor.apply();

			if (mUseFingerprintFutureCheckBox.isChecked()) {
				mStage = Stage.FINGERPRINT;
			}
		}

		mPassword.setText("");
		caller.onPurchased(false, null);
		dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mInputMethodManager = mActivity.getSystemService(InputMethodManager.class);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
	}

	@Override
	public void onAuthenticated() {

		// Callback from FingerprintUiHelper. Let the caller know that
		// authentication was
		// successful.
		caller.onPurchased(true, mCryptoObject);
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Do not create a new Fragment when the Activity is re-created such as
		// orientation changes.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.axb_fido_fingerprint_dialog_container, container, false);
		this.fingerprint_container = (RelativeLayout) v.findViewById(R.id.axb_fido_fingerprint_container);

		this.fingerprint_status = (TextView) fingerprint_container.findViewById(R.id.axb_fido_fingerprint_status);
		this.fingerprint_icon = (ImageView) fingerprint_container.findViewById(R.id.axb_fido_fingerprint_icon);
		this.fingerprint_status.setText(getResources().getString(R.string.axb_fido_fingerprint_hint));

		mCancelButton = (Button) v.findViewById(R.id.axb_fido_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				cancelAuth();
			}
		});

		mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
		mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mStage == Stage.FINGERPRINT) {
					goToBackup();
				} else {
					verifyPassword();
				}
			}
		});
		mFingerprintContent = v.findViewById(R.id.axb_fido_fingerprint_container);
		mBackupContent = v.findViewById(R.id.backup_container);
		mPassword = (EditText) v.findViewById(R.id.password);
		mPassword.setOnEditorActionListener(this);
		mPasswordDescriptionTextView = (TextView) v.findViewById(R.id.password_description);
		mUseFingerprintFutureCheckBox = (CheckBox) v.findViewById(R.id.use_fingerprint_in_future_check);
		mNewFingerprintEnrolledTextView = (TextView) v.findViewById(R.id.new_fingerprint_enrolled_description);

		mFingerprintUiHelper = new FingerprintUiHelper(mActivity.getSystemService(FingerprintManager.class),
				(ImageView) v.findViewById(R.id.axb_fido_fingerprint_icon),
				(TextView) v.findViewById(R.id.axb_fido_fingerprint_status), this);
		updateStage();

		// If fingerprint authentication is not available, switch immediately to
		// the backup
		// (password) screen.
		if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
			goToBackup();
		}
		return v;
	}

	@Override
	public void onError() {
		goToBackup();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mFingerprintUiHelper.stopListening();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mStage == Stage.FINGERPRINT) {
			mFingerprintUiHelper.startListening(mCryptoObject);
		}
	}

	public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
		this.mCryptoObject = cryptoObject;
	}

	/**
	 * Sets the stage the dialog starts in, either the fingerprint screen or
	 * the password screen. This method needs to be called prior showing the
	 * dialog in order to take effect when the view is created.
	 */
	public void setStage(Stage stage) {
		mStage = stage;

	}

	/**
	 * 
	 * Test Encrypt && Decrypt
	 * 
	 */
	public boolean testEncryptDecrypt(FingerprintManager.CryptoObject cryptoObject) throws Exception {

		Cipher cipher = cryptoObject.getCipher();
		byte[] pakd = new byte[32];
		RandomUtils.getSecureRandom().nextBytes(pakd);

		SecretKey secretKey = (SecretKey) FidoUafActivity.mKeyStore.getKey("default_key", null);

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] ivBytes = cipher.getIV();
		System.out.println("encodeToString:" + Base64.encodeToString(pakd, Base64.URL_SAFE));
		byte[] pakd_encryptbytes = cipher.doFinal(pakd);

		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
		byte[] pakd_decryptbytes = cipher.doFinal(pakd_encryptbytes);
		System.out
				.println("DECRYPT-ToString:" + Base64.encodeToString(pakd_decryptbytes, Base64.URL_SAFE));

		return true;
	}

	/**
	 * Enumeration to indicate which authentication method the user is trying to
	 * authenticate with.
	 */
	public enum Stage {
		FINGERPRINT, 
		NEW_FINGERPRINT_ENROLLED, 
		PASSWORD
    }
}
