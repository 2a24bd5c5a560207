/* Stand-in for Google Play services' credential provider (androidx.credentials:credentials-play-services-auth, served only on Google Maven): the provider that androidx.credentials' CredentialManager finds through the manifest and asks for "Sign in with Google". A run names the Google account that the sign-in UI would pick, or none to cancel. */
package androidx.credentials.playservices;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

public final class CredentialProviderPlayServicesImpl implements CredentialProvider {
    private static final String PREFIX = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_";

    private static volatile boolean hasAccount = true;
    private static volatile String accountId;
    private static volatile String accountName;

    public CredentialProviderPlayServicesImpl(Context context) {
    }

    /** The Google account that the next sign-ins pick; a null id makes the user cancel the sign-in UI. */
    public static void signInAs(String id, String displayName) {
        hasAccount = true;
        accountId = id;
        accountName = displayName;
    }

    /** The device has no Google account: sign-ins find no credential. */
    public static void removeAccounts() {
        hasAccount = false;
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String serverClientId = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                serverClientId = option.getRequestData().getString(PREFIX + "SERVER_CLIENT_ID");
            }
        }
        final String id = accountId;
        final String name = accountName;
        if (serverClientId == null || !hasAccount) {
            executor.execute(() -> callback.onError(new NoCredentialException("No Google credential for the request.")));
            return;
        }
        if (id == null) {
            executor.execute(() -> callback.onError(new GetCredentialCancellationException("The user closed the sign-in UI.")));
            return;
        }
        Bundle data = new Bundle();
        data.putString(PREFIX + "ID", id);
        data.putString(PREFIX + "ID_TOKEN", idToken(id, name, serverClientId));
        data.putString(PREFIX + "DISPLAY_NAME", name);
        executor.execute(() -> callback.onResult(new GetCredentialResponse(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))));
    }

    /** An ID token (JWT) for the account, issued to the server client id; not signed. */
    private static String idToken(String id, String name, String audience) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String payload = "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + id + "\",\"aud\":\"" + audience
                + "\",\"name\":\"" + name + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        return encoder.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".";
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Not supported by the stand-in.")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
