/* Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public boolean isSuccess() {
        return account != null;
    }
}
