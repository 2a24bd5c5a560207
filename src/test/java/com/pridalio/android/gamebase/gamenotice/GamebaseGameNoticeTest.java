package com.pridalio.android.gamebase.gamenotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.PopupWebViews;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.GameNotice against the game platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseGameNoticeTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp("news-game").latestNoticeTimeMillis(1_700_000_000_000L);
        host.initialize("news-game");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void requestGameNoticeInfoGivesTheServersPageForTheCategories() throws Exception {
        GameNoticeConfiguration config = GameNoticeConfiguration.newBuilder()
                .setCategoryNames(Arrays.asList("event", "patch"))
                .build();
        GamebaseTestHost.Result<GameNoticeInfo> result =
                GamebaseTestHost.call(cb -> Gamebase.GameNotice.requestGameNoticeInfo(config, cb));

        assertNull(result.exception);
        assertEquals(1_700_000_000_000L, result.data.getLatestNoticeTimeMillis());
        assertTrue(result.data.getUrl(), result.data.getUrl().startsWith(host.server.getHttpUrl() + "/pages/news-game/game-notices?"));
        assertTrue(result.data.getUrl(), result.data.getUrl().endsWith("&categoryNames=event%2Cpatch"));
    }

    @Test
    public void openGameNoticeShowsThePageOnceUntilClosed() throws Exception {
        AtomicReference<GamebaseException> closed = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.GameNotice.openGameNotice(host.activity, e -> { closed.set(e); done.set(true); })));
        assertTrue(PopupWebViews.topUrl(), PopupWebViews.topUrl().startsWith(host.server.getHttpUrl() + "/pages/news-game/game-notices"));

        GamebaseException second = GamebaseTestHost.callPlain(cb -> Gamebase.GameNotice.openGameNotice(host.activity, cb));
        assertEquals(6942, second.getCode());

        Gamebase.WebView.closeWebView(host.activity);
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());
        assertNull(closed.get());
    }
}
