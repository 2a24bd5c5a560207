package com.pridalio.android.gamebase.websocket2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The rules the WebSocket client applies to what it sends and to its reconnects. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketClientTest {

    @Test
    public void retryDelaysDoubleFromTheFirstDelay() {
        assertEquals(Arrays.asList(4_000L, 8_000L, 16_000L), WebSocketClient.buildRetryDelays(4_000, 3));
    }

    @Test
    public void parametersWithInvalidCharactersUnderCheckedKeysAreDropped() {
        WebSocketClient client = new WebSocketClient.Builder(RuntimeEnvironment.getApplication())
                .setUrls(Collections.singletonList("ws://127.0.0.1:1"))
                .build();
        LaunchingInfo checkList = ValueObject.fromJson(
                "{\"launching\":{\"app\":{\"encryption\":{\"checkingKeywords\":[\"token\"],\"invalidCharacters\":[\"\\n\"]}}}}",
                LaunchingInfo.class);
        client.updateCheckList(checkList);

        Map<String, Object> nested = new HashMap<>();
        nested.put("refreshToken", "a\nb");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("accessToken", "x\ny");
        parameters.put("userName", "x\ny");
        parameters.put("member", nested);

        Map<String, Object> checked = client.checkParameters("api", parameters);

        assertNull(checked.get("accessToken"));
        assertEquals("x\ny", checked.get("userName"));
        assertNull(((Map<?, ?>) checked.get("member")).get("refreshToken"));
    }
}
