/*
 * Looks up the Google account last signed in for an Activity and returns its ID or email, or an
 * empty string when the Activity is null or no account is signed in.
 */
package com.renvevik.tss.health.googlefit;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class RnGoogleFitLibraryAcc {

    public static String getGoogleAccountID(Activity activity){

        if(activity == null){
            return "";
        }

        // A null here means no cached sign-in, so the caller gets an empty string, not null, as
        // for a null Activity.
        GoogleSignInAccount lastSignedAt = GoogleSignIn.getLastSignedInAccount(activity);

        if(lastSignedAt != null){
            return lastSignedAt.getId();
        }

        return "";
    }

    public static String getGoogleAccountEmail(Activity activity){

        if(activity== null){
            return "";
        }

        GoogleSignInAccount lastSignedAt = GoogleSignIn.getLastSignedInAccount(activity);

        if(lastSignedAt != null){
            return lastSignedAt.getEmail();
        }

        return "";
    }
}
