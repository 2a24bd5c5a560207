package com.pridalio.android.gamebase.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.PopupWebViews;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseShowTermsViewResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.Terms against the terms the game platform stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseTermsTest {
    private static final String APP_ID = "terms-game";
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp(APP_ID).terms().set(3, "1.2", "ALL")
                .addContent(31, "Terms of service", true, null)
                .addContent(32, "Night push", false, "NIGHT");
        host.initialize(APP_ID);
    }

    @After
    public void tearDown() throws Exception {
        if (Gamebase.getUserID() != null) {
            GamebaseTestHost.callPlain(cb -> Gamebase.logout(host.activity, cb));
        }
        host.close();
        // The agreed terms version stays on the device (and in the process) otherwise.
        PreferencesUtil.PreferencesHelper.remove("terms_sequence");
        PreferencesUtil.PreferencesHelper.remove("terms_version");
        PreferencesUtil.PreferencesHelper.remove("terms_update_payload");
    }

    /** showTermsView that does not open the view: its result. */
    private GamebaseShowTermsViewResult showTermsViewClosed(GamebaseTermsConfiguration config) throws InterruptedException {
        GamebaseTestHost.Result<GamebaseDataContainer> result =
                GamebaseTestHost.call(cb -> Gamebase.Terms.showTermsView(host.activity, config, cb));
        assertNull(result.exception);
        return GamebaseShowTermsViewResult.from(result.data);
    }

    private GamebaseException updateTerms(GamebaseUpdateTermsConfiguration config) throws InterruptedException {
        return GamebaseTestHost.callPlain(cb -> {
            try {
                Gamebase.Terms.updateTerms(host.activity, config, cb);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** What the terms page does when the user presses "agree": it redirects to the SDK's scheme. */
    private static String agreeRedirect(String agreePush) {
        String contents = "{\"contents\":[{\"termsContentSeq\":31,\"agreed\":true},{\"termsContentSeq\":32,\"agreed\":true}]}";
        String once = URLEncoder.encode(contents, StandardCharsets.UTF_8);
        return "gamebase://termsclose?termsseq=3&termsversion=1.2&agreepush=" + agreePush
                + "&showtermsflag=false&queryterms=" + URLEncoder.encode(once, StandardCharsets.UTF_8);
    }

    private static GamebaseUpdateTermsConfiguration agreement(int termsSeq, String termsVersion) {
        return GamebaseUpdateTermsConfiguration.newBuilder(termsSeq, termsVersion,
                Arrays.asList(new GamebaseTermsContent(31, true), new GamebaseTermsContent(32, false))).build();
    }

    @Test
    public void queryTermsGivesTheServersTerms() throws Exception {
        GamebaseTestHost.Result<GamebaseQueryTermsResult> result = GamebaseTestHost.call(cb -> Gamebase.Terms.queryTerms(host.activity, cb));

        assertNull(result.exception);
        assertEquals(3, result.data.termsSeq);
        assertEquals("1.2", result.data.termsVersion);
        assertEquals(2, result.data.contents.size());
        assertEquals("Night push", result.data.contents.get(1).name);
        assertEquals("NIGHT", result.data.contents.get(1).agreePush);
        assertFalse(result.data.contents.get(0).agreed);
    }

    @Test
    public void showTermsViewOpensTheTermsPageUntilTheUserAgrees() throws Exception {
        AtomicReference<GamebaseDataContainer> shown = new AtomicReference<>();
        assertTrue(PopupWebViews.open(() -> Gamebase.Terms.showTermsView(host.activity, (data, e) -> shown.set(data))));
        assertEquals(host.server.getHttpUrl() + "/pages/" + APP_ID + "/terms", PopupWebViews.topUrl());
        assertTrue(Gamebase.Terms.isShowingTermsView());

        assertTrue(PopupWebViews.navigate(agreeRedirect("NIGHT")));
        GamebaseTestHost.waitUntil(() -> shown.get() != null);
        GamebaseShowTermsViewResult result = GamebaseShowTermsViewResult.from(shown.get());
        assertTrue(result.isTermsUIOpened);
        assertTrue(result.pushConfiguration.adAgreementNight);
        assertFalse(Gamebase.Terms.isShowingTermsView());

        // Agreed: not shown again, unless forced.
        assertFalse(showTermsViewClosed(null).isTermsUIOpened);
        assertTrue(PopupWebViews.open(() -> Gamebase.Terms.showTermsView(host.activity,
                GamebaseTermsConfiguration.newBuilder().setForceShow(true).build(), null)));
        Gamebase.WebView.closeWebView(host.activity);
        GamebaseTestHost.waitUntil(() -> !Gamebase.Terms.isShowingTermsView());
        assertFalse(Gamebase.Terms.isShowingTermsView());
    }

    @Test
    public void theAgreedVersionDecidesWhetherLaunchingAsksForTheTermsAgain() throws Exception {
        // Without a login the agreement is kept on the device (and sent after login).
        assertNull(updateTerms(agreement(3, "1.2")));

        host.initialize(APP_ID);
        assertFalse(showTermsViewClosed(null).isTermsUIOpened);

        host.server.registerApp(APP_ID).terms().set(4, "2.0", "ALL");
        host.initialize(APP_ID);
        assertTrue(PopupWebViews.open(() -> Gamebase.Terms.showTermsView(host.activity, null)));
        assertTrue(Gamebase.Terms.isShowingTermsView());
        Gamebase.WebView.closeWebView(host.activity);
        GamebaseTestHost.waitUntil(() -> !Gamebase.Terms.isShowingTermsView());
    }

    @Test
    public void updateTermsAfterLoginIsKeptByTheServerForTheUser() throws Exception {
        assertNull(GamebaseTestHost.<AuthToken>call(cb -> Gamebase.login(host.activity, "guest", cb)).exception);
        assertNull(updateTerms(agreement(3, "1.2")));

        GamebaseQueryTermsResult terms = GamebaseTestHost.<GamebaseQueryTermsResult>call(cb -> Gamebase.Terms.queryTerms(host.activity, cb)).data;
        assertTrue(terms.contents.get(0).agreed);
        assertFalse(terms.contents.get(1).agreed);

        // Terms that are no longer in force are refused.
        assertNotNull(updateTerms(agreement(2, "1.1")));
    }
}
