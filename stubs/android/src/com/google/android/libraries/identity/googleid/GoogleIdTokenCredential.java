/* Stand-in for the Sign in with Google library (com.google.android.libraries.identity.googleid, served only on Google Maven): only what the Gamebase Google auth adapter calls. */
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

/** A Google ID token credential read from the data Bundle of a CustomCredential. */
public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String PREFIX = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_";

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri profilePictureUri;

    private GoogleIdTokenCredential(Bundle data) {
        id = data.getString(PREFIX + "ID");
        idToken = data.getString(PREFIX + "ID_TOKEN");
        displayName = data.getString(PREFIX + "DISPLAY_NAME");
        givenName = data.getString(PREFIX + "GIVEN_NAME");
        familyName = data.getString(PREFIX + "FAMILY_NAME");
        String picture = data.getString(PREFIX + "PROFILE_PICTURE_URI");
        profilePictureUri = picture == null ? null : Uri.parse(picture);
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) throws GoogleIdTokenParsingException {
        if (data.getString(PREFIX + "ID") == null || data.getString(PREFIX + "ID_TOKEN") == null) {
            throw new GoogleIdTokenParsingException("The bundle has no id or id token.");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getId() { return id; }
    public String getIdToken() { return idToken; }
    public String getDisplayName() { return displayName; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public Uri getProfilePictureUri() { return profilePictureUri; }
}
