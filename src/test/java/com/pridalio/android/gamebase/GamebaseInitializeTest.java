package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynovio.android.CynoVioInitProvider;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;
import com.pridalio.android.gamebase.push.lorrodex.GamebasePushInitProvider;
import com.pridalio.stubs.gameplatform.GamePlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Gamebase.initialize against the game platform stand-in, and what the facade answers after it. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseInitializeTest {
    private GamePlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GamePlatformServer().start();
        server.registerApp("game-a").requiredUpdateBelow("1.0.0").recommendedUpdateBelow("1.5.0");
        server.registerApp("game-sandbox");
        // The host's part: the Android runtime starts the SDK's init providers before any activity.
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
        Robolectric.setupContentProvider(GamebasePushInitProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private GamebaseConfiguration configuration(String appId, String appVersion, final String serverUrl) {
        return new GamebaseConfiguration.Builder(appId, appVersion, "GG") {
            {
                mServerUrl = serverUrl;
            }
        }.build();
    }

    /** Runs initialize and waits, idling the main looper, until its callback answers. */
    private Result initialize(GamebaseConfiguration configuration) throws InterruptedException {
        final AtomicReference<Result> result = new AtomicReference<>();
        Gamebase.initialize(activity, configuration, (info, exception) -> result.set(new Result(info, exception)));
        long deadline = System.currentTimeMillis() + 30_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("initialize did not answer", result.get());
        return result.get();
    }

    @Test
    public void initializeGetsLaunchingInfoFromTheServer() throws Exception {
        Result result = initialize(configuration("game-a", "2.0.0", server.getUrl()));

        assertNull(result.exception);
        assertEquals(200, result.info.getStatus().getCode());
        assertTrue(Gamebase.isInitialized());
        assertEquals(200, Gamebase.Launching.getLaunchingStatus());
        assertEquals("REAL", Gamebase.Launching.getLaunchingInformations().getAppTypeCode());
        assertFalse(Gamebase.isSandbox());
        assertEquals(GamebaseSystemInfo.getInstance().getSDKVersion(), Gamebase.getSDKVersion());
    }

    @Test
    public void launchingStatusFollowsTheAppVersionAndAppId() throws Exception {
        assertEquals(201, initialize(configuration("game-a", "1.2.0", server.getUrl())).info.getStatus().getCode());
        assertEquals(300, initialize(configuration("game-a", "0.9.9", server.getUrl())).info.getStatus().getCode());
        initialize(configuration("game-sandbox", "1.0.0", server.getUrl()));
        assertTrue(Gamebase.isSandbox());
    }

    @Test
    public void badConfigurationComesBackAsGamebaseException() throws Exception {
        Result emptyAppId = initialize(configuration("", "1.0.0", server.getUrl()));
        assertEquals(GamebaseError.INVALID_PARAMETER, emptyAppId.exception.getCode());
        assertNull(emptyAppId.info);

        Result unknownApp = initialize(configuration("unknown-game", "1.0.0", server.getUrl()));
        assertNotNull(unknownApp.exception);
        assertNull(unknownApp.info);
    }

    @Test
    public void debugModeAndDisplayLanguage() throws Exception {
        initialize(configuration("game-a", "2.0.0", server.getUrl()));
        Gamebase.setDebugMode(true);
        assertTrue(Gamebase.isDebugMode());
        Gamebase.setDebugMode(false);
        assertFalse(Gamebase.isDebugMode());

        Gamebase.setDisplayLanguageCode("ko");
        assertEquals("ko", Gamebase.getDisplayLanguageCode());
    }

    private static final class Result {
        final LaunchingInfo info;
        final GamebaseException exception;

        Result(LaunchingInfo info, GamebaseException exception) {
            this.info = info;
            this.exception = exception;
        }
    }
}
