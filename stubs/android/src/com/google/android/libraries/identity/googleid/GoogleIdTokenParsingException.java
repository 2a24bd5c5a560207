/* Stand-in for the Sign in with Google library (com.google.android.libraries.identity.googleid, served only on Google Maven): only what the Gamebase Google auth adapter calls. */
package com.google.android.libraries.identity.googleid;

public class GoogleIdTokenParsingException extends Exception {
    public GoogleIdTokenParsingException(String message) {
        super(message);
    }
}
