package com.pridalio.android.gamebase.auth.line;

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

import java.util.Arrays;
import java.util.Map;

/**
 * Login with LINE (AuthLine and the LINE SDK's login screen) against the game platform stand-in.
 * The test plays the LINE login screen; the game's activity hands its result to
 * Gamebase.onActivityResult. Own sandbox: auth keeps the providers of the first launching info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.line")
public class GamebaseLineAuthTest {
    private static final String APP_ID = "line-game";
    private static final String CHANNEL_ID = "line-channel";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        // Apple ID's adapter version differs from the SDK's: LINE, listed after it, still loads.
        host.server.registerApp(APP_ID).idP("appleid", Map.of("clientId", "com.example.appleid-service"))
                .idP("line", Map.of("clientId", CHANNEL_ID));
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    /** Logs in with LINE; the LINE screen answers with {@code result} (null: the user closes it). */
    private GamebaseTestHost.Result<AuthToken> loginWithLine(Intent result) throws InterruptedException {
        return withLineScreen(result, callback -> Gamebase.login(host.activity, "line", callback));
    }

    private GamebaseTestHost.Result<AuthToken> withLineScreen(Intent result, GamebaseTestHost.Call<AuthToken> start)
            throws InterruptedException {
        return GamebaseTestHost.call(callback -> {
            start.start(callback);
            ShadowActivity.IntentForResult screen = shadowOf(host.activity).getNextStartedActivityForResult();
            assertEquals(CHANNEL_ID, screen.intent.getStringExtra("channelId"));
            Gamebase.onActivityResult(screen.requestCode, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    result == null ? new Intent() : result.putExtra("channelId", CHANNEL_ID));
        });
    }

    private static Intent lineUser(String accessToken, String userId, String name) {
        return new Intent().putExtra("accessToken", accessToken).putExtra("userId", userId).putExtra("displayName", name);
    }

    @Test
    public void sameLineUserGivesTheSameMember() throws Exception {
        assertNull(loginWithLine(lineUser("line-token-dave", "dave-line-id", "Dave")).exception);
        String userId = Gamebase.getUserID();
        assertEquals("dave-line-id", Gamebase.getAuthProviderUserID("line"));
        assertEquals("line-token-dave", Gamebase.getAuthProviderAccessToken("line"));
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));

        assertNull(loginWithLine(lineUser("line-token-dave", "dave-line-id", "Dave")).exception);
        assertEquals(userId, Gamebase.getUserID());
    }

    @Test
    public void guestMapsLine() throws Exception {
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(withLineScreen(lineUser("line-token-jay", "jay-line-id", "Jay"),
                callback -> Gamebase.addMapping(host.activity, "line", callback)).exception);
        assertEquals(Arrays.asList("guest", "line"), Gamebase.getAuthMappingList());
    }

    @Test
    public void closedLineScreenIsACancel() throws Exception {
        assertEquals(GamebaseError.AUTH_USER_CANCELED, loginWithLine(null).exception.getCode());
        assertNull(Gamebase.getUserID());
    }
}
