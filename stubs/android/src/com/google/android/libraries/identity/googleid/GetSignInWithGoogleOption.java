/* Stand-in for the Sign in with Google library (com.google.android.libraries.identity.googleid, served only on Google Maven): only what the Gamebase Google auth adapter calls. */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;
import androidx.credentials.GetCustomCredentialOption;

/** A credential option asking for a Google ID token for the given server client id. */
public class GetSignInWithGoogleOption extends GetCustomCredentialOption {
    private final String serverClientId;

    private GetSignInWithGoogleOption(String serverClientId, Bundle data) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data, data, false);
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            Bundle data = new Bundle();
            data.putString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId);
            return new GetSignInWithGoogleOption(serverClientId, data);
        }
    }
}
