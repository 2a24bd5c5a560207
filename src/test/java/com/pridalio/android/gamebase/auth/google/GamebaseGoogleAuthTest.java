package com.pridalio.android.gamebase.auth.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.base.GamebaseError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Arrays;
import java.util.Map;

/**
 * Login and mapping with Google (GoogleAuthProvider / AuthGoogleCredentialManager through
 * androidx.credentials) against the game platform stand-in. Own sandbox: auth keeps the providers
 * of the first launching info of a process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.google")
public class GamebaseGoogleAuthTest {
    private static final String APP_ID = "google-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        // The device has a recent Google Play services and no framework Credential Manager service:
        // Google sign-in goes through androidx.credentials to Play services' provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = 240_000_000;
        shadowOf(host.activity.getPackageManager()).installPackage(playServices);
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

    private GamebaseTestHost.Result<AuthToken> loginWithGoogle() throws InterruptedException {
        return GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "google", callback));
    }

    @Test
    public void sameGoogleAccountGivesTheSameMember() throws Exception {
        CredentialProviderPlayServicesImpl.signInAs("alice-google-id", "Alice");
        assertNull(loginWithGoogle().exception);
        String userId = Gamebase.getUserID();
        assertEquals("alice-google-id", Gamebase.getAuthProviderUserID("google"));
        assertEquals("google", Gamebase.getLastLoggedInProvider());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));

        loginWithGoogle();
        assertEquals(userId, Gamebase.getUserID());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        CredentialProviderPlayServicesImpl.signInAs("bob-google-id", "Bob");
        loginWithGoogle();
        assertNotEquals(userId, Gamebase.getUserID());
    }

    @Test
    public void anEmptyThirdIdPCodeIsALoginWithoutAThirdIdP() throws Exception {
        CredentialProviderPlayServicesImpl.signInAs("erin-google-id", "Erin");
        assertNull(GamebaseTestHost.<AuthToken>call(callback ->
                Gamebase.login(host.activity, "google", Map.of("thirdIdPCode", ""), callback)).exception);
        assertEquals("erin-google-id", Gamebase.getAuthProviderUserID("google"));
    }

    @Test
    public void guestMapsGoogle() throws Exception {
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        CredentialProviderPlayServicesImpl.signInAs("carol-google-id", "Carol");
        assertNull(GamebaseTestHost.<AuthToken>call(callback -> Gamebase.addMapping(host.activity, "google", callback)).exception);
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
    }

    @Test
    public void ticketOfAGoogleAccountLeadsBackToItsMemberOrMapsIt() throws Exception {
        CredentialProviderPlayServicesImpl.signInAs("dave-google-id", "Dave");
        loginWithGoogle();
        String googleMember = Gamebase.getUserID();
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        String guestMember = Gamebase.getUserID();
        ForcingMappingTicket ticket = ForcingMappingTicket.from(GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.addMapping(host.activity, "google", callback)).exception);

        assertNull(GamebaseTestHost.<AuthToken>call(callback -> Gamebase.changeLogin(host.activity, ticket, callback)).exception);
        assertEquals(googleMember, Gamebase.getUserID());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(GamebaseTestHost.<AuthToken>call(callback -> Gamebase.addMappingForcibly(host.activity, ticket, callback)).exception);
        assertEquals(guestMember, Gamebase.getUserID());
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
    }

    @Test
    public void cancelledOrFailedSignInLogsNobodyIn() throws Exception {
        CredentialProviderPlayServicesImpl.signInAs(null, null);
        assertEquals(GamebaseError.AUTH_USER_CANCELED, loginWithGoogle().exception.getCode());
        CredentialProviderPlayServicesImpl.removeAccounts();
        assertEquals(GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, loginWithGoogle().exception.getCode());
        assertNull(Gamebase.getUserID());
    }
}
