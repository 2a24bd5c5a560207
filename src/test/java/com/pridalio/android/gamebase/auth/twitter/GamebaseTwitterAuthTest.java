package com.pridalio.android.gamebase.auth.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.MemberWebViewLogin;
import com.pridalio.android.gamebase.auth.data.AuthToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/**
 * Login with Twitter (TwitterAuthProvider, OAuth 2.0 in the member web-view login
 * screen on the game platform's login page, {@link MemberWebViewLogin}). Own sandbox: auth keeps
 * the providers of the first launching info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.twitter")
public class GamebaseTwitterAuthTest {
    private static final String APP_ID = "twitter-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp(APP_ID).idP("twitter", Map.of("clientId", "twitter-client"));
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    @Test
    public void sameTwitterAccountGivesTheSameMember() throws Exception {
        assertNull(MemberWebViewLogin.login(host.activity, "twitter", "gina").exception);
        String twitterMember = Gamebase.getUserID();
        assertEquals("twitter", Gamebase.getLastLoggedInProvider());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));

        assertNull(MemberWebViewLogin.login(host.activity, "twitter", "gina").exception);
        assertEquals(twitterMember, Gamebase.getUserID());
    }

    @Test
    // Own sandbox too: the provider keeps the login page URL of the first launching info.
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.mapping")
    public void guestMapsTwitter() throws Exception {
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(MemberWebViewLogin.addMapping(host.activity, "twitter", "kim").exception);
        assertEquals(Arrays.asList("guest", "twitter"), Gamebase.getAuthMappingList());
    }
}
