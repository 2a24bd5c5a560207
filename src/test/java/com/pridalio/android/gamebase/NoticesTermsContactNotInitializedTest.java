package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Image notices, game notice, terms, contact and community before Gamebase.initialize: each comes
 * back as the code's not-initialized error. Gamebase stays initialized for the rest of a process, so
 * this class runs in a sandbox of its own (its own instrumentation config), as a fresh app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.terms.data")
public class NoticesTermsContactNotInitializedTest {
    @Test
    public void callsBeforeInitializeFail() throws Exception {
        try (GamebaseTestHost host = new GamebaseTestHost()) {
            int notInitialized = GamebaseError.NOT_INITIALIZED;
            assertEquals(notInitialized, GamebaseTestHost.callPlain(cb -> Gamebase.SolvaLix.showImageNotices(host.activity, cb)).getCode());
            assertEquals(notInitialized, GamebaseTestHost.<GameNoticeInfo>call(cb -> Gamebase.GameNotice.requestGameNoticeInfo(null, cb)).exception.getCode());
            assertEquals(notInitialized, GamebaseTestHost.callPlain(cb -> Gamebase.GameNotice.openGameNotice(host.activity, cb)).getCode());
            assertEquals(notInitialized, GamebaseTestHost.<GamebaseQueryTermsResult>call(cb -> Gamebase.Terms.queryTerms(host.activity, cb)).exception.getCode());
            assertEquals(notInitialized, GamebaseTestHost.<GamebaseDataContainer>call(cb -> Gamebase.Terms.showTermsView(host.activity, cb)).exception.getCode());
            GamebaseUpdateTermsConfiguration agreement = GamebaseUpdateTermsConfiguration.newBuilder(1, "1.0",
                    Collections.singletonList(new GamebaseTermsContent(1, true))).build();
            assertEquals(notInitialized, GamebaseTestHost.callPlain(cb -> {
                try {
                    Gamebase.Terms.updateTerms(host.activity, agreement, cb);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }).getCode());
            assertFalse(Gamebase.Terms.isShowingTermsView());
            assertEquals(notInitialized, GamebaseTestHost.callPlain(cb -> Gamebase.Contact.openContact(host.activity, cb)).getCode());
            assertEquals(notInitialized, GamebaseTestHost.<String>call(Gamebase.Contact::requestContactURL).exception.getCode());
            assertEquals(notInitialized, GamebaseTestHost.callPlain(cb -> Gamebase.Community.openCommunity(host.activity,
                    CommunityConfiguration.newBuilder().setForcedURL("http://127.0.0.1/community").build(), cb)).getCode());
        }
    }
}
