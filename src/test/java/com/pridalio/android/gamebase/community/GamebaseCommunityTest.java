package com.pridalio.android.gamebase.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.PopupWebViews;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.Community: the community page opens in the popup web view screen. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseCommunityTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("community-game");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void openCommunityShowsTheGivenPageUntilClosed() throws Exception {
        String page = host.server.getHttpUrl() + "/pages/community-game/community";
        AtomicReference<GamebaseException> closed = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.Community.openCommunity(host.activity,
                CommunityConfiguration.newBuilder().setForcedURL(page).build(), e -> { closed.set(e); done.set(true); })));
        assertEquals(page, PopupWebViews.topUrl());

        Gamebase.WebView.closeWebView(host.activity);
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());
        assertNull(closed.get());
    }

    @Test
    public void openCommunityWithoutAPageIsTheCodesInvalidParameter() throws Exception {
        GamebaseException error = GamebaseTestHost.callPlain(cb ->
                Gamebase.Community.openCommunity(host.activity, CommunityConfiguration.newBuilder().build(), cb));
        assertEquals(3, error.getCode());
    }
}
