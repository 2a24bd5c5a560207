/* Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

/**
 * No account is cached on this device, so silent sign-in asks for the sign-in screen; sign-out and
 * revoke complete at once.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra("serverClientId", options.getServerClientId());
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return Task.forResult(null);
    }
}
