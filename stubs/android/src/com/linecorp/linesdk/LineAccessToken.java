/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public LineAccessToken(String tokenString, long expiresInMillis, long issuedClientTimeMillis) {
        this.tokenString = tokenString;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getTokenString() { return tokenString; }
    public long getExpiresInMillis() { return expiresInMillis; }
    public long getEstimatedExpirationTimeMillis() { return issuedClientTimeMillis + expiresInMillis; }
}
