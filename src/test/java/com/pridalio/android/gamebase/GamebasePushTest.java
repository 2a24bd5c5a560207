package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.stubs.push.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gamebase.Push against the game platform and push server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushTest {
    private static final String APP_ID = "push-game";

    private GamebaseTestHost host;
    private PushServer pushServer;

    @Before
    public void setUp() throws Exception {
        pushServer = PushServer.shared();
        pushServer.reset();
        host = new GamebaseTestHost();
        host.initialize(APP_ID);
        // the push app key that launching gives for the app ("push-" + app id)
        pushServer.addAppKey("push-" + APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    private void loginAsGuest() throws InterruptedException {
        assertNull(GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, "guest", callback)).exception);
    }

    @Test
    public void registerPushWithoutLoginIsNotLoggedIn() throws Exception {
        GamebaseException error = GamebaseTestHost.callPlain(callback -> Gamebase.Push.registerPush(host.activity,
                PushConfiguration.newBuilder(true, false, false).build(), callback));
        assertEquals(GamebaseError.NOT_LOGGED_IN, error.getCode());
        assertEquals(GamebaseError.NOT_LOGGED_IN,
                GamebaseTestHost.<PushConfiguration>call(callback -> Gamebase.Push.queryPush(host.activity, callback)).exception.getCode());
    }

    @Test
    public void pushServerErrorsComeBackAsPushExternalLibraryError() throws Exception {
        loginAsGuest();
        pushServer.reset();
        GamebaseException error = GamebaseTestHost.callPlain(callback -> Gamebase.Push.registerPush(host.activity,
                PushConfiguration.newBuilder(true, false, false).build(), callback));
        assertEquals(GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR, error.getCode());
        assertEquals(104, ((GamebaseException) error.getCause()).getCode());
    }

    @Test
    public void registerPushThenQueryPushAndTokenInfo() throws Exception {
        loginAsGuest();
        PushConfiguration configuration = PushConfiguration.newBuilder(true, true, false)
                .setDisplayLanguageCode("ko").build();
        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.Push.registerPush(host.activity, configuration, callback)));

        List<JsonObject> tokens = pushServer.getTokens("push-" + APP_ID);
        assertEquals(1, tokens.size());
        assertEquals(Gamebase.getUserID(), tokens.get(0).get("uid").getAsString());
        assertEquals("ko", tokens.get(0).get("language").getAsString());

        PushConfiguration queried = GamebaseTestHost.<PushConfiguration>call(
                callback -> Gamebase.Push.queryPush(host.activity, callback)).data;
        assertTrue(queried.pushEnabled);
        assertTrue(queried.adAgreement);
        assertFalse(queried.adAgreementNight);
        assertEquals("ko", queried.displayLanguageCode);

        GamebasePushTokenInfo tokenInfo = GamebaseTestHost.<GamebasePushTokenInfo>call(
                callback -> Gamebase.Push.queryTokenInfo(host.activity, callback)).data;
        assertEquals("FCM", tokenInfo.pushType);
        assertEquals(tokens.get(0).get("token").getAsString(), tokenInfo.token);
        assertEquals(Gamebase.getUserID(), tokenInfo.userId);
        assertTrue(tokenInfo.agreement.adAgreement);
        assertNotNull(tokenInfo.registeredDateTime);
    }

    @Test
    public void registerPushWithNotificationOptionsKeepsThem() throws Exception {
        loginAsGuest();
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true).enableBadge(false).setPriority(2).build();
        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.Push.registerPush(host.activity,
                PushConfiguration.newBuilder(true, false, false).build(), options, callback)));

        // no display language in the configuration: Gamebase's own
        assertEquals(Gamebase.getDisplayLanguageCode(),
                pushServer.getTokens("push-" + APP_ID).get(0).get("language").getAsString());

        GamebaseNotificationOptions stored = Gamebase.Push.getNotificationOptions(host.activity);
        assertTrue(stored.isForegroundEnabled());
        assertFalse(stored.isBadgeEnabled());
        assertEquals(2, stored.getPriority());
    }

    @Test
    public void queryNotificationAllowedFollowsTheSystemSetting() throws Exception {
        assertTrue(GamebaseTestHost.<Boolean>call(callback -> Gamebase.Push.queryNotificationAllowed(host.activity, callback)).data);
        shadowOf(host.activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(GamebaseTestHost.<Boolean>call(callback -> Gamebase.Push.queryNotificationAllowed(host.activity, callback)).data);
    }
}
