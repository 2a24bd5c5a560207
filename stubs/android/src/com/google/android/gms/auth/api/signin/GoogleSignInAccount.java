/* Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin, not served on Maven Central): only what the Gamebase Google auth adapter calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/** An account as carried in the extras of a sign-in result Intent. */
public class GoogleSignInAccount {
    private final String id;
    private final String serverAuthCode;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(Intent data) {
        id = data.getStringExtra("id");
        serverAuthCode = data.getStringExtra("serverAuthCode");
        displayName = data.getStringExtra("displayName");
        givenName = data.getStringExtra("givenName");
        familyName = data.getStringExtra("familyName");
        email = data.getStringExtra("email");
        String photo = data.getStringExtra("photoUrl");
        photoUrl = photo == null ? null : Uri.parse(photo);
    }

    public String getId() { return id; }
    public String getServerAuthCode() { return serverAuthCode; }
    public String getDisplayName() { return displayName; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public String getEmail() { return email; }
    public Uri getPhotoUrl() { return photoUrl; }
}
