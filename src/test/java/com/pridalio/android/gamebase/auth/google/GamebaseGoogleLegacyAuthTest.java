package com.pridalio.android.gamebase.auth.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * Login with Google on a device whose Play services are older than Credential Manager needs:
 * GoogleAuthProvider falls back to AuthGoogleLegacy (Google Sign-In's screen, a server auth code).
 * The test plays the sign-in screen. Own sandbox: auth keeps the providers of the first launching
 * info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.google.provider")
public class GamebaseGoogleLegacyAuthTest {
    private static final String APP_ID = "google-legacy-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp(APP_ID).idP("google", Map.of("clientId", "google-server-client"));
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    /** Logs in with Google; the sign-in screen answers with {@code account} (null: the user backs out). */
    private GamebaseTestHost.Result<AuthToken> loginWithGoogle(Intent account) throws InterruptedException {
        return GamebaseTestHost.call(callback -> {
            Gamebase.login(host.activity, "google", callback);
            ShadowActivity.IntentForResult screen = shadowOf(host.activity).getNextStartedActivityForResult();
            assertEquals("google-server-client", screen.intent.getStringExtra("serverClientId"));
            Gamebase.onActivityResult(screen.requestCode, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    account == null ? new Intent() : account);
        });
    }

    @Test
    public void signInScreenGivesAServerAuthCodeLogin() throws Exception {
        Intent hana = new Intent().putExtra("id", "hana-google-id").putExtra("displayName", "Hana")
                .putExtra("serverAuthCode", "auth-code-for-hana");
        assertNull(loginWithGoogle(hana).exception);
        assertEquals("hana-google-id", Gamebase.getAuthProviderUserID("google"));
        assertEquals("google", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void backingOutOfTheSignInScreenIsACancel() throws Exception {
        assertEquals(GamebaseError.AUTH_USER_CANCELED, loginWithGoogle(null).exception.getCode());
        assertNull(Gamebase.getUserID());
    }
}
