// Stand-in for Google Play services' GoogleSignInClient: revoking the app's access signs the
// account out and takes back its granted scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.PlayServicesDevice;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<Void> revokeAccess() {
        PlayServicesDevice.revoke();
        return Tasks.forResult(null);
    }
}
