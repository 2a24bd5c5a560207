package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gamebase.initialize against the game platform stand-in, and what the facade answers after it. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseInitializeTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp("game-a").requiredUpdateBelow("1.0.0").recommendedUpdateBelow("1.5.0");
        host.server.registerApp("game-sandbox");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private GamebaseTestHost.Result<LaunchingInfo> initialize(String appId, String appVersion) throws InterruptedException {
        return GamebaseTestHost.call(callback -> Gamebase.initialize(host.activity, host.configuration(appId, appVersion), callback));
    }

    @Test
    public void initializeGetsLaunchingInfoFromTheServer() throws Exception {
        GamebaseTestHost.Result<LaunchingInfo> result = initialize("game-a", "2.0.0");

        assertNull(result.exception);
        assertEquals(200, result.data.getStatus().getCode());
        assertTrue(Gamebase.isInitialized());
        assertEquals(200, Gamebase.Launching.getLaunchingStatus());
        assertEquals("REAL", Gamebase.Launching.getLaunchingInformations().getAppTypeCode());
        assertFalse(Gamebase.isSandbox());
        assertEquals(GamebaseSystemInfo.getInstance().getSDKVersion(), Gamebase.getSDKVersion());
    }

    @Test
    public void launchingStatusFollowsTheAppVersionAndAppId() throws Exception {
        assertEquals(201, initialize("game-a", "1.2.0").data.getStatus().getCode());
        assertEquals(300, initialize("game-a", "0.9.9").data.getStatus().getCode());
        initialize("game-sandbox", "1.0.0");
        assertTrue(Gamebase.isSandbox());
    }

    @Test
    public void badConfigurationComesBackAsGamebaseException() throws Exception {
        GamebaseTestHost.Result<LaunchingInfo> emptyAppId = initialize("", "1.0.0");
        assertEquals(GamebaseError.INVALID_PARAMETER, emptyAppId.exception.getCode());
        assertNull(emptyAppId.data);

        GamebaseTestHost.Result<LaunchingInfo> unknownApp = initialize("unknown-game", "1.0.0");
        assertNotNull(unknownApp.exception);
        assertNull(unknownApp.data);
    }

    @Test
    public void debugModeAndDisplayLanguage() throws Exception {
        initialize("game-a", "2.0.0");
        Gamebase.setDebugMode(true);
        assertTrue(Gamebase.isDebugMode());
        Gamebase.setDebugMode(false);
        assertFalse(Gamebase.isDebugMode());

        Gamebase.setDisplayLanguageCode("ko");
        assertEquals("ko", Gamebase.getDisplayLanguageCode());
    }
}
