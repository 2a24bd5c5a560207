package com.pridalio.android.gamebase.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.GamebaseWebViewActivity;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.webview2.WebViewIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.Contact: the customer service page of the launching info, with a short-term ticket after login. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseContactTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("contact-game");
        // A login left by an earlier test of the process would bring a ticket.
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(cb -> Gamebase.logout(host.activity, cb));
        }
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(cb -> Gamebase.logout(host.activity, cb));
        }
        host.close();
    }

    @Test
    public void requestContactURLBuildsTheCustomerServicePageOfTheConfiguration() throws Exception {
        ContactConfiguration config = ContactConfiguration.newBuilder()
                .setAdditionalURL("/faq")
                .setUserName("Kim Lee")
                .setAdditionalParameters(Collections.singletonMap("channel", "shop"))
                .build();
        GamebaseTestHost.Result<String> result = GamebaseTestHost.call(cb -> Gamebase.Contact.requestContactURL(config, cb));

        assertNull(result.exception);
        Uri url = Uri.parse(result.data);
        assertEquals(host.server.getHttpUrl() + "/pages/contact-game/cs/faq", result.data.substring(0, result.data.indexOf('?')));
        assertEquals("GAMEBASE", url.getQueryParameter("csType"));
        assertEquals("contact-game", url.getQueryParameter("appId"));
        assertEquals("Kim Lee", url.getQueryParameter("userName"));
        assertEquals("shop", url.getQueryParameter("channel"));
        assertEquals("true", url.getQueryParameter("attachFileMultiSourcePopup"));
        // Not logged in: no ticket.
        assertNull(Gamebase.getUserID());
        assertNull(url.getQueryParameter("ticket"));
    }

    @Test
    public void aPercentOrPlusSignInTheUserNameIsEncoded() throws Exception {
        for (String userName : new String[]{"100% Kim", "Kim+Lee"}) {
            ContactConfiguration config = ContactConfiguration.newBuilder().setUserName(userName).build();
            GamebaseTestHost.Result<String> result = GamebaseTestHost.call(cb -> Gamebase.Contact.requestContactURL(config, cb));

            assertNull(result.exception);
            assertEquals(userName, Uri.parse(result.data).getQueryParameter("userName"));
        }
    }

    @Test
    public void afterLoginTheURLCarriesATicketTheServerIssuedForTheUser() throws Exception {
        assertNull(GamebaseTestHost.<AuthToken>call(cb -> Gamebase.login(host.activity, "guest", cb)).exception);
        Uri url = Uri.parse(GamebaseTestHost.<String>call(Gamebase.Contact::requestContactURL).data);

        assertEquals(Gamebase.getUserID(), url.getQueryParameter("userId"));
        assertEquals("openContact", url.getQueryParameter("purpose"));
        assertTrue(host.server.getShortTermTickets().isValid(url.getQueryParameter("ticket"), Gamebase.getUserID(), "openContact"));
    }

    @Test
    public void openContactShowsThePageInTheWebViewScreenOnceUntilItCloses() throws Exception {
        AtomicReference<GamebaseException> closed = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Gamebase.Contact.openContact(host.activity, e -> { closed.set(e); done.set(true); });
        GamebaseTestHost.waitUntil(() -> shadowOf(host.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertTrue(new WebViewIntent(started.intent).getUrl().startsWith(host.server.getHttpUrl() + "/pages/contact-game/cs?"));

        GamebaseException second = GamebaseTestHost.callPlain(cb -> Gamebase.Contact.openContact(host.activity, cb));
        assertEquals(6913, second.getCode());

        GamebaseWebViewActivity screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        Gamebase.WebView.closeWebView(host.activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The game's activity hands the screen's result to Gamebase.
        Gamebase.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());
        assertNull(closed.get());
    }
}
