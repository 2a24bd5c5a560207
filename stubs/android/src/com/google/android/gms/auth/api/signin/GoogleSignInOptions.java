/* Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, Collections.<Scope>emptyList());

    private final String idTokenClientId;
    private final String serverClientId;
    private final List<Scope> scopes;

    private GoogleSignInOptions(String idTokenClientId, String serverClientId, List<Scope> scopes) {
        this.idTokenClientId = idTokenClientId;
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public List<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {
        private String idTokenClientId;
        private String serverClientId;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            serverClientId = options.serverClientId;
            scopes.addAll(options.scopes);
        }

        public Builder requestIdToken(String clientId) {
            idTokenClientId = clientId;
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            Collections.addAll(scopes, more);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, serverClientId, new ArrayList<>(scopes));
        }
    }
}
