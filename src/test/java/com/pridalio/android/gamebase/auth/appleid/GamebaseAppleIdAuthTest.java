package com.pridalio.android.gamebase.auth.appleid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.MemberWebViewLogin;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;


/**
 * Login with Apple ID: the SDK's member web-view login screen (AppleIdWebLoginActivity) on the game
 * platform's login page, which hands back a one-time session ({@link MemberWebViewLogin}). Own
 * sandbox: auth keeps the providers of the first launching info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.appleid")
public class GamebaseAppleIdAuthTest {
    private static final String APP_ID = "appleid-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp(APP_ID).idP("appleid", Map.of("clientId", "com.example.appleid-service", "serviceId", "com.example.appleid-service"));
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    private GamebaseTestHost.Result<AuthToken> loginWithAppleId(String account) throws Exception {
        return MemberWebViewLogin.login(host.activity, "appleid", account);
    }

    @Test
    public void sameAppleIdGivesTheSameMember() throws Exception {
        assertNull(loginWithAppleId("erin").exception);
        String userId = Gamebase.getUserID();
        assertEquals("appleid", Gamebase.getLastLoggedInProvider());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));

        assertNull(loginWithAppleId("erin").exception);
        assertEquals(userId, Gamebase.getUserID());
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        loginWithAppleId("frank");
        assertNotEquals(userId, Gamebase.getUserID());
    }

    @Test
    // Own sandbox too: the provider keeps the login page URL of the first launching info.
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.mapping")
    public void guestMapsAppleId() throws Exception {
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(MemberWebViewLogin.addMapping(host.activity, "appleid", "hana").exception);
        assertEquals(Arrays.asList("guest", "appleid"), Gamebase.getAuthMappingList());
        String guestMember = Gamebase.getUserID();
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        assertNull(loginWithAppleId("hana").exception);
        assertEquals(guestMember, Gamebase.getUserID());
    }

    @Test
    // Own sandbox, as above.
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.mapping.data")
    public void appleIdOfAnotherMemberChangesLoginToIt() throws Exception {
        assertNull(loginWithAppleId("lee").exception);
        String appleIdMember = Gamebase.getUserID();
        GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback));

        GamebaseException taken = MemberWebViewLogin.addMapping(host.activity, "appleid", "lee").exception;
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, taken.getCode());
        ForcingMappingTicket ticket = ForcingMappingTicket.from(taken);
        assertNull(GamebaseTestHost.<AuthToken>call(callback -> Gamebase.changeLogin(host.activity, ticket, callback)).exception);
        assertEquals(appleIdMember, Gamebase.getUserID());
    }

    @Test
    public void closedLoginScreenIsACancel() throws Exception {
        assertEquals(GamebaseError.AUTH_USER_CANCELED, loginWithAppleId(null).exception.getCode());
        assertNull(Gamebase.getUserID());
    }

    @Test
    // Own sandbox, as above.
    @Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.data")
    public void aCallbackWithoutAQueryFailsAndABareParameterIsIgnored() throws Exception {
        assertNotNull(MemberWebViewLogin.login(host.activity, "appleid", "erin", url -> url.substring(0, url.indexOf('?'))).exception);
        assertNull(Gamebase.getUserID());

        assertNull(MemberWebViewLogin.login(host.activity, "appleid", "erin", url -> url + "&state").exception);
        assertNotNull(Gamebase.getUserID());
    }
}
