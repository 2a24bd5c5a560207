package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamebasePluginTest {
    private final List<NativeMessage> replies = new ArrayList<>();
    private final List<String> repliedRequests = new ArrayList<>();
    private final GamebaseListener listener = (request, reply) -> {
        repliedRequests.add(request);
        replies.add(reply);
    };

    @Test
    public void syncAnswersThroughReturnValueAndAsyncThroughListener() throws Exception {
        try (GamebaseTestHost host = new GamebaseTestHost()) {
            host.initialize("plugin-app");
            GamebaseEngine.setCurrentActivity(host.activity);
            new GamebasePlugin();

            String status = GamebaseEngine.requestSync("{\"scheme\":\"gamebase://getLaunchingStatus\",\"handle\":1}", listener);
            assertEquals(String.valueOf(Gamebase.Launching.getLaunchingStatus()), status);

            String request = "{\"scheme\":\"gamebase://queryNotificationAllowed\",\"handle\":7}";
            assertTrue(GamebaseEngine.requestAsync(request, listener));
            GamebaseTestHost.waitUntil(() -> !replies.isEmpty());
            assertEquals(request, repliedRequests.get(0));
            assertEquals("gamebase://queryNotificationAllowed", replies.get(0).scheme);
            assertEquals(7, replies.get(0).handle);
            assertNull(replies.get(0).gamebaseError);
            assertEquals("true", replies.get(0).jsonData);
        }
    }

    @Test
    public void badPayloadRepliesWithCode4OnTheRequestHandle() throws Exception {
        new GamebasePlugin();

        assertTrue(GamebaseEngine.requestAsync(
                "{\"scheme\":\"gamebase://registerPush\",\"handle\":3,\"jsonData\":\"not a configuration\"}", listener));

        assertEquals(1, replies.size());
        assertEquals(3, replies.get(0).handle);
        JSONObject error = new JSONObject(replies.get(0).gamebaseError);
        assertEquals(4, error.getInt("code"));
        assertEquals("com.pridalio.android.gamebase.plugin.GamebasePushPlugin", error.getString("domain"));
    }

    @Test
    public void unknownSchemeOrUnreadableMessageIsNotHandled() {
        new GamebasePlugin();

        assertEquals("", GamebaseEngine.requestSync("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":1}", listener));
        assertFalse(GamebaseEngine.requestAsync("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":1}", listener));
        // A sync-only scheme is not served asynchronously.
        assertFalse(GamebaseEngine.requestAsync("{\"scheme\":\"gamebase://isShowingTermsView\",\"handle\":1}", listener));
        assertEquals("", GamebaseEngine.requestSync("not a message", listener));
        assertFalse(GamebaseEngine.requestAsync("not a message", listener));
        assertTrue(replies.isEmpty());
    }
}
