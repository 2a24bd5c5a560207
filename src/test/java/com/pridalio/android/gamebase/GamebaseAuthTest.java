package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Guest login, last provider, logout, withdrawal, mapping, transfer account and temporary
 * withdrawal through Gamebase against the game platform stand-in.
 * <p>
 * Auth keeps the identity providers of the first launching info of the process; this class runs in
 * a sandbox of its own (its own instrumentation config) so that its app's providers are the ones
 * Gamebase starts with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth")
public class GamebaseAuthTest {
    private static final String APP_ID = "auth-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp(APP_ID).idP("facebook", Map.of("clientId", "facebook-client"));
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback));
        }
        host.close();
    }

    private GamebaseTestHost.Result<AuthToken> loginAsGuest() throws InterruptedException {
        return GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "guest", callback));
    }

    private void logout() throws InterruptedException {
        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.logout(host.activity, callback)));
    }

    /** A token that the game got from the provider's own SDK (no adapter of the SDK involved). */
    private static Map<String, Object> facebookToken(String accessToken) {
        Map<String, Object> token = new HashMap<>();
        token.put(AuthProviderCredential.KEY_PROVIDER_NAME, "facebook");
        token.put(AuthProviderCredential.KEY_ACCESS_TOKEN, accessToken);
        return token;
    }

    @Test
    public void guestLoginLastProviderAndLogout() throws Exception {
        GamebaseTestHost.Result<AuthToken> first = loginAsGuest();
        assertNull(first.exception);
        String userId = Gamebase.getUserID();
        assertNotNull(userId);
        assertEquals(first.data.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());
        assertTrue(Gamebase.getAuthProviderUserID("guest").startsWith("GAMEBASE"));
        assertEquals(Gamebase.getAuthProviderUserID("guest"), Gamebase.getAuthProviderProfile("guest").getUserId());
        assertEquals("guest", GamebaseTestHost.<String>call(Gamebase::requestLastLoggedInProvider).data);

        GamebaseTestHost.Result<AuthToken> again = GamebaseTestHost.call(
                callback -> Gamebase.loginForLastLoggedInProvider(host.activity, callback));
        assertNull(again.exception);
        assertEquals(userId, Gamebase.getUserID());
        assertNotEquals(first.data.getAccessToken(), Gamebase.getAccessToken());

        logout();
        assertNull(Gamebase.getUserID());
        assertNull(Gamebase.getAccessToken());
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP, GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.loginForLastLoggedInProvider(host.activity, callback)).exception.getCode());

        loginAsGuest();
        assertEquals("same device, same member", userId, Gamebase.getUserID());
    }

    @Test
    public void lastProviderLoginThatFailsOfflineKeepsTheStoredLogin() throws Exception {
        loginAsGuest();
        String userId = Gamebase.getUserID();
        String storedToken = GamebaseAuth.INSTANCE.getLastAccessToken();
        assertNotNull(storedToken);
        ConnectivityManager connectivity = host.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The device goes offline and the socket drops.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GamebaseWebSocket.getInstance().disconnect();
        GamebaseTestHost.waitUntil(() -> !GamebaseWebSocket.getInstance().isConnected());
        AtomicReference<GamebaseException> offline = new AtomicReference<>();
        Gamebase.loginForLastLoggedInProvider(host.activity, (token, exception) -> offline.set(exception));
        // The request is retried until its timeout on the device's clock.
        GamebaseTestHost.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return offline.get() != null;
        });
        assertNotNull(offline.get());
        // The stored token that the game's next start logs in with is kept.
        assertEquals(storedToken, GamebaseAuth.INSTANCE.getLastAccessToken());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertNull(GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.loginForLastLoggedInProvider(host.activity, callback)).exception);
        assertEquals(userId, Gamebase.getUserID());
    }

    @Test
    public void bannedMemberGetsTheBanErrorWithBanInfo() throws Exception {
        loginAsGuest();
        String userId = Gamebase.getUserID();
        host.server.banUser(userId);

        GamebaseTestHost.Result<AuthToken> byToken = GamebaseTestHost.call(
                callback -> Gamebase.loginForLastLoggedInProvider(host.activity, callback));
        assertEquals(GamebaseError.BANNED_MEMBER, byToken.exception.getCode());
        assertEquals(userId, Gamebase.getBanInfo().getUserId());

        logout();
        GamebaseTestHost.Result<AuthToken> byGuestKey = loginAsGuest();
        assertEquals(GamebaseError.BANNED_MEMBER, byGuestKey.exception.getCode());
        assertNull(Gamebase.getUserID());
        assertEquals(userId, Gamebase.getBanInfo().getUserId());
        assertTrue(Gamebase.getBanInfo().getBeginDate() > 0);
    }

    @Test
    public void withdrawEndsTheMember() throws Exception {
        loginAsGuest();
        String userId = Gamebase.getUserID();

        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.withdraw(host.activity, callback)));
        assertNull(Gamebase.getUserID());
        assertNull(Gamebase.getLastLoggedInProvider());

        loginAsGuest();
        assertNotEquals(userId, Gamebase.getUserID());
    }

    @Test
    public void mappingAddsAndRemovesProviders() throws Exception {
        loginAsGuest();
        GamebaseTestHost.Result<AuthToken> mapped = GamebaseTestHost.call(
                callback -> Gamebase.addMapping(host.activity, facebookToken("fb-1"), callback));
        assertNull(mapped.exception);
        assertEquals(Arrays.asList("guest", "facebook"), Gamebase.getAuthMappingList());

        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.removeMapping(host.activity, "facebook", callback)));
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());
        GamebaseException loggedInIdP = GamebaseTestHost.callPlain(callback -> Gamebase.removeMapping(host.activity, "guest", callback));
        assertEquals(GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP, loggedInIdP.getCode());
    }

    @Test
    public void mappingWithNoProviderNameIsAnInvalidParameterAndTheNextLoginWorks() throws Exception {
        loginAsGuest();
        assertEquals(GamebaseError.INVALID_PARAMETER, GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.addMapping(host.activity, "", null, callback)).exception.getCode());
        Map<String, Object> noName = facebookToken("fb-3");
        noName.remove(AuthProviderCredential.KEY_PROVIDER_NAME);
        assertEquals(GamebaseError.INVALID_PARAMETER, GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.addMappingForcibly(host.activity, noName, "key", callback)).exception.getCode());
        logout();
        assertNull(loginAsGuest().exception);
    }

    @Test
    public void providerOfAnotherMemberMapsForciblyOrChangesLogin() throws Exception {
        GamebaseTestHost.<AuthToken>call(callback -> Gamebase.login(host.activity, facebookToken("fb-2"), callback));
        String facebookMember = Gamebase.getUserID();
        logout();
        loginAsGuest();
        String guestMember = Gamebase.getUserID();

        GamebaseTestHost.Result<AuthToken> taken = GamebaseTestHost.call(
                callback -> Gamebase.addMapping(host.activity, facebookToken("fb-2"), callback));
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, taken.exception.getCode());
        ForcingMappingTicket ticket = ForcingMappingTicket.from(taken.exception);
        assertEquals(facebookMember, ticket.mappedUserId);

        GamebaseTestHost.Result<AuthToken> changed = GamebaseTestHost.call(
                callback -> Gamebase.changeLogin(host.activity, ticket, callback));
        assertNull(changed.exception);
        assertEquals(facebookMember, Gamebase.getUserID());

        logout();
        loginAsGuest();
        assertNull(GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.addMappingForcibly(host.activity, ticket, callback)).exception);
        assertEquals(guestMember, Gamebase.getUserID());
        assertEquals(Arrays.asList("guest", "facebook"), Gamebase.getAuthMappingList());
        GamebaseTestHost.Result<AuthToken> reused = GamebaseTestHost.call(
                callback -> Gamebase.addMappingForcibly(host.activity, facebookToken("fb-2"), ticket.forcingMappingKey, callback));
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP, reused.exception.getCode());
    }

    @Test
    public void transferAccountMovesTheMemberToThisDevice() throws Exception {
        loginAsGuest();
        TransferAccountInfo issued = GamebaseTestHost.<TransferAccountInfo>call(Gamebase::issueTransferAccount).data;
        assertEquals(issued.getAccountId(), GamebaseTestHost.<TransferAccountInfo>call(Gamebase::queryTransferAccount).data.getAccountId());
        TransferAccountInfo renewed = GamebaseTestHost.<TransferAccountInfo>call(callback -> Gamebase.renewTransferAccount(
                TransferAccountRenewConfiguration.newAutoRenewConfiguration(RenewalTargetType.PASSWORD), callback)).data;
        assertEquals(issued.getAccountId(), renewed.getAccountId());
        assertNotEquals(issued.getAccountPassword(), renewed.getAccountPassword());
        logout();

        // A member who played as a guest on another device hands its transfer account over.
        String otherMember = host.server.getGatewayAuth().newGuestMember(APP_ID, "GAMEBASE-other-device");
        String[] account = host.server.getGatewayAuth().issueTransferAccount(otherMember);
        GamebaseTestHost.Result<AuthToken> wrongPassword = GamebaseTestHost.call(
                callback -> Gamebase.transferAccountWithIdPLogin(account[0], account[1] + "x", callback));
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, wrongPassword.exception.getCode());

        assertNull(GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.transferAccountWithIdPLogin(account[0], account[1], callback)).exception);
        assertEquals(otherMember, Gamebase.getUserID());
        logout();
        loginAsGuest();
        assertEquals("this device's guest login is now the moved member", otherMember, Gamebase.getUserID());
    }

    @Test
    public void temporaryWithdrawalShowsAtLoginUntilCancelled() throws Exception {
        loginAsGuest();
        TemporaryWithdrawalInfo info = GamebaseTestHost.<TemporaryWithdrawalInfo>call(
                callback -> Gamebase.TemporaryWithdrawal.requestWithdrawal(host.activity, callback)).data;
        assertTrue(info.getGracePeriodDate() > System.currentTimeMillis());
        logout();

        AuthToken token = loginAsGuest().data;
        assertEquals(info.getGracePeriodDate(), token.getTemporaryWithdrawalInfo().getGracePeriodDate());
        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(host.activity, callback)));
        assertEquals(GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW, GamebaseTestHost.callPlain(
                callback -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(host.activity, callback)).getCode());

        String userId = Gamebase.getUserID();
        assertNull(GamebaseTestHost.callPlain(callback -> Gamebase.TemporaryWithdrawal.withdrawImmediately(host.activity, callback)));
        assertNull(Gamebase.getUserID());
        assertNotEquals(userId, loginAsGuest().data.getUserId());
    }

    @Test
    public void errorPaths() throws Exception {
        assertEquals(GamebaseError.NOT_LOGGED_IN, GamebaseTestHost.callPlain(
                callback -> Gamebase.withdraw(host.activity, callback)).getCode());
        assertEquals(GamebaseError.NOT_LOGGED_IN, GamebaseTestHost.<TransferAccountInfo>call(
                Gamebase::issueTransferAccount).exception.getCode());
        // Not in the app's launching info; in it, but with no adapter in the app.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.login(host.activity, "nosuchprovider", callback)).exception.getCode());
        assertEquals(GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, GamebaseTestHost.<AuthToken>call(
                callback -> Gamebase.login(host.activity, "facebook", callback)).exception.getCode());
    }
}
