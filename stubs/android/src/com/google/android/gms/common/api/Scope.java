/* Stand-in for Google Play services (com.google.android.gms, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
