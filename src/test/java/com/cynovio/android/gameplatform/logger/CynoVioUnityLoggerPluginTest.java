package com.cynovio.android.gameplatform.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cynovio.android.CynoVioInitProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CynoVioUnityLoggerPluginTest {

    private static JSONObject header(String message) throws Exception {
        return new JSONObject(CynoVioUnityLoggerPlugin.request(message)).getJSONObject("header");
    }

    @Test
    public void requestReachesItsActionAndLoggerEventsReachTheEngine() throws Exception {
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        List<String> events = new CopyOnWriteArrayList<>();
        UnityPlayer.receiver = events::add;

        assertTrue(header("{\"uri\":\"toast://logger/initialize\",\"transactionId\":\"t1\","
                + "\"payload\":{\"projectKey\":\"plugin-test\",\"serviceZone\":\"REAL\"}}").getBoolean("isSuccessful"));
        assertTrue(header("{\"uri\":\"toast://logger/setLoggerListener\",\"transactionId\":\"t2\","
                + "\"payload\":{\"gameObjectName\":\"Logger\",\"onSave\":\"OnSave\"}}").getBoolean("isSuccessful"));
        JSONObject log = header("{\"uri\":\"toast://logger/log\",\"transactionId\":\"t3\","
                + "\"payload\":{\"level\":\"info\",\"message\":\"from the engine\"}}");
        assertTrue(log.getBoolean("isSuccessful"));
        assertEquals("t3", log.getString("transactionId"));

        long deadline = System.currentTimeMillis() + 10_000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.get(0).startsWith("Logger.OnSave: "));
        assertEquals("from the engine", new JSONObject(events.get(0).substring("Logger.OnSave: ".length())).getString("body"));

        // The route's {projectKey} picks the instance logger; this project has none.
        assertEquals(LoggerPluginResultCode.NOT_INITIALIZE.getCode(), header("{\"uri\":\"toast://logger/other-project/log\","
                + "\"payload\":{\"type\":\"T\",\"level\":\"info\",\"message\":\"m\"}}").getInt("resultCode"));
    }

    @Test
    public void badPayloadAnswersInvalidParameter() throws Exception {
        JSONObject unreadable = header("not a request");
        JSONObject noPayload = header("{\"uri\":\"toast://logger/log\",\"transactionId\":\"t1\"}");
        JSONObject missingLevel = header("{\"uri\":\"toast://logger/log\",\"transactionId\":\"t2\",\"payload\":{\"message\":\"m\"}}");

        for (JSONObject header : new JSONObject[]{unreadable, noPayload, missingLevel}) {
            assertEquals(header.toString(), false, header.getBoolean("isSuccessful"));
            assertEquals(header.toString(), 1, header.getInt("resultCode"));
        }
        assertEquals("t2", missingLevel.getString("transactionId"));
    }

    @Test
    public void unknownUriAnswersUnsupportedUri() throws Exception {
        JSONObject header = header("{\"uri\":\"toast://logger/noSuchAction\",\"transactionId\":\"t1\"}");

        assertEquals(false, header.getBoolean("isSuccessful"));
        assertEquals(3, header.getInt("resultCode"));
        assertEquals("t1", header.getString("transactionId"));
    }
}
