package com.cynovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.launching.CoreLaunchingServer;
import com.pridalio.stubs.logger.LogCollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A game that names its project in its manifest: the com.cynovio core asks the launching stand-in
 * for the project's configuration when a session starts, and sends the indicators it allows to the
 * log collector stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreIndicatorTest {
    private static LogCollectorServer collector;

    /** Starts the app with {@code projectId} in its manifest, and its first activity (a session). */
    static void startApp(String projectId) throws Exception {
        collector = LogCollectorServer.shared();
        CoreLaunchingServer.shared();
        Bundle metaData = new Bundle();
        metaData.putString("com.pridalio.sdk.ToastProjectId", projectId);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** The indicator logs of the project that reached the collector. */
    static List<JsonObject> indicators(String projectId) {
        return collector.getLogs("YOUR_FEATURE_APP_KEY",
                log -> projectId.equals(LogCollectorServer.text(log, "tcProjectID")));
    }

    @Test
    public void sessionOfAProjectSendsItsIndicatorsLessTheExcludedFields() throws Exception {
        CoreLaunchingServer.shared().put("launching.V1.game-project", JsonParser.parseString(
                "{\"settings\":{\"ToastCore\":{\"feature\":{\"enable\":true,\"excludeFields\":[\"ip\",\"androidID\"]}}}}").getAsJsonObject());
        startApp("game-project");

        GamebaseTestHost.waitUntil(() -> !indicators("game-project").isEmpty());
        JsonObject indicator = indicators("game-project").get(0);
        assertEquals("FEATURE", LogCollectorServer.text(indicator, "logType"));
        assertTrue(indicator.has("deviceModel"));
        assertFalse(indicator.has("ip"));
        assertFalse(indicator.has("androidID"));
    }
}
