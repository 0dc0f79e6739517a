/*
 * Shows the fingerprint dialog under Robolectric in its new-fingerprint-enrolled stage and checks
 * that both the enrolment notice and the future-use check box are visible.
 */
package com.galtenex.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.galtenex.yessafe.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthDialogTest {

    @Test
    public void aNewlyEnrolledFingerprintShowsItsNoticeAndTheFutureUseChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintAuthDialog dialog = new FingerprintAuthDialog();
        // The stage is chosen before the dialog is shown and is not changed afterwards.
        dialog.setStage(FingerprintAuthDialog.Stage.NEW_FINGERPRINT_ENROLLED);

        dialog.show(activity.getFragmentManager(), "CheckFinger");
        // Runs the show transaction at once so getView is not null below, then idles the main
        // looper so work the dialog posts while starting has run before any visibility is read.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.new_fingerprint_enrolled_description).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.use_fingerprint_in_future_check).getVisibility());
    }
}
