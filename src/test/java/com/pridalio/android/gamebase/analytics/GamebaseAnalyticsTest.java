package com.pridalio.android.gamebase.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.stubs.gameplatform.AnalyticsHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Gamebase.Analytics after a guest login: what reaches the game platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAnalyticsTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("analytics-game");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private List<AnalyticsHandler.Record> records() {
        return host.server.getAnalytics().getRecords();
    }

    private void waitForRecords(int count) throws InterruptedException {
        GamebaseTestHost.waitUntil(() -> records().size() >= count);
        assertEquals(count, records().size());
    }

    @Test
    public void gameUserDataAndLevelUpReachTheServerForTheLoggedInUser() throws Exception {
        // Before login there is no user to send for: this one never reaches the server.
        Gamebase.Analytics.setGameUserData(new GameUserData(3));

        GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(login.exception);

        Gamebase.Analytics.setGameUserData(new GameUserData(12));
        waitForRecords(1);
        AnalyticsHandler.Record userData = records().get(0);
        assertEquals(Gamebase.getUserID(), userData.userId);
        assertEquals("analytics-game", userData.appId);
        assertEquals("guest", userData.idPCode);
        assertEquals(12, userData.userMetaData.get("userLevel").getAsInt());

        Gamebase.Analytics.traceLevelUp(new LevelUpData(13, 1_700_000_000_000L));
        waitForRecords(2);
        AnalyticsHandler.Record levelUp = records().get(1);
        assertEquals(13, levelUp.userMetaData.get("userLevel").getAsInt());
        assertEquals(1_700_000_000_000L, levelUp.userMetaData.get("levelUpTime").getAsLong());
    }
}
