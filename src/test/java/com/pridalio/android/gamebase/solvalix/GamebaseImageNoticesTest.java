package com.pridalio.android.gamebase.solvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.PopupWebViews;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.SolvaLix (image notices) against the game platform stand-in's notices. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseImageNoticesTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp("notice-game").imageNotices()
                .addPage(11, "event", "custom", "game://reward?item=7")
                .addPage(12, "update", "openUrl", "https://example.com/update");
        host.initialize("notice-game");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // The "don't show today" times stay on the device (and in the process) otherwise.
        PreferencesUtil.PreferencesHelper.remove("gamebase.solvalix.next.show.time.id.list");
    }

    @Test
    public void showImageNoticesOpensTheServersNoticesAndCloseImageNoticesClosesThem() throws Exception {
        AtomicReference<GamebaseException> closed = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.SolvaLix.showImageNotices(host.activity, e -> { closed.set(e); done.set(true); })));

        String url = PopupWebViews.topUrl();
        assertTrue(url, url.startsWith(host.server.getHttpUrl() + "/pages/notice-game/image-notices?type=ROLLING&ids=11,12"));
        assertTrue(url, url.endsWith("&orientation=portrait"));

        Gamebase.SolvaLix.closeImageNotices(host.activity);
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());
        assertNull(closed.get());
    }

    @Test
    public void configurationFiltersCategoriesAndCustomClicksGoToTheActionCallback() throws Exception {
        AtomicReference<String> action = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        SolvaLixConfiguration config = SolvaLixConfiguration.newBuilder()
                .setCategoryNames(Collections.singletonList("event"))
                .build();
        assertTrue(PopupWebViews.open(() ->
                Gamebase.SolvaLix.showImageNotices(host.activity, config, e -> done.set(true), (scheme, e) -> action.set(scheme))));
        assertTrue(PopupWebViews.topUrl().contains("ids=11&"));

        assertTrue(PopupWebViews.navigate("gamebase://solvalix?action=click&id=11"));
        GamebaseTestHost.waitUntil(done::get);
        assertEquals("game://reward?item=7", action.get());
        assertTrue("auto close by custom scheme", done.get());
    }

    @Test
    public void aClickedLinkThatDoesNotParseLeavesTheNoticesOpen() throws Exception {
        host.server.registerApp("notice-game").imageNotices().addPage(13, "event", "openUrl", "intent:#Intent;x.a=1;end");
        assertTrue(PopupWebViews.open(() -> Gamebase.SolvaLix.showImageNotices(host.activity, e -> { })));
        int open = PopupWebViews.count();

        assertTrue(PopupWebViews.navigate("gamebase://solvalix?action=click&id=13"));
        assertEquals(open, PopupWebViews.count());
    }

    @Test
    public void popupNoticeHiddenForTodayClosesAndIsNotShownAgain() throws Exception {
        host.server.registerApp("notice-game").imageNotices().popup();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.SolvaLix.showImageNotices(host.activity, e -> done.set(true))));
        assertTrue(PopupWebViews.navigate("gamebase://solvalix?action=nevershowtoday"));
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());

        int open = PopupWebViews.count();
        assertNull(GamebaseTestHost.callPlain(cb -> Gamebase.SolvaLix.showImageNotices(host.activity, cb)));
        assertEquals(open, PopupWebViews.count());
    }

    @Test
    public void dontShowTodayHidesTheNoticesUntilTheServersNextTime() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.SolvaLix.showImageNotices(host.activity, e -> done.set(true))));
        assertTrue(PopupWebViews.navigate("gamebase://solvalix?action=nevershowtoday"));
        GamebaseTestHost.waitUntil(done::get);
        assertTrue(done.get());

        int open = PopupWebViews.count();
        GamebaseException again = GamebaseTestHost.callPlain(cb -> Gamebase.SolvaLix.showImageNotices(host.activity, cb));
        assertNull(again);
        assertEquals(open, PopupWebViews.count());

        // A new rolling set (another id) is shown again.
        host.server.registerApp("notice-game").imageNotices().rolling(99);
        done.set(false);
        assertTrue(PopupWebViews.open(() -> Gamebase.SolvaLix.showImageNotices(host.activity, e -> done.set(true))));
        assertFalse(done.get());
        Gamebase.SolvaLix.closeImageNotices(null);
        GamebaseTestHost.waitUntil(done::get);
    }
}
