/*
 * Dialog fragment that shows either a fingerprint prompt or a fallback screen, depending on Stage.
 * setFingerCallback, setCryptoObject and any sourceString or setStage must be done before the view
 * is created. onCreateView hands the callback and source string to a new FingerprintUiHelper, and
 * onResume starts listening with the crypto object only while in FINGERPRINT. Listening is stopped
 * on pause, on view destruction and when switching to the fallback stage. setRetainInstance keeps
 * mStage across configuration changes.
 */
package com.galtenex.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenex.handle.FingerCallback;
import com.galtenex.yessafe.sdk.R;

public class FingerprintAuthDialog extends DialogFragment
        implements TextView.OnEditorActionListener {

    private Button mCancelButton;
    private Button mSecondDialogButton;

    private TextView mNewFingerprintEnrolledTextView,
            mPasswordDescriptionTextView;
    private View mFingerprintContent;

    private FingerprintUiHelper mFingerprintUiHelper;

    private FingerCallback mFingerCallback;

    public String sourceString = "";
    private InputMethodManager mInputMethodManager;
    private SharedPreferences mSharedPreferences;

    private CheckBox mUseFingerprintFutureCheckBox;

    private Context mContext;
    private Activity mActivity;

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    /**
     * Read by onResume and the second button, so its value decides whether listening restarts and
     * what that button does.
     */
    private Stage mStage = Stage.FINGERPRINT;

    private FingerprintManager.CryptoObject mCryptoObject;

    private final Runnable mShowKeyboardRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Checks if the password is non-empty.
     */
    private boolean checkPassword(String password) {
        return password.length() > 0;
    }

    /**
     * Setting PASSWORD before stopping means a later onResume will not start listening again.
     */
    private void goToBackup() {
        mStage = Stage.PASSWORD;
        mFingerprintUiHelper.stopListening();
        updateStage();
    }

    /**
     * Updates the dialog UI depending on the stage of the dialog.
     */
    private void updateStage() {
        // For NEW_FINGERPRINT_ENROLLED, execution falls into the PASSWORD branch. Only that stage
        // changes the description, enrolled text and checkbox visibility; in PASSWORD those views
        // keep whatever state the layout or earlier calls left.
        switch (mStage) {
            case FINGERPRINT:
                mCancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                mSecondDialogButton.setText("use password");
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
            case NEW_FINGERPRINT_ENROLLED:
                // Intentional fall through
            case PASSWORD:
                mCancelButton.setText(getResources().getString(R.string.isprint_finger_cancel));
                mSecondDialogButton.setText(getResources().getString(R.string.axb_fido_dialog_ok));
                mFingerprintContent.setVisibility(View.GONE);
                if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
                    mPasswordDescriptionTextView.setVisibility(View.GONE);
                    mNewFingerprintEnrolledTextView.setVisibility(View.VISIBLE);
                    mUseFingerprintFutureCheckBox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Stores the fingerprint preference when a new fingerprint was enrolled, and dismisses the dialog.
     */
    private void verifyPassword() {
        // The preference is written only in NEW_FINGERPRINT_ENROLLED; apply() saves it
        // asynchronously.
        if (mStage == Stage.NEW_FINGERPRINT_ENROLLED) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("use_fingerprint_to_authenticate_key",
                    mUseFingerprintFutureCheckBox.isChecked());
            editor.apply();

            // Returning to FINGERPRINT lets onResume of this retained instance start listening
            // again if it is shown later.
            if (mUseFingerprintFutureCheckBox.isChecked()) {
                mStage = Stage.FINGERPRINT;
            }

        }
        // Dismisses in every stage, whether or not a preference was written.
        dismiss();
    }

    public FingerCallback getFingerCallback() {
        return mFingerCallback;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // getSystemService(Class) needs API level 23 or later.
        mInputMethodManager = mActivity.getSystemService(InputMethodManager.class);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.axb_fido_fingerprint_dialog_container, container, false);
        mCancelButton = (Button) v.findViewById(R.id.axb_fido_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then reports cancel; mFingerCallback must already be set.
                dismiss();
                mFingerCallback.onCancel();
            }
        });

        mSecondDialogButton = (Button) v.findViewById(R.id.second_dialog_button);
        mSecondDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button switches to the fallback screen from FINGERPRINT and confirms in
                // every other stage.
                if (mStage == Stage.FINGERPRINT) {
                    goToBackup();
                } else {
                    verifyPassword();
                }
            }
        });
        mFingerprintContent = v.findViewById(R.id.axb_fido_fingerprint_container);
        mPasswordDescriptionTextView = (TextView) v.findViewById(R.id.password_description);
        mUseFingerprintFutureCheckBox = (CheckBox) v.findViewById(R.id.use_fingerprint_in_future_check);
        mNewFingerprintEnrolledTextView = (TextView) v.findViewById(R.id.new_fingerprint_enrolled_description);

        // The helper captures mFingerCallback and sourceString as they are at this moment, so
        // changing them after the view exists has no effect on it.
        mFingerprintUiHelper = new FingerprintUiHelper(
                mContext.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.axb_fido_fingerprint_icon),
                (TextView) v.findViewById(R.id.axb_fido_fingerprint_status),
                mFingerCallback, sourceString);
        // updateStage runs first so a stage given through setStage is shown. Example: if
        // NEW_FINGERPRINT_ENROLLED was set but no fingerprint hardware or enrolment exists,
        // goToBackup then overrides it to PASSWORD.
        updateStage();

        // If fingerprint authentication is not available, switch immediately to the backup
        // (password) screen.
        if (!mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            goToBackup();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Failures while stopping are printed rather than thrown, so teardown continues.
        try {
            mFingerprintUiHelper.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            try {
                // An exception here is printed and the dialog stays open without listening.
                mFingerprintUiHelper.startListening(mCryptoObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to the default handling.
        return false;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject mCryptoObject) {
        this.mCryptoObject = mCryptoObject;
    }

    public void setFingerCallback(FingerCallback fingerCallback) {
        this.mFingerCallback = fingerCallback;
    }

    public void setStage(Stage stage) {
        this.mStage = stage;
    }

}
