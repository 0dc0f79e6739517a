/*
 * Shows a dialog that waits for a fingerprint through FingerprintUiHelper and reports the outcome
 * to the host FidoUafActivity through onPurchased. mStage decides the layout and the role of the
 * second button: in FINGERPRINT the button offers the password fallback, and in the other stages
 * it checks the typed password. A fingerprint match calls onPurchased(true, mCryptoObject);
 * choosing the fallback, a helper error or a missing sensor calls onPurchased(false, null). The
 * host sets the crypto object, and optionally the stage, before the dialog resumes. Listening
 * starts in onResume and stops in onPause, so the sensor is held only while the dialog is in the
 * foreground.
 */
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
import com.galtenex.yessafe.sdk.R;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A dialog which uses fingerprint APIs to authenticate the user, and falls back to password
 * authentication if fingerprint is not available.
 */

public class FingerprintAuthDialog extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintUiHelper.Callback {

    private Button mCancelButton;
    private Button mSecondDialogButton;
    private View mFingerprintContent;
    private View mBackupContent;
    private EditText mPassword;
    private CheckBox mUseFingerprintFutureCheckBox;
    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    private FidoUafActivity mActivity;

    private InputMethodManager mInputMethodManager;
    private SharedPreferences mSharedPreferences;

    /**
     * Starts at FINGERPRINT; onResume starts listening only in this stage.
     */
    private Stage mStage = Stage.FINGERPRINT;

    private TextView mPasswordDescriptionTextView;
    private TextView mNewFingerprintEnrolledTextView;

    /**
     * Found under the same view id as mFingerprintContent, and its icon and status children are
     * the views that FingerprintUiHelper also updates.
     */
    private RelativeLayout fingerprint_container;
    private FingerprintManager.CryptoObject mDeCryptoObject;
    private ImageView fingerprint_icon;
    private TextView fingerprint_status;

    public FingerprintAuthDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Any non-empty text passes.
     */
    private boolean checkPassword(String password) {
        // TODO replace with your code which checks the password
        return password.length() > 0;
    }

    /**
     * Switches to backup (password) screen. This either can happen when fingerprint is not
     * available or the user chooses to use the password authentication method by pressing the
     * button.
     */
    private void goToBackup() {
        // The stage becomes PASSWORD, but the host is told at once to continue without fingerprint
        // and without a crypto object. updateStage is not called here, so this method does not
        // switch the visible layout.
        mStage = Stage.PASSWORD;
        mActivity.onPurchased(false /* without Fingerprint */, null);
        // Stopping releases the sensor, and because the stage is no longer FINGERPRINT, onResume
        // will not start it again.
        mFingerprintUiHelper.stopListening();
    }

    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(R.string.axb_fido_cancel);
                mSecondDialogButton.setText(R.string.axb_fido_use_password);
                mFingerprintContent.setVisibility(View.VISIBLE);
                mBackupContent.setVisibility(View.GONE);
                break;
            // NEW_FINGERPRINT_ENROLLED reuses the password layout and also shows the enrolment
            // notice and the future-use checkbox in place of the password description.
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

    private void verifyPassword() {
        if (!checkPassword(mPassword.getText().toString())) {
            return;
        }
        // The checkbox is saved to the default preferences only in NEW_FINGERPRINT_ENROLLED;
        // ticking it also returns the stage to FINGERPRINT for later use of this retained
        // fragment.
        if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
            // Save the checkbox state
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key),
                    mUseFingerprintFutureCheckBox.isChecked());
            editor.apply();

            if (mUseFingerprintFutureCheckBox.isChecked()) {
                mStage = Stage.FINGERPRINT;
            }
        }
        // The field is cleared before reporting so that a retained instance does not keep the
        // typed text.
        mPassword.setText("");
        mActivity.onPurchased(false /* withoutFingerprint */, null);
        dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a FidoUafActivity or this cast throws; getSystemService(Class) needs
        // API 23, the same level as FingerprintManager.
        mActivity = (FidoUafActivity) activity;
        mInputMethodManager = mActivity.getSystemService(InputMethodManager.class);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    @Override
    public void onAuthenticated() {
        // Callback onPurchased depending on the user's choice.
        mActivity.onPurchased(true /* withFingerprint */, mCryptoObject);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do not create a new Fragment when the Activity is re-created such as orientation changes.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.axb_fido_fingerprint_dialog_container, container, false);
        fingerprint_container = (RelativeLayout) v.findViewById(R.id.axb_fido_fingerprint_container);
        fingerprint_status = (TextView) fingerprint_container.findViewById(R.id.axb_fido_fingerprint_status);
        fingerprint_icon = (ImageView) fingerprint_container.findViewById(R.id.axb_fido_fingerprint_icon);
        fingerprint_status.setText(getResources().getString(R.string.axb_fido_fingerprint_hint));

        mCancelButton = (Button) v.findViewById(R.id.axb_fido_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes both the dialog and the host activity, without calling
                // onPurchased.
                dismiss();
                mActivity.finish();
            }
        });
        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button with two roles, chosen by mStage: in FINGERPRINT it leaves for the
                // password path, and in the other stages it submits the password.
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
        mUseFingerprintFutureCheckBox = (CheckBox)
                v.findViewById(R.id.use_fingerprint_in_future_check);
        mNewFingerprintEnrolledTextView = (TextView)
                v.findViewById(R.id.new_fingerprint_enrolled_description);
        // The helper gets this dialog as its callback, so it replies through onAuthenticated or
        // onError.
        mFingerprintUiHelper = new FingerprintUiHelper(
                mActivity.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.axb_fido_fingerprint_icon),
                (TextView) v.findViewById(R.id.axb_fido_fingerprint_status), this);

        // The layout is drawn for the current stage first; if no sensor is available, the host is
        // then told to fall back before the dialog is shown.
        updateStage();

        // If fingerprint authentication is not available, switch immediately to the backup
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
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the FINGERPRINT stage listens, using whatever setCryptoObject stored; if nothing
        // was set, null is passed to the helper.
        if (mStage == Stage.FINGERPRINT) {
            mFingerprintUiHelper.startListening(mCryptoObject);
        }
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    /**
     * The layout shows a new stage only when onCreateView next runs, because updateStage is not
     * called here; onResume checks the stage on every resume.
     */
    public void setStage(Stage stage) {
        mStage = stage;
    }

    /**
     * Check the crypto has automatically created an IV for you that you are able to retrieve from
     * the Cipher for use when decrypting.
     */
    public boolean testEncryptDecrypt(FingerprintManager.CryptoObject cryptoObject)
            throws Exception {
        // Encrypts and then decrypts 32 random bytes with the keystore entry default_key. It
        // returns true whenever no exception is thrown; key, cipher and padding errors reach the
        // caller.
        Cipher cipher = cryptoObject.getCipher();
        final byte[] input = new byte[32];
        RandomUtils.getSecureRandom().nextBytes(input);
        /* Convert the raw bytes to a sequence of characters */
        String encodedData = Base64.encodeToString(input, Base64.URL_SAFE);
        SecretKey key = (SecretKey) FidoUafActivity.mKeyStore.getKey("default_key", null);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Decryption needs the IV that encryption produced, so it is read from getIV() after the
        // encrypt init and passed back as an IvParameterSpec.
        final byte[] iv = cipher.getIV();
        System.out.println("encodeToString:" + encodedData);
        final byte[] encryptedBls = cipher.doFinal(input);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        final byte[] decryptedBls = cipher.doFinal(encryptedBls);
        /* Convert the raw bytes to a sequence of characters */
        encodedData = Base64.encodeToString(decryptedBls, Base64.URL_SAFE);
        System.out.println("DECRYPT-ToString:" + encodedData);
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so the platform's default handling
        // still runs.
        return false;
    }

    /**
     * Enumeration to indicate which authentication method the user is trying to authenticate with.
     */
    public enum Stage {
        FINGERPRINT,
        /**
         * Treated like PASSWORD, plus the enrolment notice and a checkbox to keep using
         * fingerprint.
         */
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }
}
