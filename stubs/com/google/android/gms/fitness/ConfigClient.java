// Stand-in for Google Fit's ConfigClient: disabling Fit for the app takes back its Fit scopes.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Iterator;

public class ConfigClient extends FitnessClient {
    ConfigClient(GoogleSignInAccount account) {
        super(account);
    }

    public Task<Void> disableFit() {
        if (account != null) {
            for (Iterator<Scope> it = account.getGrantedScopes().iterator(); it.hasNext(); ) {
                if (it.next().getScopeUri().startsWith("https://www.googleapis.com/auth/fitness.")) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }
}
