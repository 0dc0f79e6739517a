/*
 * Both methods look up the last signed-in Google account for the given Activity on every call and
 * return its ID or email, returning an empty string rather than null when no account is signed in.
 */
package com.obvedex.googlefit;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class RnGoogleFitLibraryAcc {
	
	public static String getGoogleAccountID(Activity activity){
		String googleAccountID = "";
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if (account != null) {
			googleAccountID = account.getId();			
		}
		
		return googleAccountID;
	}
	
	public static String getGoogleAccountEmail(Activity activity){
		String googleAccountEmail = "";
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if (account != null) {
			googleAccountEmail = account.getEmail();			
		}
		
		return googleAccountEmail;
	}

}
