// Stand-in for Google Play services' GoogleSignIn: the signed-in account, its granted scopes and
// the consent screen (an Intent started for result; PlayServicesDevice.answerConsent answers it).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;

import java.util.Arrays;
import java.util.List;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return PlayServicesDevice.getAccount();
    }

    /** The signed-in account, else the device's default account, which has granted nothing. */
    public static GoogleSignInAccount getAccountForExtension(Context context, FitnessOptions options) {
        GoogleSignInAccount account = PlayServicesDevice.getAccount();
        return account != null ? account : new GoogleSignInAccount(null, "<<default account>>");
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account.getGrantedScopes().containsAll(options.getImpliedScopes());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /**
     * The account is ignored here; answerConsent grants to whichever account is signed in, whereas
     * Play services asks for the given account.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        requestPermissions(activity, requestCode, options.getImpliedScopes());
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        requestPermissions(activity, requestCode, Arrays.asList(scopes));
    }

    private static void requestPermissions(Activity activity, int requestCode, List<Scope> scopes) {
        activity.startActivityForResult(PlayServicesDevice.consentIntent(scopes), requestCode);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // Options are ignored, unlike Play services, which configures the client from them.
        return new GoogleSignInClient();
    }
}
